/*
 * Builds one list row per BranchStore, showing a store card plus up to two coupon cards, with a
 * "more" link when a store has over two coupons. getView inflates a fresh row on every call and
 * chooses the coupon layout by coupon count: none hides the coupon area, one hides the second
 * slot, two show both, and more than two also shows the link. Each coupon button depends on its
 * grab time and price type. An unopened coupon shows a countdown. An open free coupon shows a
 * claim button, and an open paid coupon shows its price. Claims go through one ReceiveUtil shared
 * by every row, and a successful claim raises the count stored in the coupon object.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.config.Preferences;
import com.calsalor.entity.BranchStore;
import com.calsalor.entity.Coupon;
import com.calsalor.main.coupon.BranchStoreDetailActivity;
import com.calsalor.main.coupon.CouponDetailActivity;
import com.calsalor.main.coupon.StoreCouponListActivity;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.order.ReceiveResultListener;
import com.calsalor.main.order.ReceiveUtil;
import com.calsalor.ui.StarBar;
import com.calsalor.util.GetDistance;
import com.calsalor.util.TimeUtil;

import java.util.List;
import java.util.Map;

public  class  ClassificationAdapter extends BaseAdapter {
	/**
	 * Filled by the constructor from a raw List, so each element is assumed to be a BranchStore;
	 * getView casts nothing but calls BranchStore and Coupon getters on it.
	 */
	private List<BranchStore> list;
	private Context context;
	NimApplication application=null;
	private Map<String, Object> map=null;
	/**
	 * One instance serves every row and every claim click; each click sets a new result listener
	 * on it after starting the request.
	 */
	private ReceiveUtil mReceive=new ReceiveUtil();
	/**
	 * The application context must be a NimApplication, or the cast throws ClassCastException when
	 * the adapter is created.
	 */
	public  ClassificationAdapter(List list, Context context){
		this.list=list;
		this.context=context;
		this.application=(NimApplication) context.getApplicationContext();
	}
	/**
	 * Row count follows the list directly, so the caller must pass a non-null list.
	 */
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int i) {
		return list.get(i);
	}
	
	/**
	 * The row id is just the position, so ids are not stable if the list is reordered.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final  View v;
		// Inflates a new row on every call instead of reusing the recycled view, so every
		// visibility and listener starts from the layout defaults and never carries state over
		// from another store.
		v=View.inflate(context, R.layout.classification_item,null);//加载布局
		//-------------卡片
		//---组件
		View nearby_item_store=v.findViewById(R.id.nearby_item_store);
		View neraby_item_2=v.findViewById(R.id.neraby_item_2);
		final TextView more=(TextView) v.findViewById(R.id.more);
		View more_view=v.findViewById(R.id.more_view);
		View nearby_item_coupon1=v.findViewById(R.id.nearby_item_coupon1);
		View nearby_item_coupon2=v.findViewById(R.id.nearby_item_coupon2);
		final ImageView nearby_item_coupon1_img=(ImageView) v.findViewById(R.id.nearby_item_coupon1_img);
		final TextView nearby_item_coupon1_name=(TextView) v.findViewById(R.id.nearby_item_coupon1_name);
		final TextView nearby_item_coupon1_receive=(TextView) v.findViewById(R.id.nearby_item_coupon1_receive) ;
		final TextView nearby_item_coupon1_freebtn=(TextView) v.findViewById(R.id.nearby_item_coupon1_freebtn) ;
		final ImageView nearby_item_coupon2_img=(ImageView) v.findViewById(R.id.nearby_item_coupon2_img);
		final TextView nearby_item_coupon2_name=(TextView) v.findViewById(R.id.nearby_item_coupon2_name);
		final TextView nearby_item_coupon2_receive=(TextView) v.findViewById(R.id.nearby_item_coupon2_receive) ;
		final TextView nearby_item_coupon2_freebtn=(TextView) v.findViewById(R.id.nearby_item_coupon2_freebtn) ;
		// Tapping the store card opens the store detail screen with the store id under the key
		// "officeId".
		nearby_item_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, BranchStoreDetailActivity.class);
				intent.putExtra("officeId",list.get(i).getId());
				context.startActivity(intent);
			}
		});
		//-------------卡片
		//组件
		final TextView branchstore_name=(TextView) v.findViewById(R.id.branchstore_name);
		final TextView branchstore_address=(TextView) v.findViewById(R.id.branchstore_address);
		final TextView branchstore_distance=(TextView) v.findViewById(R.id.branchstore_distance);
		final TextView branchstore_stars_text=(TextView) v.findViewById(R.id.branchstore_stars_text) ;
		final StarBar starBar=(StarBar) v.findViewById(R.id.branchstore_starbar) ;
		final ImageView branchstore_dai=(ImageView) v.findViewById(R.id.branchstore_dai) ;
		final ImageView branchstore_ti=(ImageView) v.findViewById(R.id.branchstore_ti) ;
		final ImageView branchstore_man=(ImageView) v.findViewById(R.id.branchstore_man) ;
		final ImageView branchstore_mian=(ImageView) v.findViewById(R.id.branchstore_mian) ;
		final ImageView branchstore_zhe=(ImageView) v.findViewById(R.id.branchstore_zhe) ;
		//-------------卡片--优惠券
		if (list.get(i).getCoupons()!=null&&list.get(i).getCoupons().size()>0){
			//一张券
			if (list.get(i).getCoupons().size()==1){
				// With exactly one coupon, the second slot and the "more" row are hidden, and only
				// index 0 is bound.
				neraby_item_2.setVisibility(View.GONE);
				more_view.setVisibility(View.GONE);
				nearby_item_coupon1_name.setText(list.get(i).getCoupons().get(0).getName());
				//优惠券名
				ImageLoader.getInstance().displayImage(list.get(i).getCoupons().get(0).getPhotos(),nearby_item_coupon1_img);
				//优惠券图片
				if (list.get(i).getCoupons().get(0).getOpenGrabTime().equals("")||TimeUtil.isOpenGrab(list.get(i).getCoupons().get(0).getOpenGrabTime())){
				   //时间为空,或者已经开抢
					if (list.get(i).getCoupons().get(0).isFree()){
						// An open free coupon gets an orange background with white 13sp text and a
						// "已领" count. Its button claims the coupon.
						nearby_item_coupon1_freebtn.setBackgroundResource(R.drawable.bg_solid_orange4);
						nearby_item_coupon1_freebtn.setTextColor(Color.parseColor("#ffffff"));
						nearby_item_coupon1_freebtn.setTextSize(13);
						nearby_item_coupon1_receive.setText("已领"+list.get(i).getCoupons().get(0).getReceiveNum());
						nearby_item_coupon1_freebtn.setText("免费领取");
						// A claim needs a non-null user id from Preferences; without it the tap
						// only opens LoginActivity and no request is sent.
						nearby_item_coupon1_freebtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(Preferences.getUserId()!=null){
									mReceive.getFreeCoupon(context,list.get(i).getCoupons().get(0));
								       // The listener is attached to the shared ReceiveUtil right
								       // after getFreeCoupon is called for this coupon.
								       mReceive.setReceiveResultListener(new ReceiveResultListener() {
						           	          @Override
										      public void receiveSuccess(boolean result) {
												   // On success the count is raised in the Coupon
												   // object itself, not just in the label, so a later
												   // getView keeps it. For example, a count of 5
												   // becomes 6 and the label reads "已领6".
												   if(result){
													   //领券成功，增加已领取数量
													   list.get(i).getCoupons().get(0).setReceiveNum(list.get(i).getCoupons().get(0).getReceiveNum()+1);
													   nearby_item_coupon1_receive.setText("已领"+list.get(i).getCoupons().get(0).getReceiveNum());
									               }
						          	          }
					                     });
								}
								else{
									//没有登陆
									context.startActivity(new Intent(context, LoginActivity.class));
								}
							}
						});
						}else {
						nearby_item_coupon1_receive.setText("已售"+list.get(i).getCoupons().get(0).getReceiveNum());
						nearby_item_coupon1_freebtn.setBackgroundColor(Color.parseColor("#FFFFFF"));
						nearby_item_coupon1_freebtn.setTextSize(18);
						nearby_item_coupon1_freebtn.setTextColor(Color.parseColor("#Ff9000"));
						nearby_item_coupon1_freebtn.setText("\u00A5"+list.get(i).getCoupons().get(0).getPresentPrice());
				        }
				}
				else{
					//显示距离开抢天数
					nearby_item_coupon1_freebtn.setBackgroundResource(R.drawable.bg_solid_orange4);
					nearby_item_coupon1_freebtn.setTextColor(Color.parseColor("#ffffff"));
					nearby_item_coupon1_freebtn.setTextSize(13);
					// Used when the grab time is set and not yet reached. The map supplies
					// "openTime" for the count label and "ToOpen" for the button. If it is null,
					// both views keep their layout text and the button has no click listener.
					Map<String,String> map = TimeUtil.getOpenTime(list.get(i).getCoupons().get(0).getOpenGrabTime());
					if(map!=null){
						nearby_item_coupon1_receive.setText(map.get("openTime"));
						nearby_item_coupon1_freebtn.setText(map.get("ToOpen"));
					}
				}
				// Tapping the coupon card opens its detail screen with the coupon id as "itemid"
				// and the store id as "officeid", a lowercase key unlike the store card's
				// "officeId".
				nearby_item_coupon1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context, CouponDetailActivity.class);
						intent.putExtra("itemid", list.get(i).getCoupons().get(0).getId());
						intent.putExtra("officeid",list.get(i).getId());
						context.startActivity(intent);
					}
				});
			}
			//两张及以上券
			else if(list.get(i).getCoupons().size()>=2){
				//等于2张  隐藏查看更多按钮
				if(list.get(i).getCoupons().size()==2){
					// Exactly two coupons fill both slots, so the "more" row is hidden.
					more_view.setVisibility(View.GONE);
				}
				else{
					//大于两张显示查看更多按钮
					more_view.setVisibility(View.VISIBLE);
					// Counts the coupons beyond the two shown. For example, 5 coupons give
					// "其他3个优惠劵".
					more.setText("其他"+(list.get(i).getCoupons().size()-2)+"个优惠劵");
					more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent otherIntent=new Intent(context, StoreCouponListActivity.class);
							Bundle bundle=new Bundle();
							// The store's whole coupon list, including the two already shown, goes
							// to the list screen as one Serializable extra named
							// "otherCouponList".
							bundle.putSerializable("otherCouponList",list.get(i).getCoupons());
							otherIntent.putExtras(bundle);
							context.startActivity(otherIntent);
						}
					});
				}
				//优惠券一
				nearby_item_coupon1_name.setText(list.get(i).getCoupons().get(0).getName());
				//优惠券名
				ImageLoader.getInstance().displayImage(list.get(i).getCoupons().get(0).getPhotos(),nearby_item_coupon1_img);
				//优惠券图片
				if (list.get(i).getCoupons().get(0).getOpenGrabTime().equals("")||TimeUtil.isOpenGrab(list.get(i).getCoupons().get(0).getOpenGrabTime())){
					//时间为空或者已经开抢
					if (list.get(i).getCoupons().get(0).isFree()){
						// Slot one in the two-or-more case follows the same grab-time, free and
						// paid rules as the single-coupon case, still reading index 0.
						nearby_item_coupon1_freebtn.setBackgroundResource(R.drawable.bg_solid_orange4);
						nearby_item_coupon1_freebtn.setTextColor(Color.parseColor("#ffffff"));
						nearby_item_coupon1_freebtn.setTextSize(13);
						nearby_item_coupon1_receive.setText("已领"+list.get(i).getCoupons().get(0).getReceiveNum());
						nearby_item_coupon1_freebtn.setText("免费领取");
						nearby_item_coupon1_freebtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(Preferences.getUserId()!=null){
									mReceive.getFreeCoupon(context,list.get(i).getCoupons().get(0));
									mReceive.setReceiveResultListener(new ReceiveResultListener() {
										@Override
										public void receiveSuccess(boolean result) {
											if(result){
												//领券成功，增加已领取数量
												list.get(i).getCoupons().get(0).setReceiveNum(list.get(i).getCoupons().get(0).getReceiveNum()+1);
												nearby_item_coupon1_receive.setText("已领"+list.get(i).getCoupons().get(0).getReceiveNum());
											}
										}
									});
								}
								else{
									//没有登陆
									context.startActivity(new Intent(context, LoginActivity.class));
								}
							}
						});
					}else {
						nearby_item_coupon1_receive.setText("已售"+list.get(i).getCoupons().get(0).getReceiveNum());
						nearby_item_coupon1_freebtn.setBackgroundColor(Color.parseColor("#FFFFFF"));
						nearby_item_coupon1_freebtn.setTextColor(Color.parseColor("#Ff9000"));
						nearby_item_coupon1_freebtn.setTextSize(18);
						nearby_item_coupon1_freebtn.setText("\u00A5"+list.get(i).getCoupons().get(0).getPresentPrice());
					}
				}
				else{
					//显示距离开抢天数
					nearby_item_coupon1_freebtn.setBackgroundResource(R.drawable.bg_solid_orange4);
					nearby_item_coupon1_freebtn.setTextColor(Color.parseColor("#ffffff"));
					nearby_item_coupon1_freebtn.setTextSize(13);
					Map<String,String> map = TimeUtil.getOpenTime(list.get(i).getCoupons().get(0).getOpenGrabTime());
					if(map!=null){
						nearby_item_coupon1_receive.setText(map.get("openTime"));
						nearby_item_coupon1_freebtn.setText(map.get("ToOpen"));
					}
				}

				nearby_item_coupon1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context, CouponDetailActivity.class);
						intent.putExtra("itemid", list.get(i).getCoupons().get(0).getId());
						intent.putExtra("officeid",list.get(i).getId());
						context.startActivity(intent);
					}
				});
				//优惠券二
				nearby_item_coupon2_name.setText(list.get(i).getCoupons().get(1).getName());
				// Slot two reads index 1 and applies the same rules, writing to the second set of
				// views.
				ImageLoader.getInstance().displayImage(list.get(i).getCoupons().get(1).getPhotos(),nearby_item_coupon2_img);
				if (list.get(i).getCoupons().get(1).getOpenGrabTime().equals("")||TimeUtil.isOpenGrab(list.get(i).getCoupons().get(1).getOpenGrabTime())){

					if (list.get(i).getCoupons().get(1).isFree()){
						//如果券免费
						nearby_item_coupon2_freebtn.setBackgroundResource(R.drawable.bg_solid_orange4);
						nearby_item_coupon2_freebtn.setTextColor(Color.parseColor("#ffffff"));
						nearby_item_coupon2_freebtn.setTextSize(13);
						nearby_item_coupon2_receive.setText("已领"+list.get(i).getCoupons().get(1).getReceiveNum());
						nearby_item_coupon2_freebtn.setText("免费领取");
						nearby_item_coupon2_freebtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							       //如果已经登陆，直接领取
								if(Preferences.getUserId()!=null){
									 // Uses the same shared ReceiveUtil as slot one, passing the
									 // coupon at index 1.
									 mReceive.getFreeCoupon(context,list.get(i).getCoupons().get(1));
									 mReceive.setReceiveResultListener(new ReceiveResultListener() {
										@Override
										public void receiveSuccess(boolean result) {
											if(result){
												// Raises the claimed count of the second coupon in
												// place, matching slot one's handling.
												list.get(i).getCoupons().get(1).setReceiveNum(list.get(i).getCoupons().get(1).getReceiveNum()+1);
												nearby_item_coupon2_receive.setText("已领"+list.get(i).getCoupons().get(1).getReceiveNum());
											}
										}
									});
								}
								else{
									//没有登陆，跳转登陆页面
									context.startActivity(new Intent(context, LoginActivity.class));
								}
							}
						});
					}else {
						//如果不免费
						nearby_item_coupon2_receive.setText("已售" + list.get(i).getCoupons().get(1).getReceiveNum());
						nearby_item_coupon2_freebtn.setBackgroundColor(Color.parseColor("#FFFFFF"));
						nearby_item_coupon2_freebtn.setTextColor(Color.parseColor("#Ff9000"));
						nearby_item_coupon2_freebtn.setTextSize(18);
						nearby_item_coupon2_freebtn.setText("\u00A5" + list.get(i).getCoupons().get(1).getPresentPrice());
					}
				}
				else{
					//显示距离开抢天数
					nearby_item_coupon2_freebtn.setBackgroundResource(R.drawable.bg_solid_orange4);
					nearby_item_coupon2_freebtn.setTextColor(Color.parseColor("#ffffff"));
					nearby_item_coupon2_freebtn.setTextSize(13);
					Map<String,String> map = TimeUtil.getOpenTime(list.get(i).getCoupons().get(1).getOpenGrabTime());
					if(map!=null){
						nearby_item_coupon2_receive.setText(map.get("openTime"));
						nearby_item_coupon2_freebtn.setText(map.get("ToOpen"));
					}
				}
				// Opens the detail screen for the coupon at index 1, with the same store id.
				nearby_item_coupon2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context, CouponDetailActivity.class);
						intent.putExtra("itemid", list.get(i).getCoupons().get(1).getId());
						intent.putExtra("officeid",list.get(i).getId());
						context.startActivity(intent);
					}
				});
			}
				} else{
					// Runs when the coupon list is null or empty: both coupon cards and the "more"
					// row are hidden, leaving only the store card.
					nearby_item_coupon2.setVisibility(View.GONE);
					nearby_item_coupon1.setVisibility(View.GONE);
					more_view.setVisibility(View.GONE);
		        }
			//-------------卡片
			branchstore_name.setText(list.get(i).getName());
			// The store card is filled for every row, whatever the coupon branch. The address line
			// shows the business area name, and the distance is formatted by
			// GetDistance.conversionDistance.
			branchstore_address.setText(list.get(i).getBusinessAreaName());
			//距离
			branchstore_distance.setText(GetDistance.conversionDistance(list.get(i).getDistance()));
			//星评分
			branchstore_stars_text.setText(list.get(i).getStars()+"分");
			// The same star value drives both the "分" text and the StarBar, so the two always
			// agree.
			starBar.setStarMark(list.get(i).getStars());
			//是否含有该属性
			if(list.get(i).isDai()){
				// Each of the five badges is set to VISIBLE or GONE from its own boolean. GONE
				// removes the icon's space, so the shown badges close up with no gaps.
				branchstore_dai.setVisibility(View.VISIBLE);
			}else{branchstore_dai.setVisibility(View.GONE);}
			if(list.get(i).isTi()){
				branchstore_ti.setVisibility(View.VISIBLE);
			}else{branchstore_ti.setVisibility(View.GONE);}
			if(list.get(i).isman()){
				branchstore_man.setVisibility(View.VISIBLE);
			}else{branchstore_man.setVisibility(View.GONE);}
			if(list.get(i).isMian()){
				branchstore_mian.setVisibility(View.VISIBLE);
			}else{branchstore_mian.setVisibility(View.GONE);}
			if(list.get(i).isZhe()){
				branchstore_zhe.setVisibility(View.VISIBLE);
			}else{branchstore_zhe.setVisibility(View.GONE);}
		// Returns the newly inflated row with all listeners bound to position i, so every click
		// reads the list entry at that position when it is tapped.
		return v;
	}


}
