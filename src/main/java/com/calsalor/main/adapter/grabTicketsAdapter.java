/*
 * Builds one row per DailySpecial in a coupon sale list, showing the coupon's photo, its name, a
 * price and an action label whose behaviour depends on the coupon's open-grab time and free flag.
 * When the grab time is empty or TimeUtil.isOpenGrab accepts it, the label becomes clickable. Free
 * coupons show a struck-through original price and call PlaceOrderUtil.getFreeCoupon, while paid
 * coupons show the present price and call PlaceOrderUtil.submitOrder. Both calls run only while
 * Preferences holds a user id, and otherwise LoginActivity opens. Rows that are not yet open show
 * text from TimeUtil.getOpenTime instead.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalor.R;
import com.calsalor.config.Preferences;
import com.calsalor.entity.DailySpecial;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.order.PlaceOrderUtil;
import com.calsalor.util.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * function:抢购adapter
 **/
public class grabTicketsAdapter extends BaseAdapter {
    
	private List<DailySpecial> list;
	private Context context;
	/**
	 * Layout resource inflated for every row, so it must contain the four grab_tickets_* views
	 * looked up in getView.
	 */
	private int resouse;
	
	public grabTicketsAdapter (List<DailySpecial> list,Context context,int resouse){
		this.list=list;
		this.context=context;
		this.resouse=resouse;
	}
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
		// A fresh row is inflated on every call and convertView is ignored, so the strike-through
		// paint flag and click listeners set below never carry over into another row.
		convertView=View.inflate(context, resouse, null);

		ImageView grab_tickets_img=(ImageView)convertView.findViewById(R.id.grab_tickets_img);
		TextView grab_tickets_price=(TextView)convertView.findViewById(R.id.grab_tickets_price);
		TextView grab_tickets_type=(TextView)convertView.findViewById(R.id.grab_tickets_type);
		TextView grab_tickets_name=(TextView)convertView.findViewById(R.id.grab_tickets_name);
		ImageLoader.getInstance().displayImage(list.get(position).getCoupon().getPhotos(), grab_tickets_img);
		grab_tickets_name.setText(list.get(position).getCoupon().getName());
		// The empty-string test runs first, so isOpenGrab is never asked about an empty time.
		// getOpenGrabTime must not return null, or equals throws NullPointerException.
		if(list.get(position).getCoupon().getOpenGrabTime().equals("")||TimeUtil.isOpenGrab(list.get(position).getCoupon().getOpenGrabTime())){
			if(list.get(position).getCoupon().isFree()){
				grab_tickets_price.setTextColor(Color.parseColor("#DADADA"));//划线价格颜色l
				grab_tickets_price.setTextSize(12);
				grab_tickets_price.setText( "¥"+list.get(position).getCoupon().getOriginPrice());
				// Paint.setFlags replaces every paint flag on the price text with strike-through
				// alone, rather than adding it to the existing flags.
				grab_tickets_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				grab_tickets_type.setText("免费领取");
				grab_tickets_type.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The login check runs when the label is tapped, not when the row is
						// bound, so a user who logs in after the list is drawn can claim without a
						// rebind.
						if (Preferences.getUserId()!=null)
							PlaceOrderUtil.getFreeCoupon(context,list.get(position).getCoupon());
						else context.startActivity(new Intent(context, LoginActivity.class));
					}
				});
			}else{
				grab_tickets_type.setText("立即抢劵");
				grab_tickets_price.setTextColor(Color.parseColor("#Ff9000"));
				grab_tickets_price.setTextSize(17);
				grab_tickets_price.setText( "¥"+list.get(position).getCoupon().getPresentPrice());
				grab_tickets_type.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (Preferences.getUserId()!=null)
							PlaceOrderUtil.submitOrder(context,list.get(position).getCoupon());
						else context.startActivity(new Intent(context, LoginActivity.class));
					}
				});
			}
		}else{
			// Not-yet-open rows use the same grey small style as a struck-through price. If
			// getOpenTime returns null, both TextViews keep their layout text and the label gets
			// no click listener.
			grab_tickets_price.setTextColor(Color.parseColor("#DADADA"));
			grab_tickets_price.setTextSize(12);
			Map<String,String> map= TimeUtil.getOpenTime(list.get(position).getCoupon().getOpenGrabTime());
			if (map!=null){
				// The label shows the map's ToOpen value and the price slot shows its openTime
				// value.
				grab_tickets_type.setText(map.get("ToOpen"));
				grab_tickets_price.setText(map.get("openTime"));
			}
		}
		return convertView;
	}


}
