/*
 * Shows search results as a store list that can be filtered and sorted, and lets the user run a
 * new search from the same screen. onCreate takes the result list and keyword from the intent and
 * closes at once if the list is missing or empty. SelectMenuView2 reports filter choices as a map,
 * and update rebuilds showList from searchResultList using that map, then rebinds the adapter. A
 * new search runs on a background thread and replaces searchResultList, then either calls update
 * again or switches to SearchFailActivity when the server returns no stores.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.BranchStore;
import com.calsalor.main.adapter.ClassificationAdapter;
import com.calsalor.main.nearby.OnSelectChangeListener;
import com.calsalor.main.nearby.SelectMenuView2;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.ui.ClearableEditTextWithIcon;
import com.calsalor.util.GetDistance;
import com.calsalor.util.SaveUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class SearchSuccessActivity extends TActivityWhite implements View.OnClickListener{
    private ClearableEditTextWithIcon search_success_keyword;
    private View search_success_back,success_search;
    private ListView search_success_listview;
    private SelectMenuView2 search_select;
    /**
     * searchResultList is the unfiltered server result. showList is rebuilt from it on each update
     * and may be replaced by the list a sort method returns.
     */
    private List<BranchStore> searchResultList,showList;
    /**
     * Latest selection from the filter menu; it is null until the menu first reports, and update
     * treats null as show everything, unsorted.
     */
    private Map map;
    private NimApplication application = null;
    private String keyWord = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_success);
        // Created before init because init calls update, which starts by clearing showList.
        showList = new ArrayList<BranchStore>();
        application = (NimApplication) getApplicationContext();
        Intent intent = getIntent();

        if(intent.getStringExtra("keyWord")!=null&&intent.getStringExtra("keyWord").length()>0)
            keyWord = intent.getStringExtra("keyWord");

        if(intent.getSerializableExtra("searchResult")!=null){
            searchResultList = (List<BranchStore>)intent.getSerializableExtra("searchResult");
            // A non-null but empty list also closes the screen, so init only runs with at least
            // one store.
            if(searchResultList!=null&&searchResultList.size()>0)
                init();
            else
                finish();
        }else{
            finish();
        }
    }

    private void init() {
        search_select = (SelectMenuView2)findViewById(R.id.search_select);
        search_success_keyword = (ClearableEditTextWithIcon)findViewById(R.id.search_success_keyword);
        search_success_back = findViewById(R.id.search_success_back);
        search_success_back.setOnClickListener(this);
        success_search = findViewById(R.id.success_search);
        success_search.setOnClickListener(this);

        search_success_listview = (ListView)findViewById(R.id.search_success_listview);

        if(keyWord.length()>0){
            search_success_keyword.setText(keyWord);
            search_success_keyword.setSelection(keyWord.length());
        }

        update();

        search_success_keyword.addTextChangedListener(new TextWatcher() {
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

        search_select.setOnSelectChangeListener(new OnSelectChangeListener() {
            @Override
            public void onDataChange(Map m) {
                map = m;
                // Each menu change re-filters the full result set, not the subset currently shown.
                update();

            }
        });
    }

    private void update() {

        showList.clear();
        if(map!=null){
            // Filtering applies only if at least one of the two keys is set; otherwise every store
            // is copied in its original order.
            if(map.get("cityName")!=null||map.get("classificationName")!=null){

                for(BranchStore b: searchResultList){
                    // The city filter compares against the store's business area name by exact
                    // equality; for example, cityName "A" keeps only stores whose area is "A".
                    if(map.get("cityName")!=null&&!b.getBusinessAreaName().equals(map.get("cityName")))
                        continue;
                    // The classification filter is a substring match on the store's category
                    // names, using the string form of the map value.
                    if(map.get("classificationName")!=null&&!b.getItemcatNames().contains(String.valueOf(map.get("classificationName"))))
                        continue;
                    showList.add(b);
                }
            }else{
                for(BranchStore b: searchResultList){
                    showList.add(b);
                }
            }
            // Sort codes "1" to "4" select star, favouriteNum, newest and sort from GetDistance;
            // any other code, or none, keeps the filtered order. For example, {cityName:"A",
            // sort:"2"} keeps stores in area "A", then orders them with favouriteNum.
            if("1".equals(map.get("sort"))){
                showList = GetDistance.star(showList);
            }else if("2".equals(map.get("sort"))){
                showList = GetDistance.favouriteNum(showList);
            }else if("3".equals(map.get("sort"))){
                showList= GetDistance.newest(showList);
            }else if("4".equals(map.get("sort"))){
                showList = GetDistance.sort(showList);
            }

        }else{
            for(BranchStore b: searchResultList){
                showList.add(b);
            }
        }

        setList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search_success_back:
                finish();
                break;

            case R.id.success_search:
                // Same guard as on the failure screen: the trimmed text is non-empty and differs
                // from keyWord. The assignment after Search happens before the handler runs
                // because both run on the main thread.
                if(search_success_keyword.getText().toString().trim().length()>0&&!keyWord.equals(search_success_keyword.getText().toString().trim())){
                    Search(search_success_keyword.getText().toString().trim());
                    keyWord = search_success_keyword.getText().toString().trim();
                }
                break;
        }
    }

    Handler handlerResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//请求失败：提示，同一个词可以再搜
                Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_LONG).show();
                // If the request threw, searchResultList was never reassigned, so the previous
                // results stay on screen.
                keyWord = "";
                return;
            }
            if (searchResultList!=null&&searchResultList.size()>0) {
                // The new results go through update with the current map, so filter and sort
                // choices carry over to the new search.
                update();
            }else{
                Intent intentFail = new Intent(SearchSuccessActivity.this,SearchFailActivity.class);
                intentFail.putExtra("keyWord",keyWord);
                // The keyword passed is the new one, so the failure screen shows the term that
                // found nothing.
                startActivity(intentFail);
                finish();
            }
        }
    };

    void Search(String keyWord){
        List<String> list_historical = SaveUser.readSearchHistorical(this);
        list_historical.add(keyWord);
        // History grows by one entry per search, with no duplicate check here.
        SaveUser.saveSearchHistorical(list_historical,this);

        InputMethodManager imm = (InputMethodManager) 					 getSystemService(Context.INPUT_METHOD_SERVICE);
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
                    paramList.add(new BasicNameValuePair("cityName", application.getCityName()));
                    paramList.add(new BasicNameValuePair("queryString", kw));

                    // This assignment replaces the list that update reads; it happens on the
                    // worker thread before the message is sent.
                    searchResultList = ServerMain.search(getResources().getString(R.string.path) + getResources().getString(R.string.search), paramList);
                    // what 0 marks success for handleMessage, which then decides between showing
                    // results and switching screens.
                    handlerResult.sendMessage(new Message());

                } catch (Exception e) {
                    e.printStackTrace();
                    handlerResult.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    void setList(){
        if(showList!=null){//筛不出商家时也换上（空的）列表
            // A new adapter is created on every update rather than refreshing the existing one.
            search_success_listview.setAdapter(new ClassificationAdapter(showList,this));
        }
    }
}
