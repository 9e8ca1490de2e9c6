/*
 * Lists daily-special coupons passed in through the intent and lets the user claim or buy each
 * one. onCreate closes the screen unless a "list" extra is present, then init finds the views and
 * getInfo binds the adapter and row clicks. init must run first because getInfo uses the ListView.
 * Each row shows the coupon's image, name, selling point, distance and price, and its action
 * button depends on whether grabbing is open and whether the coupon is free; both actions require
 * a logged-in user and otherwise open LoginActivity.
 */
package com.calsalor.main.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.entity.DailySpecial;
import com.calsalor.main.coupon.CouponDetailActivity;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.order.PlaceOrderUtil;
import com.calsalor.util.GetDistance;
import com.calsalor.util.TimeUtil;

import java.util.List;

public class TTGrabCoupon extends TActivityWhite implements View.OnClickListener{
    private View my_browse_back;
    private ListView my_browse_listview;
    private ImageView search;
    private List<DailySpecial> list;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_grab_coupon);

        Intent intent = getIntent();
        // Only the presence of the extra is checked; an empty list still opens the screen, with no
        // rows.
        if(intent.getSerializableExtra("list")!=null){
            list = (List<DailySpecial>)intent.getSerializableExtra("list");
            init();
            getInfo();
        }else{
            finish();
        }
    }

    private void init() {
        search = (ImageView)findViewById(R.id.search);
        search.setOnClickListener(this);

        my_browse_back = findViewById(R.id.my_browse_back);
        my_browse_back.setOnClickListener(this);
        my_browse_listview = (ListView)findViewById(R.id.my_browse_listview);
    }



    void getInfo(){

        my_browse_listview.setAdapter(new browseCouponAdapter());
        my_browse_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(TTGrabCoupon.this, CouponDetailActivity.class);
                // The row click passes the coupon id and its branch store id as "itemid" and
                // "officeid" to the detail screen.
                intent.putExtra("itemid", list.get(i).getCoupon().getId());
                intent.putExtra("officeid", list.get(i).getCoupon().getBranchStore().getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.my_browse_back:
                finish();
                break;
            case R.id.search:
                // The search screen opens on top of this one, so going back returns here.
                startActivity(new Intent(TTGrabCoupon.this, SearchActivity.class));
                break;

        }
    }


    class browseCouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no listener from
            // an earlier row can remain on the button.
            View v = View.inflate(TTGrabCoupon.this, R.layout.browse_coupon_item, null);


            ImageView browse_img = (ImageView)v.findViewById(R.id.browse_img);

            TextView browse_name =(TextView)v.findViewById(R.id.browse_name);
            TextView browse_distance =(TextView)v.findViewById(R.id.browse_distance);
            TextView browse_desc =(TextView)v.findViewById(R.id.browse_desc);
            TextView browse_money =(TextView)v.findViewById(R.id.browse_money);
            TextView browse_free =(TextView)v.findViewById(R.id.browse_free);

            ImageLoader.getInstance().displayImage(list.get(position).getCoupon().getPhotos(),browse_img);
            browse_name.setText(list.get(position).getCoupon().getName());
            browse_desc.setText(list.get(position).getCoupon().getSellPoint());
            // The distance comes from the coupon's branch store and is formatted by
            // GetDistance.conversionDistance.
            browse_distance.setText(GetDistance.conversionDistance(list.get(position).getCoupon().getBranchStore().getDistance()));
            browse_money.setText("¥"+list.get(position).getCoupon().getPresentPrice());

            // An empty openGrabTime counts as already open; otherwise TimeUtil.isOpenGrab decides.
            if(list.get(position).getCoupon().getOpenGrabTime().equals("")||TimeUtil.isOpenGrab(list.get(position).getCoupon().getOpenGrabTime())) {

                // Free coupons hide the price and offer a free-claim button; paid ones show the
                // price and a buy button.
                if (list.get(position).getCoupon().isFree()) {
                    browse_free.setText("免费领取");
                    browse_money.setVisibility(View.GONE);
                    browse_free.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A null user id means no user is logged in, so the login screen opens
                            // instead of the action.
                            if(Preferences.getUserId()!=null) {
                                // position is final, so each click handler acts on the coupon of
                                // the row it was created for.
                                PlaceOrderUtil.getFreeCoupon(TTGrabCoupon.this, list.get(position).getCoupon());
                            }else{
                                startActivity(new Intent(TTGrabCoupon.this, LoginActivity.class));
                            }
                        }
                    });
                } else {
                    browse_money.setVisibility(View.VISIBLE);
                    browse_free.setText("抢购");
                    browse_free.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(Preferences.getUserId()!=null) {
                                PlaceOrderUtil.submitOrder(TTGrabCoupon.this, list.get(position).getCoupon());
                            }else{
                                startActivity(new Intent(TTGrabCoupon.this, LoginActivity.class));
                            }
                        }
                    });
                }
            }else{
                // Before grabbing opens, the button gets a coming-soon label and no click
                // listener.
                browse_money.setVisibility(View.VISIBLE);
                browse_free.setText("即将开抢");
            }

            return v;
        }
    }
}
