/*
 * Shows the no-results screen for a search keyword and lets the user retry with a different term.
 * A retry records the term in search history, hides the keyboard, then queries the server on a
 * background thread that stores the results in searchResultList and signals handlerResult. The
 * handler runs on the main thread and does one of two things: it opens SearchSuccessActivity with
 * the results and closes this screen, or it only updates the quoted keyword label when nothing
 * came back. The keyWord field is shared by the click check, the handler and the result intent.
 */
package com.calsalor.main.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.BranchStore;
import com.calsalor.main.coupon.CouponDetailActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.ui.ClearableEditTextWithIcon;
import com.calsalor.util.SaveUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SearchFailActivity extends TActivityWhite implements View.OnClickListener{
    private ClearableEditTextWithIcon search_fail_keyword;
    private View search_fail_back,fail_search;
    private ListView search_fail_listview;
    private TextView fail_keyword;
    private List<String> list;
    /**
     * Written by the worker thread in getInfo and read by handlerResult afterwards; it holds only
     * the latest response.
     */
    private List<BranchStore> searchResultList;
    private NimApplication application = null;
    /**
     * Holds the last keyword searched or received; onClick compares the trimmed input against it,
     * so pressing search twice with the same text sends only one request.
     */
    private String keyWord = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_fail);
        application = (NimApplication) getApplicationContext();

        Intent intent = getIntent();
        // The extra is used only when it is present and non-empty; otherwise keyWord stays "" and
        // both the field and the label are left blank.
        if(intent.getStringExtra("keyWord")!=null&&intent.getStringExtra("keyWord").length()>0)
            keyWord = intent.getStringExtra("keyWord");
        init();
    }

    private void init() {
        fail_keyword = (TextView)findViewById(R.id.fail_keyword);
        search_fail_keyword = (ClearableEditTextWithIcon)findViewById(R.id.search_fail_keyword);
        search_fail_back = findViewById(R.id.search_fail_back);
        search_fail_back.setOnClickListener(this);
        fail_search = findViewById(R.id.fail_search);
        fail_search.setOnClickListener(this);

        search_fail_listview = (ListView)findViewById(R.id.search_fail_listview);

        if(keyWord.length()>0){
            search_fail_keyword.setText(keyWord);
            // Places the cursor after the prefilled text; for example, "coat" puts it at index 4.
            search_fail_keyword.setSelection(keyWord.length());
            fail_keyword.setText("\""+keyWord+"\"");
        }

        // Ten strings, each a fixed prefix followed by 0 to 9, give recommendAdapter its row count
        // when setList binds the list.
        list = new ArrayList<String>();
        for(int i = 0;i<10;i++){
            list.add("优衣库"+i);
        }

        search_fail_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search_fail_back:
                finish();
                break;

            case R.id.fail_search:
                // Both conditions must hold: the trimmed text is non-empty and differs from
                // keyWord, so "  coat " after a search for "coat" does nothing.
                if(search_fail_keyword.getText().toString().trim().length()>0&&!keyWord.equals(search_fail_keyword.getText().toString().trim())){
                    Search(search_fail_keyword.getText().toString().trim());
                    // Assigned after the request thread starts, yet always before handlerResult
                    // reads it, because the handler's message waits in the main-thread queue until
                    // this click handler returns.
                    keyWord = search_fail_keyword.getText().toString().trim();
                }
                break;
        }
    }

    /**
     * Created without an explicit Looper during activity construction, so it delivers messages on
     * the main thread, where touching views and starting activities is allowed.
     */
    Handler handlerResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//请求失败：提示，同一个词可以再搜
                Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_LONG).show();
                // Clearing keyWord lets the same term pass the "differs" check in onClick again.
                keyWord = "";
                return;
            }
            if (searchResultList!=null&&searchResultList.size()>0) {
                Intent intentSuccess = new Intent(SearchFailActivity.this,SearchSuccessActivity.class);
                Bundle successBundle = new Bundle();
                // The cast requires the list returned by ServerMain.search to be Serializable at
                // runtime; otherwise a ClassCastException is thrown here.
                successBundle.putSerializable("searchResult",(Serializable)searchResultList);
                intentSuccess.putExtras(successBundle);
                intentSuccess.putExtra("keyWord",keyWord);
                startActivity(intentSuccess);
                // Finishing here keeps only one result screen on the back stack.
                finish();
            }else{
                fail_keyword.setText("\""+keyWord+"\"");
            }
        }
    };

    void Search(String keyWord){
        List<String> list_historical = SaveUser.readSearchHistorical(this);
        // The term is appended without looking for an equal entry, so a repeated term is added
        // again.
        list_historical.add(keyWord);
        SaveUser.saveSearchHistorical(list_historical,this);

        InputMethodManager imm = (InputMethodManager) 					 getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token identifies this window to the input method manager, and
        // flag 0 hides the keyboard unconditionally.
        imm.hideSoftInputFromWindow(getWindow().getDecorView()
                .getWindowToken(), 0);
        getInfo(keyWord);
    }

    void getInfo(final String kw){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
                    // The city is read from the application object when the request is built, so
                    // results follow whatever city is current at that moment.
                    paramList.add(new BasicNameValuePair("cityName", application.getCityName()));
                    paramList.add(new BasicNameValuePair("queryString", kw));

                    // The endpoint URL is the two string resources concatenated; any exception
                    // from building or sending the request goes to the catch branch.
                    searchResultList = ServerMain.search(getResources().getString(R.string.path) + getResources().getString(R.string.search), paramList);
                    // A fresh Message has what 0, which handleMessage treats as success even when
                    // the list is empty or null.
                    handlerResult.sendMessage(new Message());

                } catch (Exception e) {
                    e.printStackTrace();
                    handlerResult.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    void setList(){
        if(list!=null && list.size()>0){
            // Binding happens only when list has entries; an empty or null list leaves the
            // ListView without an adapter.
            search_fail_listview.setAdapter(new recommendAdapter());
            search_fail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(SearchFailActivity.this, CouponDetailActivity.class);
                    // Every row sends the same couponId extra, whichever position was clicked.
                    intent.putExtra("couponId", "123");
                    startActivity(intent);
                }
            });
        }
    }

    public class recommendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row when one is given and otherwise inflates one; no row data is
            // bound, so each row shows the layout as inflated.
            View v;
            if (view != null) {
                v = view;
            } else {
                v = View.inflate(SearchFailActivity.this, R.layout.lowprice_coupon_item, null);
            }


            return v;
        }
    }
}
