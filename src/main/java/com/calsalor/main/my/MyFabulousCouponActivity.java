/*
 * Shows the coupons the user has liked. Coupon ids saved on the device are read and sent in one
 * background request. The returned list is posted back through a handler, which fills the list
 * view or shows the empty view. The worker thread writes the list field and then sends a message.
 * The handler, created along with the activity on the main thread, reads that field and binds the
 * adapter and the item clicks. Each row takes one of three states from its coupon: a countdown
 * before grabbing opens, a free claim button, or a plain price.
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
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 我赞过的优惠券
 */
public class MyFabulousCouponActivity extends TActivityWhite implements
		View.OnClickListener {
	private View my_fabulous_back;
	private ListView my_fabulous_listview;
	private View empty;
	private List<CollectionCoupon> list;
	/**
	 * Ids as read from local storage in getInfo; they are used only there, to build the request
	 * string.
	 */
	private List<String> couponIds;
	/**
	 * Built by getInfo: ids "12" and "34" give "12,34," with a trailing comma, sent as the "ids"
	 * parameter.
	 */
	private String ids = "";
	private Map<String, Object> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fabulous_coupon);
		init();
	}

	private void init() {
		empty = findViewById(R.id.empty);
		// 返回键
		my_fabulous_back = findViewById(R.id.my_fabulous_back);
		my_fabulous_back.setOnClickListener(this);

		my_fabulous_listview = (ListView) findViewById(R.id.my_fabulous_listview);

		getInfo();
	}

	void getInfo() {
		// With no saved ids the request is skipped and the empty view is shown at once.
		couponIds = SaveUser.readFabulousCoupon(this);
		if (couponIds != null && couponIds.size() > 0) {
			for (String id : couponIds) {
				ids += id + ",";
			}
			// The network call runs off the main thread, and its result reaches the views only
			// through handlerResult.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
						paramList.add(new BasicNameValuePair("type", "1"));
						paramList.add(new BasicNameValuePair("ids", ids));

						list = ServerMain
								.getCouponList(
										getResources().getString(
												R.string.path)
												+ getResources().getString(
														R.string.shoppingCart),
												paramList);
						// If getCouponList throws, the stack trace is printed and no message is
						// sent, so the views keep the state the layout gives them.
						handlerResult.sendMessage(new Message());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			empty.setVisibility(View.VISIBLE);
			my_fabulous_listview.setVisibility(View.GONE);
		}
	}

	Handler handlerResult = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null or empty result from the server is handled the same way as having no saved
			// ids.
			if (list != null && list.size() > 0) {
				empty.setVisibility(View.GONE);
				my_fabulous_listview.setVisibility(View.VISIBLE);
				my_fabulous_listview
						.setAdapter(new MyFabulousCouponActivity.fabulousCouponAdapter());

				my_fabulous_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The detail screen gets the coupon id and its branch store id, looked up
						// by the clicked position in the same list the adapter shows.
						Intent intent = new Intent(MyFabulousCouponActivity.this,
								CouponDetailActivity.class);
						intent.putExtra("itemid", list.get(position)
								.getCoupon().getId());
						intent.putExtra("officeid", list.get(position)
								.getCoupon().getBranchStore().getId());
						startActivity(intent);
					}
				});
			} else {
				empty.setVisibility(View.VISIBLE);
				my_fabulous_listview.setVisibility(View.GONE);
			}
		}
	};

	
	/**
	 * Adapter that reads the activity's list field directly on every call and returns the position
	 * as the item id.
	 */
	class fabulousCouponAdapter extends BaseAdapter {

		public int getCount() {

			return list.size();
		}

		public Object getItem(int index) {

			return list.get(index);
		}

		public long getItemId(int index) {

			return index;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewgroup) {

			// A new row is inflated on every call and the recycled view is ignored, so no
			// visibility or listener set for an earlier row carries over.
			view = View.inflate(MyFabulousCouponActivity.this,
					R.layout.fabulous_coupon_item, null);

			ImageView fabulous_img = (ImageView) view
					.findViewById(R.id.fabulous_img);
			TextView fabulous_name = (TextView) view
					.findViewById(R.id.fabulous_name);
			TextView fabulous_desc = (TextView) view
					.findViewById(R.id.fabulous_desc);
			TextView text_btn = (TextView) view.findViewById(R.id.text_btn);
			TextView fabulous_price = (TextView) view
					.findViewById(R.id.fabulous_price);
			TextView rmb = (TextView) view.findViewById(R.id.rmb);
			
			ImageLoader.getInstance().displayImage(
					list.get(i).getCoupon().getPhotos(), fabulous_img);
			fabulous_name.setText(list.get(i).getCoupon().getName());
			fabulous_desc.setText(list.get(i).getCoupon().getSellPoint());
			rmb.setText("\u00a5");
			fabulous_price.setText(list.get(i).getCoupon().getPresentPrice());

			// An open-grab time that is set but not yet reached hides the price and shows the
			// "ToOpen" text from TimeUtil.getOpenTime. An empty string skips this branch, and the
			// free and priced cases are checked next.
			if (!list.get(i).getCoupon().getOpenGrabTime().equals("")
					&& !TimeUtil.isOpenGrab(list.get(i).getCoupon()
							.getOpenGrabTime())) {
				Map<String, String> map = TimeUtil.getOpenTime(list.get(i)
						.getCoupon().getOpenGrabTime());
				fabulous_price.setVisibility(View.GONE);
				rmb.setVisibility(View.GONE);
				text_btn.setText(map.get("ToOpen"));
				
			} else if (list.get(i).getCoupon().isFree()) {

				rmb.setVisibility(View.GONE);
				fabulous_price.setVisibility(View.GONE);
				text_btn.setText("免费领取");
				text_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Claiming needs a stored user id; without one the login screen opens
						// instead.
						if (Preferences.getUserId() != null) {
							PlaceOrderUtil.getFreeCoupon(MyFabulousCouponActivity.this,
									list.get(i).getCoupon());
						} else {
							startActivity(new Intent(MyFabulousCouponActivity.this,
									LoginActivity.class));
						}
					}
				});
			} else {
				// Priced coupons show the currency sign and price and hide the action button.
				rmb.setVisibility(View.VISIBLE);
				fabulous_price.setVisibility(View.VISIBLE);
				text_btn.setVisibility(View.GONE);
			}
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled, and it closes the screen.
		switch (v.getId()) {
		// 返回
			case R.id.my_fabulous_back :
				finish();
				break;

			default :
				break;
		}
	}
}
