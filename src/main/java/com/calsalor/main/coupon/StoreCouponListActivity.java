/*
 * Lists a store's coupons received in the otherCouponList extra. Tapping one opens
 * CouponDetailActivity with that coupon's id and its branch store id.
 */
package com.calsalor.main.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.Coupon;
import com.calsalor.main.adapter.StoreCouponListAtapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店的全部优惠券
 */
public class StoreCouponListActivity extends TActivityWhite {
    private List<Coupon> couponList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_coupon_list);
        // Unchecked cast of the Serializable extra. A missing extra becomes an empty list, so the
        // adapter and the click handler always have a list to read.
        couponList = (List<Coupon>) getIntent().getSerializableExtra("otherCouponList");
        if (couponList == null) {
            couponList = new ArrayList<Coupon>();
        }
        ListView listView = (ListView) findViewById(R.id.store_coupon_listview);
        // While the list is empty, the ListView hides itself and shows this empty view instead.
        listView.setEmptyView(findViewById(R.id.store_coupon_empty));
        listView.setAdapter(new StoreCouponListAtapter(couponList, this, R.layout.store_coupon_item));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes couponList directly because no header views are added to this
                // ListView.
                Intent intent = new Intent(StoreCouponListActivity.this, CouponDetailActivity.class);
                intent.putExtra("itemid", couponList.get(position).getId());
                // Every coupon here needs a non-null branch store, because its id is read on
                // click.
                intent.putExtra("officeid", couponList.get(position).getBranchStore().getId());
                startActivity(intent);
            }
        });
        findViewById(R.id.store_coupon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
