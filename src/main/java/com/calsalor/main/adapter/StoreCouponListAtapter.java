/*
 * Builds one row per coupon of a store: a type icon, name, expiry, and a price or claim area with
 * an action button. A coupon whose grab time is set and not yet open shows countdown texts from
 * TimeUtil and gets no button action. Otherwise a free coupon shows its claim count and a claim
 * button backed by ReceiveUtil, and a paid coupon shows its price and a buy button that submits an
 * order through PlaceOrderUtil. Both actions check for a stored user ID first and open
 * LoginActivity when there is none.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.config.Preferences;
import com.calsalor.entity.Coupon;
import com.calsalor.main.coupon.GetCouponType;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.order.PlaceOrderUtil;
import com.calsalor.main.order.ReceiveResultListener;
import com.calsalor.main.order.ReceiveUtil;
import com.calsalor.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class StoreCouponListAtapter extends BaseAdapter{
	private List<Coupon> list;
	private Context context;
	/**
	 * One instance serves every row. Each free-claim tap starts the request and then registers its
	 * row's result listener on this instance.
	 */
	private ReceiveUtil mReceive = new ReceiveUtil();
	/**
	 * Layout resource inflated for each row; it must contain every view ID looked up in getView.
	 */
	private int resouse;
	private Map<String, Object>  map =null;
	public StoreCouponListAtapter(List<Coupon> list,Context context,int resouse){
		this.list = list;
		this.context = context;
		this.resouse = resouse;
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
		View itemView = View.inflate(context, resouse, null);
		ImageView coupon_type = (ImageView) itemView.findViewById(R.id.coupon_type);
		TextView coupon_name = (TextView) itemView.findViewById(R.id.coupon_name);
		TextView coupon_end_time = (TextView) itemView.findViewById(R.id.coupon_end_time);
		final TextView coupon_money = (TextView) itemView.findViewById(R.id.coupon_money);
		TextView btn_text = (TextView) itemView.findViewById(R.id.btn_text);
		// The type icon is set first, then replaced with the free icon for free coupons.
		coupon_type.setBackgroundResource(GetCouponType.getCouponTypeResour(list.get(position).getType()));
		if(list.get(position).isFree()){
			coupon_type.setBackgroundResource(R.mipmap.mf);
		}
		coupon_name.setText(list.get(position).getName());
		coupon_end_time.setText("有效期至 "+list.get(position).getEndTime());
		// An empty grab time counts as open. getOpenGrabTime must not be null, since equals is
		// called on it. If TimeUtil returns no map, the texts keep their layout values.
		if(!list.get(position).getOpenGrabTime().equals("")&&!TimeUtil.isOpenGrab(list.get(position).getOpenGrabTime())){
			coupon_money.setTextSize(13);
			coupon_money.setTextColor(Color.parseColor("#999999"));
			Map<String, String> map = TimeUtil.getOpenTime(list.get(position).getOpenGrabTime());
			if(map!=null){
				btn_text.setText(map.get("openTime"));
				coupon_money.setText(map.get("ToOpen"));
			} 
		}else{
			if(list.get(position).isFree()){
				coupon_money.setTextColor(Color.parseColor("#999999"));
				coupon_money.setTextSize(13);
				// Shows how many have been claimed; a successful claim below adds one locally,
				// e.g. 4 becomes "已领5", without reloading.
				coupon_money.setText("已领"+list.get(position).getReceiveNum());
				btn_text.setText("免费领取");
				btn_text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Preferences.getUserId() != null) {
							mReceive.getFreeCoupon(context, list.get(position));
							mReceive.setReceiveResultListener(new ReceiveResultListener() {
								@Override
								public void receiveSuccess(boolean result) {
									if(result){
										list.get(position).setReceiveNum(list.get(position).getReceiveNum()+1);
										 coupon_money.setText("已领"+list.get(position).getReceiveNum());
									}
								}
							});
						} else {
							context.startActivity(new Intent(context,LoginActivity.class));
						}
					}
				});
			}else{
				// Paid coupon: the price is shown large in orange as "¥" plus the present price.
				btn_text.setText("抢购");
				coupon_money.setTextColor(Color.parseColor("#Ff9000"));
				coupon_money.setTextSize(18);
				coupon_money.setText(String.valueOf('¥')+list.get(position).getPresentPrice());
				btn_text.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null user ID is taken as logged out, so the user is sent to login
						// instead of submitting.
						if (Preferences.getUserId() != null) {
							PlaceOrderUtil.submitOrder(context, list.get(position));
						} else {
							context.startActivity(new Intent(context,LoginActivity.class));
						}
					}
				});
			} 
		}
		
		return itemView;
	}

}
