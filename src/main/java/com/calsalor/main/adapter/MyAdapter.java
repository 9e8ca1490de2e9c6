/*
 * Shows coupons two per list row, each card with a name, image, distance, selling point and an
 * action button. getCount and getView map row positions onto pairs taken from the flat coupon
 * list. Each card's button either claims a free coupon through the shared ReceiveUtil, submits an
 * order through PlaceOrderUtil, or is disabled with an opening-time message from TimeUtil. Both
 * actions send a user without a stored user id to LoginActivity. Tapping a card opens
 * CouponDetailActivity with the coupon and branch store ids.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalor.R;
import com.calsalor.config.Preferences;
import com.calsalor.entity.Coupon;
import com.calsalor.main.coupon.CouponDetailActivity;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.order.PlaceOrderUtil;
import com.calsalor.main.order.ReceiveResultListener;
import com.calsalor.main.order.ReceiveUtil;
import com.calsalor.util.GetDistance;
import com.calsalor.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class MyAdapter extends BaseAdapter {
    /**
     * Flat coupon list as returned by GetDistance.couponSort. Row n shows entries 2n and 2n+1.
     */
    protected List<Coupon> list; // 模型数据
    protected Context context;
    protected int resource;
    protected LayoutInflater inflater;
    /**
     * One ReceiveUtil shared by every free-claim button. Each tap installs its own result listener
     * on this same instance.
     */
    private ReceiveUtil mReceive = new ReceiveUtil();
    /**
     * Holds only the two card containers. The text and image views inside them are looked up again
     * on every getView call.
     */
    public static class ViewHolder {
        View tv1,tv2;
    }

    private Map<String, Object> map = null;

    /**
     * The stored list is whatever couponSort returns for the given list, so getView and addItem
     * work on that returned list.
     */
    public MyAdapter(Context context, int resource, List<Coupon> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.list = GetDistance
                .couponSort(list);
    }

    @Override
    public int getCount() {
        // Rounds size/2 up so an odd last coupon gets its own row: 5 coupons give 3 rows, 4 give
        // 2, and 0 give 0.
        return list.size() % 2 > 0? list.size() / 2 + 1 : list.size() / 2;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat coupon list with the given position directly, not the pair shown at
        // that row.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Reuses the row and its ViewHolder tag when one is passed in, so every view the row shows
        // must be fully reset below.
        if (convertView == null) { // 没展开过
            convertView = inflater.inflate(resource, null); // ListItem展开
            vh = new ViewHolder();
            vh.tv1 = (View) convertView.findViewById(R.id.tv1);
            vh.tv2 = (View) convertView.findViewById(R.id.tv2);

            convertView.setTag(vh);
        }
        // item已经展开过，直接从内存中取
        else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Number of coupons in this row: 2, or fewer for the last row. With 5 coupons, position 2
        // gives 5 - 4 = 1.
        int rowSize = list.size() - position * 2 >= 2 ? 2 : list.size() - position * 2;

        // subList is a view backed by the stored list, so receive counts updated through itemList
        // change the adapter's own coupons.
        final List<Coupon> itemList = this.list.subList(position * 2, position *2 + rowSize);
        if (itemList.size() > 0) {
            TextView name = (TextView) convertView.findViewById(R.id.name1);
            ImageView img = (ImageView) convertView.findViewById(R.id.img1);
            TextView distance = (TextView) convertView
                    .findViewById(R.id.distance1);
            TextView desc = (TextView) convertView.findViewById(R.id.desc1);
            final TextView price = (TextView) convertView.findViewById(R.id.price1);
            final TextView btn = (TextView) convertView.findViewById(R.id.btn1);
            name.setText(itemList.get(0).getName());
            ImageLoader.getInstance().displayImage(itemList.get(0).getPhotos(), img);// 显示图片
            distance.setText(GetDistance
                    .conversionDistance(itemList.get(0).getBranchStore()
                            .getDistance()));
            desc.setText(itemList.get(0).getSellPoint());

            // Grabbing counts as open when the open time is empty or TimeUtil.isOpenGrab says it
            // has started. Otherwise the card shows the opening-time branch.
            if(itemList.get(0).getOpenGrabTime().equals("") || TimeUtil.isOpenGrab(itemList.get(0).getOpenGrabTime())){
                        // Free coupons show the number already claimed and a claim button. Paid
                        // coupons show the present price and an order button.
                        if (itemList.get(0).isFree()) {
                            price.setTextColor(Color.parseColor("#DADADA"));
                            price.setTextSize(12);
                            price.setText("已领" + itemList.get(0).getReceiveNum());
                            btn.setText("免费领取");
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Claiming needs a stored user id. Without one, the tap only
                                    // opens LoginActivity.
                                    if(Preferences.getUserId()!=null){
                                        mReceive.getFreeCoupon(context, itemList.get(0));
                                        mReceive.setReceiveResultListener(new ReceiveResultListener() {
                                            @Override
                                            public void receiveSuccess(boolean result) {
                                                // On a successful claim the local receive count goes
                                                // up by one and the label is redrawn, without
                                                // reloading the list.
                                                if (result) {
                                                    itemList.get(0).setReceiveNum(itemList.get(0).getReceiveNum() + 1);
                                                 price.setText("已领" + itemList.get(0).getReceiveNum());
                                                }

                                            }
                                        });
                                    }else {
                                        context.startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            });

                        } else {
                            btn.setText("立即抢劵");
                            price.setTextColor(Color.parseColor("#Ff9000"));
                            price.setTextSize(18);
                            price.setText(String.valueOf('¥') + itemList.get(0).getPresentPrice());
                            btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Ordering has the same login rule as claiming: no stored user
                                    // id means LoginActivity opens instead.
                                    if(Preferences.getUserId()!=null){
                                        PlaceOrderUtil.submitOrder(context, itemList.get(0));
                                    }else {
                                        context.startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            });
                        }
                    }else{
                        // Before opening time the button's listener is cleared and the button made
                        // unclickable, so a recycled row keeps no claim or order listener from
                        // another coupon.
                        price.setTextColor(Color.parseColor("#DADADA"));
                        price.setTextSize(12);
                        btn.setOnClickListener(null);
                        btn.setClickable(false);
                        // Button and price texts come from the map keys "ToOpen" and "openTime".
                        // If getOpenTime returns null, a recycled row keeps its previous texts.
                        Map<String, String> map = TimeUtil.getOpenTime(itemList.get(0).getOpenGrabTime());
                        if(map!=null){
                            btn.setText(map.get("ToOpen"));
                            price.setText(map.get("openTime"));
                        }

                    }
           // Tapping the first card opens CouponDetailActivity with the coupon's id and its branch
           // store's id.
           vh.tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CouponDetailActivity.class);
                    intent.putExtra("itemid", itemList.get(0).getId());
                    intent.putExtra("officeid", itemList.get(0).getBranchStore().getId());
                    context.startActivity(intent);

                }
            });
            // The second card is filled only when the row holds two coupons. It repeats the first
            // card's logic for index 1.
            if (itemList.size() > 1) {
                vh.tv2.setVisibility(View.VISIBLE);
                TextView name2 = (TextView) convertView.findViewById(R.id.name2);
                ImageView img2 = (ImageView) convertView.findViewById(R.id.img2);
                TextView distance2 = (TextView) convertView
                        .findViewById(R.id.distance2);
                TextView desc2 = (TextView) convertView.findViewById(R.id.desc2);
                final TextView price2 = (TextView) convertView.findViewById(R.id.price2);
                final TextView btn2 = (TextView) convertView.findViewById(R.id.btn2);


                name2.setText(itemList.get(1).getName());
                ImageLoader.getInstance().displayImage(itemList.get(1).getPhotos(), img2);// 显示图片
                distance2.setText(GetDistance
                        .conversionDistance(itemList.get(1).getBranchStore()
                                .getDistance()));
                desc2.setText(itemList.get(1).getSellPoint());

            // Same open-time rule as the first card: an empty open time or a started grab enables
            // the claim or order button.
            if(itemList.get(1).getOpenGrabTime().equals("") || TimeUtil.isOpenGrab(itemList.get(1).getOpenGrabTime())){
                    if (itemList.get(1).isFree()) {
                        price2.setTextColor(Color.parseColor("#DADADA"));
                        price2.setTextSize(12);
                        price2.setText("已领" + itemList.get(1).getReceiveNum());
                        btn2.setText("免费领取");

                        btn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(Preferences.getUserId()!=null){
                                mReceive.getFreeCoupon(context ,itemList.get(1));
                                mReceive.setReceiveResultListener(new ReceiveResultListener() {
                                    @Override
                                    public void receiveSuccess(boolean result) {
                                        if (result) {
                                            itemList.get(1).setReceiveNum(itemList.get(1).getReceiveNum() + 1);
                                            price2.setText("已领" + itemList.get(1).getReceiveNum());
                                        }
                                    }
                                });}else {
                                    context.startActivity(new Intent(context, LoginActivity.class));
                                }
                            }
                        });
                    } else {
                        btn2.setText("立即抢劵");
                        price2.setTextColor(Color.parseColor("#Ff9000"));
                        price2.setTextSize(17);
                        price2.setText(String.valueOf('¥') + itemList.get(1).getPresentPrice());
                        btn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(Preferences.getUserId()!=null){
                                PlaceOrderUtil.submitOrder(context ,itemList.get(1));}else
                                {
                                    context.startActivity(new Intent(context, LoginActivity.class));
                                }
                            }
                        });
                    }
                }else{
                    price2.setTextColor(Color.parseColor("#DADADA"));
                    price2.setTextSize(12);
                    // Cleared for the same reason as the first card: a recycled row may still
                    // carry another coupon's listener.
                    btn2.setOnClickListener(null);
                    btn2.setClickable(false);
                    Map<String, String> map = TimeUtil.getOpenTime(itemList.get(1).getOpenGrabTime());
                    if(map!=null){
                        btn2.setText(map.get("ToOpen"));
                        price2.setText(map.get("openTime"));
                    }

                }
                // Tapping the second card opens CouponDetailActivity for the second coupon of the
                // pair.
                vh.tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CouponDetailActivity.class);
                        intent.putExtra("itemid", itemList.get(1).getId());
                        intent.putExtra("officeid", itemList.get(1).getBranchStore().getId());
                        context.startActivity(intent);

                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the second slot's space in the row layout when
                // an odd last row has only one coupon.
                vh.tv2.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Appends to the stored list without re-sorting and without calling notifyDataSetChanged, so
     * the caller must notify for it to appear. The new coupon fills the second slot of the last
     * row, or starts a new row when the count was even.
     */
    public void addItem(Coupon coupon) {
        this.list.add(coupon);
    }
}
