/*
 * Fills one list row per coupon the user holds, using a layout the caller supplies, with the
 * coupon's photo, name, end time and number of codes. getView reads the MyAllCoupon at the row
 * position, looks up four fixed view ids in the inflated layout and passes the photo URL to the
 * shared ImageLoader.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalor.R;
import com.calsalor.entity.MyAllCoupon;

import java.util.List;

public class MyCouponAtapter extends BaseAdapter {
	private List<MyAllCoupon> list;
	private Context context;
	/**
	 * Layout inflated for every row; it must contain my_coupon_img, my_coupon_name, my_coupon_time
	 * and my_coupon_num, because the found views are used without null checks.
	 */
	private int resouse;

	public MyCouponAtapter(List<MyAllCoupon> list, Context context,
			int resouse) {
		super();
		this.list = list;
		this.context = context;
		this.resouse = resouse;
	}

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
	public View getView(int i, View view, ViewGroup viewgroup) {
		View v = View.inflate(context, resouse, null);
		ImageView my_coupon_img = (ImageView) v	.findViewById(R.id.my_coupon_img);
		TextView my_coupon_name = (TextView) v	.findViewById(R.id.my_coupon_name);
		TextView my_coupon_time = (TextView) v	.findViewById(R.id.my_coupon_time);
		TextView my_coupon_num = (TextView) v	.findViewById(R.id.my_coupon_num);
		ImageLoader.getInstance().displayImage(
				list.get(i).getCoupon().getPhotos(), my_coupon_img);
		my_coupon_name.setText(list.get(i).getCoupon().getName());
		my_coupon_time.setText(list.get(i).getCoupon().getEndTime());
		// A null code list shows 0; otherwise the list size is shown, so three codes show 3.
		my_coupon_num.setText(list.get(i).getCouponCodeList() == null ? "0"
				: list.get(i).getCouponCodeList().size() + "");

		return v;
	}

}
