/*
 * Shows the user's coupons under three tabs, each mapped to a type code sent to the server: all is
 * 5, unused is 1 and used is 2. getContent fetches the coupons for a type on a background thread
 * using the saved token. It keeps the result in list only if that type is still the selected tab,
 * then posts to handler, which rebuilds the adapter or shows the empty view. Pull-to-refresh
 * refetches the current tab, and pullHandler ends the refresh animation once a fetch finishes,
 * whether or not it succeeded. Tapping a row opens the coupon detail, with the coupon passed as a
 * serializable extra.
 */
package com.calsalor.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.entity.MyAllCoupon;
import com.calsalor.main.adapter.MyCouponAtapter;
import com.calsalor.main.nearby.OnSelectChangeListener;
import com.calsalor.main.nearby.SelectMenuView;
import com.calsalor.main.order.MyCouponDetailActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.util.RTPullListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 我的优惠券界面
 * */
public class MyCouponActivity extends TActivityWhite implements View.OnClickListener {
	private View content;
	private List<MyAllCoupon> list;
	private MyCouponAtapter adapter;
	private SelectMenuView my_coupon_selectmenu;
	private View empty;
	/**
	 * Type code of the selected tab, starting at 5 for all. getContent compares against it to drop
	 * replies for a tab no longer shown.
	 */
	private String typeValue = "5";
	private RTPullListView my_coupon_listview;
	private View my_coupon_back;
	private View order_all, order_all_line, order_unuse, order_unuse_line,
			order_use, order_use_line;
	private static final int LOAD_NEW_INFO = 1133;
	/**
	 * Receives a message after every fetch, kept or dropped. It refreshes the current adapter, if
	 * any, and closes the pull-to-refresh header.
	 */
	Handler pullHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_NEW_INFO:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				my_coupon_listview.onRefreshComplete();
				break;
			}
		}
	};
	/**
	 * Runs setList on the main thread after a fetch has kept its result.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			setList();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupon);
		init();
	}

	private void init() {
		order_all = findViewById(R.id.order_all);
		order_all.setOnClickListener(this);
		order_all_line = findViewById(R.id.order_all_line);
		order_unuse = findViewById(R.id.order_unuse);
		order_unuse.setOnClickListener(this);
		order_unuse_line = findViewById(R.id.order_unuse_line);
		order_use = findViewById(R.id.order_use);
		order_use.setOnClickListener(this);
		order_use_line = findViewById(R.id.order_use_line);
		empty = findViewById(R.id.empty);
		content = findViewById(R.id.content);
		my_coupon_selectmenu = (SelectMenuView) findViewById(R.id.my_coupon_selectmenu);
		my_coupon_listview = (RTPullListView) findViewById(R.id.my_coupon_listview);
		my_coupon_back = findViewById(R.id.my_coupon_back);
		my_coupon_back.setOnClickListener(this);
		// The first load uses the default type before the refresh listener is attached.
		getContent(typeValue);
		my_coupon_listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// getContent starts its own worker thread, so this outer thread only hands off to
				// it.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							getContent(typeValue);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});

	}

	private void getContent(final String type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
					// The token comes from Preferences, and type is the code captured when this
					// fetch began.
					valuePairs.add(new BasicNameValuePair("token", Preferences.getToken()));
					valuePairs.add(new BasicNameValuePair("type", type));

					List<MyAllCoupon> result = ServerMain.getMyCouponList(getResources().getString(
							R.string.path)
							+ getResources().getString(R.string.myAllCoupon),
							valuePairs);
					if (type.equals(typeValue)) {// 已切换到别的标签时丢弃旧的结果
						list = result;
						handler.sendMessage(new Message());
					}
				} catch (Exception e) {
					// On failure list is left unchanged and setList does not run, but the refresh
					// header is still closed below.
					e.printStackTrace();
				}
				pullHandler.sendEmptyMessage(LOAD_NEW_INFO);// 数据返回后再结束下拉刷新
			}
		}).start();

	}

	void setList() {
		if (list != null && list.size() > 0) {

			empty.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			// A new adapter is built for every kept result so the rows match the replaced list.
			adapter = new MyCouponAtapter(list, this, R.layout.my_coupon_item);
			my_coupon_listview.setAdapter(adapter);
			my_coupon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) {
					Intent intent = new Intent(MyCouponActivity.this,
							MyCouponDetailActivity.class);
					Bundle bundle = new Bundle();
					// position is offset by one for the pull-to-refresh header
					bundle.putSerializable("myCoupon", list.get(position - 1));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			my_coupon_selectmenu.setOnSelectChangeListener(new OnSelectChangeListener() {

				@Override
				public void onDataChange(Map map) {

				}
			});
		} else {
			// A null or empty list hides the content and shows the empty view.
			empty.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_coupon_back:
			finish();
			break;
		// Each tab sets typeValue before fetching, so a late reply for the previous tab is
		// ignored. It then shows only its own underline.
		case R.id.order_all:
			typeValue = "5";
			getContent("5");
			order_all_line.setVisibility(View.VISIBLE);
			order_unuse_line.setVisibility(View.INVISIBLE);
			order_use_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.order_unuse:
			typeValue = "1";
			getContent("1");
			order_all_line.setVisibility(View.INVISIBLE);
			order_unuse_line.setVisibility(View.VISIBLE);
			order_use_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.order_use:
			typeValue = "2";
			getContent("2");
			order_all_line.setVisibility(View.INVISIBLE);
			order_unuse_line.setVisibility(View.INVISIBLE);
			order_use_line.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
