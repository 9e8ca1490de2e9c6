/*
 * Shows one owned coupon from the myCoupon extra: its image, name and end date at the top, and
 * below them a list of its codes with a status label for each.
 */
package com.calsalor.main.order;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.CouponCode;
import com.calsalor.entity.MyAllCoupon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券详情：优惠券及其券码和状态
 */
public class MyCouponDetailActivity extends TActivityWhite {
    //券码状态 0：已过期 1：未消费 2：已消费 3：转移中 4：退款中 5：已退款
    private static final String[] STATUS = {"已过期", "未消费", "已消费", "转移中", "退款中", "已退款"};
    /**
     * Never null once onCreate has run, so the adapter can size itself from it.
     */
    private List<CouponCode> codeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupon_detail);
        // The extra and its coupon must be present, since both are read without null checks.
        MyAllCoupon myCoupon = (MyAllCoupon) getIntent().getSerializableExtra("myCoupon");
        // A null code list becomes empty, so the list shows no rows rather than failing on size().
        codeList = myCoupon.getCouponCodeList() == null ? new ArrayList<CouponCode>() : myCoupon.getCouponCodeList();
        // The coupon's photos value is used as the image address.
        ImageLoader.getInstance().displayImage(myCoupon.getCoupon().getPhotos(), (ImageView) findViewById(R.id.my_coupon_detail_img));
        ((TextView) findViewById(R.id.my_coupon_detail_name)).setText(myCoupon.getCoupon().getName());
        ((TextView) findViewById(R.id.my_coupon_detail_endtime)).setText("有效期至 " + myCoupon.getCoupon().getEndTime());
        ((ListView) findViewById(R.id.my_coupon_detail_codes)).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return codeList.size();
            }

            @Override
            public Object getItem(int i) {
                return codeList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            // Each row shows the code and the STATUS label at its parsed status. For example,
            // status "2" gives 已消费.
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View v = View.inflate(MyCouponDetailActivity.this, R.layout.coupon_code_item, null);
                ((TextView) v.findViewById(R.id.coupon_no)).setText(codeList.get(i).getCouponCode());
                ((TextView) v.findViewById(R.id.coupon_status)).setText(STATUS[Integer.parseInt(codeList.get(i).getCouponStatus())]);
                return v;
            }
        });
        findViewById(R.id.my_coupon_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
