/*
 * Shows a pull-to-refresh list of branch stores for the current city, filtered by the
 * SelectMenuView at the top, with a bottom navigation bar. A filter change rebuilds the shared
 * paramList and calls getInfo, which fetches on a worker thread and posts to a main-thread Handler
 * that runs setList. The load-more footer raises pageNo and takes the same path through loadData.
 * Both fetch paths overwrite the shared branchStoreList field, and setList builds a fresh
 * NearbyAdapter from it each time. The footer and the data-reloading refresh listener are
 * installed only after the first non-empty result.
 */
package com.calsalor.main.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivity;
import com.calsalor.config.Preferences;
import com.calsalor.entity.BranchStore;
import com.calsalor.main.adapter.NearbyAdapter;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.main.MainActivity;
import com.calsalor.main.main.SearchActivity;
import com.calsalor.main.my.MyActivity;
import com.calsalor.main.my.MyUnLoginActivity;
import com.calsalor.main.securitypackage.SecurityPackageActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.util.GetDistance;
import com.calsalor.util.RTPullListView;
import com.calsalor.util.SaveUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class NearbyActivity extends TActivity implements View.OnClickListener {

    private View nearby_homepage;
    private View nearby_community;
    private View nearby_securitypackage;
    private View nearby_my;
    private SelectMenuView nearby_select;
    private ImageView nearby_search;
    private RTPullListView nearby_listview;
    private NearbyAdapter adapter;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
     */
    private long backtime = 0;
    private NimApplication application = null;
    private List<BranchStore> branchStoreList;
    private Button loadMore;
    /**
     * Last sort value from the menu; "4" means the list is sorted on the device by GetDistance
     * instead of being sent to the server as order.
     */
    private String sort = "";
    /**
     * Number of pages requested so far. Each fetch passes pageSize*pageNo, e.g. 20*2=40 after one
     * load-more click, while the pageNo request parameter stays "1".
     */
    int pageNo = 1;
    int pageSize = 20;
    /**
     * Set once the load-more footer has been added, so later results don't add a second footer.
     */
    boolean add = false;
    /**
     * Size of the previously shown list, used to scroll the rebuilt list back to where the user
     * was; reset to 0 on a new filter or refresh.
     */
    int possition = 0;
    List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();

    /**
     * Created on the main thread with the no-argument Handler constructor, so setList runs on the
     * UI thread although getInfo fetches on a worker thread.
     */
    Handler handlerResult = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            setList();
        }
    };
    Handler handlerResult_new = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            loadMore.setText("更多优惠券");
            loadMore.setEnabled(true);
            setList();
        }
    };

    /**
     * Refreshes the current adapter if one exists and collapses the pull-to-refresh header.
     */
    Handler pullHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case LOAD_NEW_INFO:

                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }

                    nearby_listview.onRefreshComplete();
                    break;
            }
        }
    };

    private static final int LOAD_NEW_INFO = 5;


    /**
     * Adapter with no rows, set when a fetch returns an empty list so old results are cleared from
     * the screen.
     */
    private BaseAdapter nullAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby);
        application = (NimApplication) getApplicationContext();
        // Seeded before init because init calls getInfo at once and the first request needs
        // cityId.
        paramList.add(new BasicNameValuePair("cityId", application.getCityId()));
        paramList.add(new BasicNameValuePair("pageNo", String.valueOf(1)));
        init();
    }

    private void init() {
        nearby_select = (SelectMenuView) findViewById(R.id.nearby_select);
        nearby_search = (ImageView) findViewById(R.id.nearby_search);
        nearby_search.setOnClickListener(this);
        nearby_community = findViewById(R.id.nearby_community);
        nearby_community.setOnClickListener(this);
        nearby_homepage = findViewById(R.id.nearby_homepage);
        nearby_homepage.setOnClickListener(this);
        nearby_securitypackage = findViewById(R.id.nearby_securitypackage);
        nearby_securitypackage.setOnClickListener(this);
        nearby_my = findViewById(R.id.nearby_my);
        nearby_my.setOnClickListener(this);
        nearby_listview = (RTPullListView) findViewById(R.id.nearby_listview);

        getInfo();


        nearby_select.setOnSelectChangeListener(new OnSelectChangeListener() {
            @Override
            public void onDataChange(Map m) {
                // Each filter change rebuilds paramList from cityId and pageNo "1" and adds only
                // the keys present in the map, so a filter missing from m is dropped rather than
                // kept from the last request.
                if(m!=null) {
                    paramList.clear();
                    paramList.add(new BasicNameValuePair("cityId", application.getCityId()));
                    paramList.add(new BasicNameValuePair("pageNo", String.valueOf(1)));
                    if(m.get("city")!=null) {
                        paramList.add(new BasicNameValuePair("businessAreaId", m.get("city").toString()));
                    }
                    if(m.get("classificationId")!=null&& !m.get("classificationId").equals("")) {
                        paramList.add(new BasicNameValuePair("catId", m.get("classificationId").toString()));
                    }
                    if(m.get("sort")!=null) {
                        sort = m.get("sort").toString();
                        // Sort "4" is remembered in sort but not sent; setList sorts those results
                        // by distance instead.
                        if(!m.get("sort").equals("4")){
                            paramList.add(new BasicNameValuePair("order", m.get("sort").toString()));
                        }
                    }
                    if(m.get("filter_type")!=null){
                        paramList.add(new BasicNameValuePair("couponType",m.get("filter_type").toString()));
                    }
                    // The price range is sent only when both bounds are present; one bound alone
                    // is ignored.
                    if(m.get("filter_money_low")!=null&&m.get("filter_money_high")!=null) {
                        paramList.add(new BasicNameValuePair("pricelow", m.get("filter_money_low").toString()));
                        paramList.add(new BasicNameValuePair("pricehigh", m.get("filter_money_high").toString()));
                    }

                    possition = 0;
                    getInfo();
                }
            }
        });

        // Until the first non-empty result this listener only collapses the header; setList later
        // replaces it with one that reloads data.
        nearby_listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pullHandler.sendEmptyMessage(LOAD_NEW_INFO);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * A null list shows a failure toast and leaves the screen as it is, an empty list shows
     * nullAdapter, otherwise a new NearbyAdapter is built from branchStoreList.
     */
    void setList(){
        if(branchStoreList==null){
            Toast.makeText(getApplicationContext(),"操作失败",Toast.LENGTH_LONG).show();
        }else if(branchStoreList.size()<=0) {
            nearby_listview.setAdapter(nullAdapter);
        }else{
            if(sort.equals("4")){
                branchStoreList = GetDistance.sort(branchStoreList);
            }
            adapter = new NearbyAdapter(branchStoreList, this);
            if(!add) {
                add = true;
                View view = getLayoutInflater().inflate(R.layout.bottom, null);
                loadMore = (Button) view.findViewById(R.id.load);
                loadMore.setOnClickListener(new ButtonClickListener());
                nearby_listview.addFooterView(view);
            }
            nearby_listview.setAdapter(adapter);
            // Scrolls to the last row of the previous list: after 20 items and one load-more, the
            // new 40-item list opens at index 19, and possition becomes 40 for the next round.
            nearby_listview.setSelection(possition-1);
            possition = branchStoreList.size();

            // From now on a pull resets possition and calls getInfo, which collapses the header
            // through pullHandler once the fetch ends.
            nearby_listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                possition = 0;
                                getInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            });

        }


    }

    /**
     * Hands a successful result to setList through handlerResult, then sends LOAD_NEW_INFO whether
     * or not the fetch threw, so a running pull refresh is always closed.
     */
    void getInfo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    branchStoreList = ServerMain.getFront(getResources().getString(R.string.path) + getResources().getString(R.string.getfrontClassificationItems), paramList, pageSize*pageNo);
                    handlerResult.sendMessage(new Message());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                pullHandler.sendEmptyMessage(LOAD_NEW_INFO);//数据到了（或失败）才收起下拉刷新
            }
        }).start();
    }

    /**
     * Disables the button while a request runs, so repeated taps can't raise pageNo again before
     * the result arrives.
     */
    class ButtonClickListener implements View.OnClickListener{
        public void onClick(View v) {
            loadMore.setText("正在加载...");
            loadMore.setEnabled(false);
            pageNo++;
            loadData();
        }
    }

    /**
     * Same request as getInfo with the raised pageNo, but it reports through handlerResult_new,
     * which re-enables the button; only a successful fetch gets there, and no LOAD_NEW_INFO is
     * sent.
     */
    public void loadData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    branchStoreList = ServerMain.getFront(getResources().getString(R.string.path) + getResources().getString(R.string.getfrontClassificationItems), paramList, pageSize*pageNo);
                    handlerResult_new.sendMessage(new Message());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nearby_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.nearby_homepage:
                finish();
                break;
            case R.id.nearby_community:
                Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.nearby_securitypackage:
                // The security package needs both a saved user and a user id; otherwise the login
                // screen opens and this activity stays open.
                if(SaveUser.readUser(this)!=null&&Preferences.getUserId() != null){
                    startActivity(new Intent(this, SecurityPackageActivity.class));
                    finish();
                }else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.nearby_my:
                // Opens the logged-in or the logged-out profile screen, and this activity is
                // closed in both cases.
                if (SaveUser.readUser(this) != null&&Preferences.getUserId() != null) {
                    startActivity(new Intent(this, MyActivity.class));
                } else {
                    startActivity(new Intent(this, MyUnLoginActivity.class));
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exits only on two presses within 2000 ms: a press at 0 ms shows the toast and records
        // the time, and a second press at 1500 ms finishes MainActivity and this activity. Key
        // repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - backtime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                backtime = System.currentTimeMillis();
            } else {
                if (MainActivity.instance != null)
                    MainActivity.instance.finish();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
