/*
 * Shows the coupons the user has browsed. getInfo reads the stored coupon ids and joins them into
 * one comma-separated parameter. A background thread fetches the coupon details into the shared
 * list field, then posts an empty Message to handlerResult. On the UI thread, the handler either
 * binds browseCouponAdapter or shows the empty view. The clear action confirms in a dialog, then
 * wipes the stored history and the in-memory list. Each row offers a free claim or a purchase, and
 * asks for login when Preferences has no user id.
 */
package com.calsalor.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.calsalor.main.shoppingCart.view.UIAlertViewOnTitle;
import com.calsalor.util.GetDistance;
import com.calsalor.util.SaveUser;
import com.calsalor.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/** 
 * @Description : 历史浏览
 */
public class MyBrowseCouponActivity extends TActivityWhite implements View.OnClickListener{
	private TextView my_browse_clear;
	private View my_browse_back,empty;
	private List<String> couponIds;
	private ListView my_browse_listview;
	/**
	 * Filled by getInfo, which appends each id followed by a comma, e.g. ids "a" and "b" give
	 * "a,b,".
	 */
	private String ids="";
	/**
	 * Written on the worker thread and read by the handler and adapter; it stays null if the
	 * request throws before assignment.
	 */
	private List<CollectionCoupon> list;
	private Map<String, Object> map = null;
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; the message carries
	 * nothing and the handler reads list instead.
	 */
	Handler handlerResult = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Three outcomes: a non-empty list is shown; a null list shows a request-error toast
			// plus the empty view; an empty list shows the empty view with no toast.
			if (list != null && list.size() > 0) {
				empty.setVisibility(View.GONE);
				my_browse_listview.setVisibility(View.VISIBLE);
				my_browse_listview.setAdapter(new browseCouponAdapter());
				my_browse_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						Intent intent=new Intent(MyBrowseCouponActivity.this,CouponDetailActivity.class);
						// The detail screen receives the coupon id and its branch store id as
						// extras.
						intent.putExtra("itemid", list.get(position).getCoupon().getId());
						intent.putExtra("officeid", list.get(position).getCoupon().getBranchStore().getId());
						startActivity(intent);
					}
				});
			}else{
				if (list == null) {
					Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_SHORT).show();
				}
				empty.setVisibility(View.VISIBLE);
				my_browse_listview.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_browse_coupon);
		init();
		// init must run first, since getInfo may toggle the empty view and list visibility.
		getInfo();
	}

	private void init() {
		empty = findViewById(R.id.empty);
		
		my_browse_clear = (TextView) findViewById(R.id.my_browse_clear);
		my_browse_clear.setOnClickListener(this);
		my_browse_back = findViewById(R.id.my_browse_back);
		my_browse_back.setOnClickListener(this);

		my_browse_listview = (ListView) findViewById(R.id.my_browse_listview);
	}
	// 获取优惠券的信息
	void getInfo() {
		couponIds = SaveUser.readBrowseCoupon(this);
		if (couponIds != null && couponIds.size() > 0) {
			for (String string : couponIds) {
				ids += string + ",";
			}
			// The network request runs off the main thread; the result is handed back only through
			// handlerResult.
			new Thread(new Runnable() {
				public void run() {
					try {
						List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();//添加服务器的请求参数
						paramList.add(new BasicNameValuePair("type", "1"));
						paramList.add(new BasicNameValuePair("ids", ids));
						// 调用获取优惠券列表的方法
						list=ServerMain.getCouponList(getResources().getString(R.string.path)+getResources().getString(R.string.shoppingCart),paramList);
						handlerResult.sendMessage(new Message());
					} catch (Exception e) {
						e.printStackTrace();
						handlerResult.sendMessage(new Message());
					}
				}
				}).start();

		} else {
			// With no stored history, no request is made and the empty view shows at once.
			empty.setVisibility(View.VISIBLE);
			my_browse_listview.setVisibility(View.GONE);
		}
	}

	// 各个控件的单击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_browse_clear:
			showDelDialog_Delete();
			break;
		case R.id.my_browse_back:
			finish();
			break;
		}
	}

	private void showDelDialog_Delete() {
		final UIAlertViewOnTitle delDialog = new UIAlertViewOnTitle(this,"温馨提示", "确定清空浏览记录?", "取消", "确认");
		delDialog.show();
		delDialog.setClicklistener(new UIAlertViewOnTitle.ClickListenerInterface() {

			@Override
			public void doLeft() {
				delDialog.dismiss();
			}

			@Override
			public void doRight() {
				// Passing null to saveBrowseCoupon clears the stored browse history.
				SaveUser.saveBrowseCoupon(null, MyBrowseCouponActivity.this);
				// 没有加载过记录时列表为空
				if (list != null) {
					list.clear();
					// A fresh adapter over the emptied list keeps the ListView consistent with the
					// cleared data.
					my_browse_listview.setAdapter(new browseCouponAdapter());
				}
				empty.setVisibility(View.VISIBLE);
				my_browse_listview.setVisibility(View.GONE);
				delDialog.dismiss();
			}
		});
	}

	// 历史浏览列表
	class browseCouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter reads the activity's list directly; it is only created where list is
			// non-null.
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
		public View getView(final int position, View convertview, ViewGroup arg2) {
			// Each call inflates a new row and ignores convertview, so rows are not recycled.
			View view = View.inflate(MyBrowseCouponActivity.this,R.layout.browse_coupon_item, null);
			ImageView browse_img = (ImageView) view.findViewById(R.id.browse_img);
			TextView browse_name = (TextView) view.findViewById(R.id.browse_name);
			TextView browse_distance = (TextView) view.findViewById(R.id.browse_distance);
			TextView browse_desc = (TextView) view.findViewById(R.id.browse_desc);
			TextView browse_money = (TextView) view.findViewById(R.id.browse_money);
			TextView browse_free = (TextView) view.findViewById(R.id.browse_free);
			
			ImageLoader.getInstance().displayImage(list.get(position).getCoupon().getPhotos(), browse_img);
			browse_name.setText(list.get(position).getCoupon().getName());
			browse_desc.setText(list.get(position).getCoupon().getSellPoint());
			browse_distance.setText(GetDistance.conversionDistance(list.get(position).getCoupon().getBranchStore().getDistance()));
			browse_money.setText("\u00a5" + list.get(position).getCoupon().getPresentPrice());
			// A coupon with a non-empty grab time that TimeUtil says is not yet open shows the
			// price and a "coming soon" label, with no click action.
			if (!list.get(position).getCoupon().getOpenGrabTime().equals("")&& !TimeUtil.isOpenGrab(list.get(position).getCoupon().getOpenGrabTime())) {
				browse_money.setVisibility(View.VISIBLE);
				browse_free.setText("即将开抢");
			} else {
				// Free coupons hide the price and claim through getFreeCoupon; paid ones show the
				// price and order through submitOrder.
				if (list.get(position).getCoupon().isFree()) {
					browse_free.setText("免费领取");
					browse_money.setVisibility(View.GONE);
					browse_free.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With no stored user id, the tap opens LoginActivity instead of
							// placing the claim.
							if (Preferences.getUserId() != null) {
								
								PlaceOrderUtil.getFreeCoupon(MyBrowseCouponActivity.this,list.get(position).getCoupon());
							} else {
								startActivity(new Intent(MyBrowseCouponActivity.this,LoginActivity.class));
							}
						}
					});
				} else {
					browse_money.setVisibility(View.VISIBLE);
					browse_free.setText("抢购");
					browse_free.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Preferences.getUserId() != null) {
								PlaceOrderUtil.submitOrder(MyBrowseCouponActivity.this,list.get(position).getCoupon());
							} else {
								startActivity(new Intent(MyBrowseCouponActivity.this,LoginActivity.class));
							}
						}
					});
				}
			}

			return view;
		}

	}

}
