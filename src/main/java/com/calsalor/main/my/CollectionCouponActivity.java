/*
 * Shows the user's saved coupons and lets them remove some. The saved ids are read from local
 * storage and sent to the server on a background thread. The worker stores the returned coupons in
 * the shared list field and posts an empty message to handlerResult. That handler then calls
 * setList on the UI thread, which saves the surviving ids and chooses between the list and the
 * empty view. The edit button flips isEdit, which the adapter reads while building rows: it shows
 * checkboxes and makes a row click toggle a selection instead of opening the coupon details. The
 * delete button drops the selected entries and saves the rest.
 */
package com.calsalor.main.my;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.entity.CollectionCoupon;
import com.calsalor.main.coupon.CouponDetailActivity;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.order.PlaceOrderUtil;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.util.SaveUser;
import com.calsalor.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CollectionCouponActivity extends TActivityWhite implements View.OnClickListener {

    private View collection_coupon_back;
    private TextView collection_coupon_edit;
    private ListView collection_coupon_listview;
    private View empty;
    /**
     * Coupons from the server. The worker thread in getInfo writes it; setList and the delete
     * action read and replace it on the UI thread. It stays null when the first request throws.
     */
    private List<CollectionCoupon> list;
    /**
     * True while edit mode is on. The adapter checks it only when it creates a row, so rows that
     * already exist keep their old mode until they are rebuilt.
     */
    boolean isEdit = false;
    private List<String> couponIds;
    private Button deleteBtn;
    /**
     * Comma-joined ids built in getInfo, with each id followed by a comma, so ids a and b give
     * "a,b,".
     */
    private String ids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection_coupon);
        init();
    }

    private void init() {
        empty = findViewById(R.id.empty);
        collection_coupon_listview = (ListView)findViewById(R.id.collection_coupon_listview);
        collection_coupon_back = findViewById(R.id.collection_coupon_back);
        collection_coupon_back.setOnClickListener(this);
        collection_coupon_edit = (TextView)findViewById(R.id.collection_coupon_edit);
        collection_coupon_edit.setOnClickListener(this);
        deleteBtn = (Button)findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);
        // getInfo runs from here, once for each creation of the activity.
        getInfo();
    }

    /**
     * A first press of the back key sends the same RefreshMyView broadcast as the on-screen back
     * view before finishing. Repeats from a held key go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.setAction("RefreshMyView");
            sendBroadcast(intent);
            finish();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Loads the collection. With saved ids it starts the network request; without any it shows the
     * empty view directly.
     */
    void getInfo(){
        couponIds = SaveUser.readCollectionCoupon(this);
        // A null or empty saved list skips the network call. It shows the empty view and makes the
        // edit button unclickable, so edit mode cannot be entered.
        if(couponIds!=null && couponIds.size() > 0) {
            for (String str : couponIds) {
                ids += str + ",";
            }
            // The request runs off the main thread. Both the success path and the catch path post
            // a message, so the handler, and with it setList, runs either way.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<BasicNameValuePair> list = new ArrayList<>();
                        list.add(new BasicNameValuePair("type", "1"));
                        list.add(new BasicNameValuePair("ids", ids));
                        // The local parameter list shadows the field here, so the result is
                        // assigned through the outer class name.
                        CollectionCouponActivity.this.list = ServerMain.getCouponList(getResources().getString(R.string.path) + getResources().getString(R.string.shoppingCart), list);
                        handlerResult.sendMessage(new Message());
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerResult.sendMessage(new Message());
                    }
                }
            }).start();
        }else{
            collection_coupon_listview.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            collection_coupon_edit.setClickable(false);
        }
    }

    /**
     * Runs on the UI thread after each request and after each delete. An empty list shows the same
     * empty view as a failed request, but only a non-null result is written back to storage.
     */
    void setList(){
        if (list != null) {// 请求失败时保留本地收藏
            updateCollection(list);
        }
        if(list!=null && list.size()>0) {
            collection_coupon_listview.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            collection_coupon_edit.setClickable(true);
            // A new adapter is attached each time, so every row is rebuilt from the current list
            // and isEdit.
            collection_coupon_listview.setAdapter(new collectionCouponAtapter());
        }else{
            collection_coupon_listview.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            collection_coupon_edit.setClickable(false);
        }
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there. The message carries no data; the result travels through the list
     * field.
     */
    Handler handlerResult = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (list == null) {
                Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_SHORT).show();
            }
            setList();
        };
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.collection_coupon_back:
                Intent intent_back = new Intent();
                intent_back.setAction("RefreshMyView");
                sendBroadcast(intent_back);
                finish();
                break;
            // Only the button label, the delete button and the flag change here; the adapter is
            // not reset, so existing rows keep their current click behaviour.
            case R.id.collection_coupon_edit:
                if(isEdit){
                    collection_coupon_edit.setText("编辑");
                    deleteBtn.setVisibility(View.GONE);
                }else{
                    collection_coupon_edit.setText("取消");
                    deleteBtn.setVisibility(View.VISIBLE);
                }
                isEdit = !isEdit;
                break;
            case R.id.deleteBtn:
                // This saves the unselected entries before the list is filtered. setList then
                // saves the same set again from newList.
                updateCollection(list);
                List<CollectionCoupon> newList = new ArrayList<>();
                for (CollectionCoupon cc : list){
                    if(!cc.isSelecte()){
                        newList.add(cc);
                    }
                }
                list = newList;
                setList();
                collection_coupon_edit.setText("编辑");
                deleteBtn.setVisibility(View.GONE);
                isEdit = false;
                break;
        }
    }

    /**
     * Saves each unselected coupon as storeId:couponId. For example, store 7 with coupons 3
     * (selected) and 4 (not selected) stores only "7:4".
     */
    void updateCollection(List<CollectionCoupon> list){
        List<String> collectionIds = new ArrayList<>();
        for (CollectionCoupon cc : list){
            if(!cc.isSelecte()){
                collectionIds.add(cc.getCoupon().getBranchStore().getId()+":"+cc.getCoupon().getId());
            }
        }
        SaveUser.saveCollectionCoupon(collectionIds,this);
    }

    /**
     * Reads the activity's list field on every call rather than keeping its own copy.
     */
    public class collectionCouponAtapter extends BaseAdapter{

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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored, so the
            // listeners below are attached fresh for each row.
            View  v = View.inflate(CollectionCouponActivity.this, R.layout.collection_coupon_item, null);
            final ImageView collection_selected = (ImageView)v.findViewById(R.id.collection_selected);
            ImageView collection_img = (ImageView)v.findViewById(R.id.collection_img);
            TextView collection_name = (TextView)v.findViewById(R.id.collection_name);
            TextView collection_desc = (TextView)v.findViewById(R.id.collection_desc);
            TextView collection_money = (TextView)v.findViewById(R.id.collection_money);
            TextView collection_free_btn = (TextView)v.findViewById(R.id.collection_free);
            ImageLoader.getInstance().displayImage(list.get(i).getCoupon().getPhotos(), collection_img);
            collection_name.setText(list.get(i).getCoupon().getName());
            collection_desc.setText(list.get(i).getCoupon().getSellPoint());
            collection_money.setText("¥" + list.get(i).getCoupon().getPresentPrice());
            // Chooses one of three states. A non-empty grab time that TimeUtil says is not yet
            // open gives a countdown label with no click handler. Otherwise a free coupon hides
            // the price and offers a free claim, and any other coupon shows the price with a buy
            // action.
            if (!list.get(i).getCoupon().getOpenGrabTime().equals("") && !TimeUtil.isOpenGrab(list.get(i).getCoupon().getOpenGrabTime())) {
                collection_money.setVisibility(View.VISIBLE);
                collection_free_btn.setText("即将开抢");
            } else if (list.get(i).getCoupon().isFree()) {
                collection_money.setVisibility(View.GONE);
                collection_free_btn.setText("免费领取");
                collection_free_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a stored user id, the claim sends the user to login instead.
                        if(Preferences.getUserId()!=null) {
                            PlaceOrderUtil.getFreeCoupon(CollectionCouponActivity.this, list.get(i).getCoupon());
                        }else {
                            startActivity(new Intent(CollectionCouponActivity.this, LoginActivity.class));
                        }
                    }
                });
            } else {
                collection_money.setVisibility(View.VISIBLE);
                collection_free_btn.setText("抢购");
                collection_free_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(Preferences.getUserId()!=null) {
                            PlaceOrderUtil.submitOrder(CollectionCouponActivity.this, list.get(i).getCoupon());
                        }else {
                            startActivity(new Intent(CollectionCouponActivity.this, LoginActivity.class));
                        }
                    }
                });
            }
            if(!isEdit){
                collection_selected.setVisibility(View.GONE);
            }else{
                collection_selected.setVisibility(View.VISIBLE);
            }
            if(list.get(i).isSelecte()){
                collection_selected.setImageResource(R.mipmap.ic_checked);
            }else{
                collection_selected.setImageResource(R.mipmap.ic_uncheck);
            }
            // In edit mode, tapping a row flips the coupon's selected flag and swaps the icon in
            // place, without redrawing the list. The delete action later reads this flag.
            if(isEdit) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(list.get(i).isSelecte()){
                            collection_selected.setImageResource(R.mipmap.ic_uncheck);
                        }else{
                            collection_selected.setImageResource(R.mipmap.ic_checked);
                        }
                        list.get(i).setSelecte(!list.get(i).isSelecte());
                    }
                });
            }else{
                // Outside edit mode, tapping a row opens the coupon detail, passing the coupon id
                // and its branch store id.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CollectionCouponActivity.this, CouponDetailActivity.class);
                        intent.putExtra("itemid", list.get(i).getCoupon().getId());
                        intent.putExtra("officeid", list.get(i).getCoupon().getBranchStore().getId());
                        startActivity(intent);
                    }
                });
            }
            return v;
        }
    }

}
