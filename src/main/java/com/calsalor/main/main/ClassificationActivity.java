/*
 * Shows a paged list of branch stores for one classification in the current city. Request
 * parameters live in the shared paramList, which is seeded from the launching intent and rebuilt
 * whenever SelectMenuView reports new filters. getInfo and loadData fetch on worker threads into
 * branchStoreList, then hand off to handlers that rebuild the adapter on the UI thread through
 * setList. Paging grows the requested size (pageSize*pageNo) while the "pageNo" parameter stays
 * "1", and possition remembers how many rows were already shown so the list can scroll back to
 * them.
 */
package com.calsalor.main.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.BranchStore;
import com.calsalor.main.adapter.ClassificationAdapter;
import com.calsalor.main.nearby.OnSelectChangeListener;
import com.calsalor.main.nearby.SelectMenuView;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.util.GetDistance;
import com.calsalor.util.RTPullListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ClassificationActivity extends TActivityWhite implements View.OnClickListener{
    private ImageView classification_back;
    private ImageView classification_search;
    private TextView classification_text;
    private RTPullListView classification_listview;
    private ClassificationAdapter adapter;
    private SelectMenuView classificationSelect;

    private NimApplication application = null;
    private String classification = "";
    private String classificationId = "";
    /**
     * pageNo only grows, through the load-more button, and is multiplied by pageSize to give the
     * size passed to getFront; after one tap that is 20*2=40.
     */
    int pageNo = 1;
    int pageSize = 20;
    private Button loadMore;
    private static final int LOAD_NEW_INFO = 5;
    private List<BranchStore> branchStoreList;
    /**
     * Holds the row count of the list as last displayed. setList selects the row before it after a
     * rebuild, and a new filter set or a refresh resets it to 0.
     */
    int possition = 0;
    /**
     * Set once the load-more footer has been attached, so repeated setList calls add the footer
     * only once.
     */
    boolean add = false;
    /**
     * The last sort value chosen in the menu. A value of "4" makes setList sort locally with
     * GetDistance instead of sending an order parameter.
     */
    private String sort = "";
    /**
     * Every fetch shares this list. onDataChange clears and rebuilds it, so a fetch started
     * afterwards uses only the new filters.
     */
    List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (NimApplication) getApplicationContext();
        setContentView(R.layout.classification);
        Intent intent = getIntent();
        paramList.add(new BasicNameValuePair("cityId",application.getCityId()));
        paramList.add(new BasicNameValuePair("pageNo",String.valueOf(1)));
        // The category id is added only when a non-empty classification name arrives with the
        // intent; otherwise the first query carries just cityId and pageNo.
        if(intent.getStringExtra("classification")!=null&&intent.getStringExtra("classification").length()>0){
            classification = intent.getStringExtra("classification");
            classificationId = intent.getStringExtra("classificationId");
            paramList.add(new BasicNameValuePair("catId",classificationId));
            Log.i("dsfdsfsadffafasdfdasfs",paramList.toString());
        }
        init();
    }

    private void init(){
        classificationSelect = (SelectMenuView)findViewById(R.id.classification_select);
        classification_back = (ImageView)findViewById(R.id.classification_back);
        classification_back.setOnClickListener(this);
        classification_search = (ImageView)findViewById(R.id.classification_search);
        classification_search.setOnClickListener(this);

        classification_listview = (RTPullListView)findViewById(R.id.classification_listview);
        classification_text = (TextView)findViewById(R.id.classification_text);
        classification_text.setText(classification);
        classificationSelect.setOnSelectChangeListener(new OnSelectChangeListener() {
            @Override
            public void onDataChange(Map m) {
                // A non-null map is a new filter set, so the parameters are rebuilt from scratch,
                // always starting with cityId and pageNo "1".
                if (m != null) {
                    paramList.clear();
                    paramList.add(new BasicNameValuePair("cityId", application.getCityId()));
                    paramList.add(new BasicNameValuePair("pageNo", String.valueOf(1)));
                    if (m.get("city") != null) {
                        paramList.add(new BasicNameValuePair("businessAreaId", m.get("city").toString()));
                    }
                    // An empty classificationId from the menu means no category filter at all,
                    // while an absent one keeps the category the screen was opened with.
                    if (m.get("classificationId") != null) {
                        if(!m.get("classificationId").equals("")) {
                            paramList.add(new BasicNameValuePair("catId", m.get("classificationId").toString()));
                        }
                    } else {
                        paramList.add(new BasicNameValuePair("catId", classificationId));
                    }
                    if (m.get("classificationName") != null&&!m.get("classificationName").equals("")) {
                        classification_text.setText(m.get("classificationName").toString());
                    }
                    if (m.get("sort") != null) {
                        sort=m.get("sort").toString();
                        // Sort "4" is remembered but not sent as "order"; setList applies it on
                        // the client instead.
                        if(!m.get("sort").equals("4")) {
                            paramList.add(new BasicNameValuePair("order", m.get("sort").toString()));
                        }
                    }
                    if (m.get("filter_type") != null) {
                        paramList.add(new BasicNameValuePair("couponType", m.get("filter_type").toString()));
                    }
                    // The price range is sent only when both bounds are present; a single bound is
                    // ignored.
                    if (m.get("filter_money_low") != null && m.get("filter_money_high") != null) {
                        paramList.add(new BasicNameValuePair("pricelow", m.get("filter_money_low").toString()));
                        paramList.add(new BasicNameValuePair("pricehigh", m.get("filter_money_high").toString()));
                    }
                    possition = 0;
                    getInfo();
                } else {//没有新条件时才直接显示，有新条件等getInfo的数据
                    setList();
                }
            }
        });
        getInfo();
    }
    void setList(){
        // A null list gets the failure toast. An empty list switches to nullAdapter, so no rows
        // appear and the footer and refresh listener are left as they were.
        if(branchStoreList==null){
            Toast.makeText(getApplicationContext(),"操作失败",Toast.LENGTH_LONG).show();
        }else {
            if (branchStoreList.size() <= 0) {
                classification_listview.setAdapter(nullAdapter);
            }else{
                if(sort.equals("4")) {
                    // Re-sorting replaces branchStoreList before the adapter is built, so the
                    // adapter receives the list in display order.
                    branchStoreList = GetDistance.sort(branchStoreList);
                }
                adapter = new ClassificationAdapter(branchStoreList, this);
                if(!add){
                    add=true;
                    View bottomView = getLayoutInflater().inflate(R.layout.bottom,null);
                    loadMore = (Button)bottomView.findViewById(R.id.load);
                    loadMore.setOnClickListener(new ButtonClickListener());
                    classification_listview.addFooterView(bottomView);
                }
                classification_listview.setAdapter(adapter);
                // Scrolls to the last row shown before the rebuild. For example, after a 20-row
                // list is followed by a 40-row load, possition is 20 and row 19 is selected;
                // possition then becomes 40.
                classification_listview.setSelection(possition-1);
                possition=branchStoreList.size();
                // Pull-to-refresh resets possition and calls getInfo with the current paramList
                // and pageNo, so it requests the same total size as the last fetch rather than a
                // single page.
                classification_listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
                    public void onRefresh() {
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    possition=0;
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
    }
    /**
     * 初始化数据（得到branchStoreList）
     */
    void getInfo(){
        new Thread(new Runnable() {
                public void run() {
                    try {
                        // The third argument is the total number of rows wanted, and the result
                        // replaces branchStoreList outright. handlerResult then calls setList on
                        // the UI thread.
                        branchStoreList = ServerMain.getFront(getResources().getString(R.string.path)+getResources().getString(R.string.getfrontClassificationItems),paramList,pageSize*pageNo);
                        handlerResult.sendMessage(new Message());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    pullHandler.sendEmptyMessage(LOAD_NEW_INFO);//数据到了（或失败）才收起下拉刷新
                }
        }).start();
    }
    Handler handlerResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setList();
        }
    };
    /**
     * Sends the same request as getInfo but reports through handlerResult_new, which re-enables
     * the footer button. It does not signal pullHandler, because it is the fetch behind the footer
     * button rather than pull-to-refresh.
     */
    public void loadData(){
        new Thread(new Runnable() {
                public void run() {
                    try {
                        branchStoreList = ServerMain.getFront(getResources().getString(R.string.path)+getResources().getString(R.string.getfrontClassificationItems),paramList, pageSize*pageNo);
                        handlerResult_new.sendMessage(new Message());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
        }).start();
    }
    Handler handlerResult_new = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Undoes the loading label and disabled state set by ButtonClickListener before the
            // list is rebuilt.
            loadMore.setText("更多优惠劵");
            loadMore.setEnabled(true);
            setList();
        }
    };

    Handler pullHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_NEW_INFO:
                    // The refresh header is closed only once an adapter exists. Until the first
                    // non-empty list has been shown, adapter is null and this message does
                    // nothing.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        classification_listview.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    /**
     * 空列表适配器（BaseAdapter）
     */
    private BaseAdapter nullAdapter = new BaseAdapter() {

        // nullAdapter reports zero rows, so the list never asks it for a view; it is used when a
        // fetch returns an empty list.
        @Override
        public int getCount() {
            return 0;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    };
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The button is disabled and relabelled while loading, so further taps cannot advance
            // pageNo again until handlerResult_new re-enables it.
            loadMore.setText("正在加载...");
            loadMore.setEnabled(false);
            pageNo+=1;
            loadData();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.classification_back:
                finish();
                break;
            case R.id.classification_search:
                // Search opens SearchActivity on top without finishing this screen, so the current
                // filters and list remain when the user comes back.
                startActivity(new Intent(this,SearchActivity.class));
                break;
            default:
                break;
        }
    }
}
