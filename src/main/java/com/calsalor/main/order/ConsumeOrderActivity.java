/*
 * Shows two swipeable pages of orders, one for coupon orders (type "1") and one for preferential
 * orders (type "2"), each with a status filter of "1" or "4". Each list is loaded on a background
 * thread that stores its result in a field, and a Handler on the main thread then binds that field
 * to the page's ListView. Tapping a row fetches that order's detail on another thread, and
 * handlerResult then opens PreferentialOrderDetailActivity. A receiver registered in init and
 * unregistered in onDestroy reloads both lists when the "ConsumeOrderApplyRefundSuccess" broadcast
 * arrives.
 */
package com.calsalor.main.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.ConsumeOrder;
import com.calsalor.entity.ConsumeOrderDetail;
import com.calsalor.main.coupon.PreferentialOrderDetailActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ConsumeOrderActivity extends TActivityWhite implements
		View.OnClickListener {
	/**
	 * Written by the getOrderListCoupon thread and read on the main thread by couponOrderHandler;
	 * set to null when the request throws.
	 */
	private List<ConsumeOrder> couponConsumeOrderList;
	/**
	 * Written by the getOrderListPreferential thread and read by preferentialOrderHandler; Atapter
	 * also compares list references against it to choose how a row shows its amount.
	 */
	private List<ConsumeOrder> preferentialConsumeOrderList;
	private ListView consume_order_listview;
	private ListView preferential_order_listview;

	private LayoutInflater inflater;
	/**
	 * Written by the getOrderDetail thread and read by handlerResult once that thread posts its
	 * message.
	 */
	private ConsumeOrderDetail consumeOrderDetail;

	private TextView coupon;
	private View order_back, coupon_line;
	private TextView consume_order, consume_order_refund;
	private TextView preferential_order, preferential_order_refund;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before init, because init finds its views in this layout.
		setContentView(R.layout.consume);
		inflater = getLayoutInflater();
		init();
	}

	private ViewPager viewPager; // android-support-v4中的滑动组件
	/**
	 * Index 0 is the coupon page and index 1 the preferential page; onPageSelected, onClick and
	 * the fromPaySuccess check all rely on this order.
	 */
	private ArrayList<View> pageview;// 把需要滑动的页卡添加到这个list中
	private TextView preferential;

	private View preferential_line;

	private void init() {
		order_back = findViewById(R.id.order_back);
		order_back.setOnClickListener(this);
		preferential_line = findViewById(R.id.preferential_line);
		coupon_line = findViewById(R.id.coupon_line);

		preferential = (TextView) findViewById(R.id.preferential);
		preferential.setOnClickListener(this);
		coupon = (TextView) findViewById(R.id.coupon);
		coupon.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// 将要分页显示的View装入数组中
		View view1 = inflater.inflate(R.layout.consume_coupon, null);

		View view2 = inflater.inflate(R.layout.consume_preferential, null);

		// 每个页面的view数据
		pageview = new ArrayList<View>();
		// The order of these two adds fixes the page indexes used elsewhere.
		pageview.add(view1);
		pageview.add(view2);

		consume_order = (TextView) view1.findViewById(R.id.consume_order);
		consume_order.setOnClickListener(this);
		consume_order_refund = (TextView) view1
				.findViewById(R.id.consume_order_refund);
		consume_order_refund.setOnClickListener(this);
		consume_order_listview = (ListView) view1
				.findViewById(R.id.consume_order_listview);
		// The selected filter tab is shown in orange and the other in gray; both pages start on
		// the first tab, which matches status "1" set below.
		consume_order.setTextColor(Color.parseColor("#Ff9000"));
		consume_order_refund.setTextColor(Color.parseColor("#777777"));

		preferential_order = (TextView) view2
				.findViewById(R.id.preferential_order);
		preferential_order.setOnClickListener(this);
		preferential_order_refund = (TextView) view2
				.findViewById(R.id.preferential_order_refund);
		preferential_order_refund.setOnClickListener(this);
		preferential_order_listview = (ListView) view2
				.findViewById(R.id.preferential_order_listview);
		preferential_order.setTextColor(Color.parseColor("#Ff9000"));
		preferential_order_refund.setTextColor(Color.parseColor("#777777"));

		// setView reads pageview, so the pages must be added first.
		setView();

		// Registered here so both lists reload after a refund is confirmed in
		// ConsumeOrderApplyRefundActivity.
		myReceiver_applyRefund = new MyReceiver_ApplyRefund();
		IntentFilter filter_success = new IntentFilter();
		filter_success.addAction("ConsumeOrderApplyRefundSuccess");
		registerReceiver(myReceiver_applyRefund, filter_success);

		type = "1";

		// The loader threads read these status fields when they run, so they must be set before
		// the loaders start.
		Consumetatus = "1";
		preferentialstatus = "1";
		// The two requests run on separate threads and can finish in either order; each has its
		// own Handler.
		getOrderListPreferential();
		getOrderListCoupon();

		// Only the exact extra value "true" opens the preferential page at start.
		Intent intent = getIntent();
		if (intent.getStringExtra("fromPaySuccess") != null
				&& intent.getStringExtra("fromPaySuccess").length() > 0
				&& intent.getStringExtra("fromPaySuccess").equals("true")) {
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in init.
		unregisterReceiver(myReceiver_applyRefund);
		super.onDestroy();
	}

	private String type;
	/**
	 * Status filter for the coupon list: "1" for the first tab, "4" for the refund tab, set in
	 * onClick.
	 */
	private String Consumetatus;

	/**
	 * Loads coupon orders with the current Consumetatus and signals couponOrderHandler: message
	 * what 0 means success, what 1 means the request threw.
	 */
	private void getOrderListCoupon() {
		type = "1";
		new Thread(new Runnable() {// 开启线程来执行这个任务
					/*
					 * 需要在后台执行的具体方法
					 */
					public void run() {
						try {
							List<BasicNameValuePair> paramList = UtilList
									.initList();
							paramList.add(new BasicNameValuePair("type", "1"));
							paramList.add(new BasicNameValuePair("status",
									Consumetatus));
							// Replaces the whole list field; a new adapter is built from it when
							// the handler runs.
							couponConsumeOrderList = ServerMain
									.getBusinessOrder(
											getResources().getString(R.string.path)
													+ getResources().getString(
															R.string.businessorder),
											paramList);
							couponOrderHandler.sendMessage(new Message());

						} catch (Exception e) {
							e.printStackTrace();
							// A null list makes the handler hide the ListView.
							couponConsumeOrderList = null;
							couponOrderHandler.sendEmptyMessage(1);
						}
					}
				}).start();
	}

	private void getOrderListPreferential() {
		type = "2";
		new Thread(new Runnable() {// 开启线程来执行这个任务
					/*
					 * 需要在后台执行的具体方法
					 */
					public void run() {
						try {
							List<BasicNameValuePair> paramList = UtilList
									.initList();
							paramList.add(new BasicNameValuePair("type", "2"));
							paramList.add(new BasicNameValuePair("status",
									preferentialstatus));
							preferentialConsumeOrderList = ServerMain
									.getBusinessOrder(
											getResources().getString(R.string.path)
													+ getResources().getString(
															R.string.businessorder),
											paramList);
							preferentialOrderHandler.sendMessage(new Message());
						} catch (Exception e) {
							e.printStackTrace();
							preferentialConsumeOrderList = null;
							preferentialOrderHandler.sendEmptyMessage(1);
						}
					}
				}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views.
	 */
	Handler couponOrderHandler = new Handler() {
		public void handleMessage(Message mes) {
			super.handleMessage(mes);
			// After the error toast, control falls through to the list check, which hides the
			// ListView because the list is null.
			if (mes.what == 1) {// 请求失败
				Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_SHORT).show();
			}
			if (couponConsumeOrderList != null
					&& couponConsumeOrderList.size() > 0) {
				consume_order_listview.setVisibility(View.VISIBLE);
				// A new adapter is set on every reply, and the click listener reads the current
				// field when tapped.
				consume_order_listview.setAdapter(new Atapter(
						couponConsumeOrderList));
				consume_order_listview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Marks the detail as coupon ("1"); handlerResult forwards this to
								// the detail screen.
								detailType = "1";
								getOrderDetail(couponConsumeOrderList.get(
										position).getId());
							}
						});
			} else {
				consume_order_listview.setVisibility(View.GONE);
			}
		}
	};

	Handler preferentialOrderHandler = new Handler() {
		public void handleMessage(Message mes) {
			super.handleMessage(mes);
			if (mes.what == 1) {// 请求失败
				Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_SHORT).show();
			}
			if (preferentialConsumeOrderList != null
					&& preferentialConsumeOrderList.size() > 0) {
				preferential_order_listview.setVisibility(View.VISIBLE);
				preferential_order_listview.setAdapter(new Atapter(
						preferentialConsumeOrderList));
				preferential_order_listview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								detailType = "2";
								getOrderDetail(preferentialConsumeOrderList.get(
										position).getId());
							}

						});
			} else {
				preferential_order_listview.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Status filter for the preferential list, using the same "1" and "4" values as Consumetatus.
	 */
	private String preferentialstatus;

	/**
	 * Fetches one order's detail on a background thread and hands the order id to handlerResult.
	 */
	void getOrderDetail(final String id) {
		new Thread(new Runnable() {

					public void run() {
						try {
							List<BasicNameValuePair> paramList = UtilList
									.initList();
							paramList.add(new BasicNameValuePair(
									"businessOrderId", id));
							consumeOrderDetail = ServerMain
									.getBusinessOrderDetail(
											getResources().getString(R.string.path)
													+ getResources().getString(
															R.string.businessorderDetail),
											paramList);
							// obtainMessage(0, id) puts the order id in obj so handlerResult can
							// pass it on as "orderId".
							handlerResult.sendMessage(handlerResult.obtainMessage(0, id));
						} catch (Exception e) {
							// On failure no message is sent, so the tap shows nothing.
							e.printStackTrace();
						}
					}
				}).start();
	}

	Handler handlerResult = new Handler() {
		public void handleMessage(Message mes) {
			super.handleMessage(mes);
			// The detail screen opens only when the fetch produced a non-null detail.
			if (consumeOrderDetail != null) {
				Intent intent = new Intent(ConsumeOrderActivity.this,
						PreferentialOrderDetailActivity.class);
				// detailType is read when the reply arrives, so it holds the value from the latest
				// tap.
				intent.putExtra("detailType", detailType);
				intent.putExtra("orderId", (String) mes.obj);
				Bundle bundle = new Bundle();
				bundle.putSerializable("consumeOrderDetail", consumeOrderDetail);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
	private String detailType;

	/**
	 * Builds the pager over the prebuilt pageview list and moves the page underline whenever the
	 * page changes.
	 */
	public void setView() {

		// 填充ViewPager的数据适配器
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page object is the View itself, so identity comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				// Always 2, from the two views added in init.
				return pageview.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageview.get(position));

			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageview.get(position));
				return pageview.get(position);
			}
		};

		viewPager.setAdapter(mPagerAdapter);
		viewPager.setCurrentItem(0);
		/* 给ViewPager添加页面监听器 */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// Shows the underline under the tab of the selected page and hides the other one.
				switch (position) {
				case 0:
					preferential_line.setVisibility(View.INVISIBLE);
					coupon_line.setVisibility(View.VISIBLE);
					break;
				case 1:
					coupon_line.setVisibility(View.INVISIBLE);
					preferential_line.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_back:
			finish();
			break;
		// Tapping a page header reloads that list with its current status filter and then switches
		// to the page.
		case R.id.coupon:
			getOrderListCoupon();
			viewPager.setCurrentItem(0);
			break;
		case R.id.preferential:
			getOrderListPreferential();
			viewPager.setCurrentItem(1);
			break;
		case R.id.consume_order:
			// Status "1" selects the first coupon tab before reloading.
			Consumetatus = "1";
			getOrderListCoupon();
			consume_order.setTextColor(Color.parseColor("#Ff9000"));
			consume_order_refund.setTextColor(Color.parseColor("#777777"));
			break;
		case R.id.consume_order_refund:
			// Status "4" selects the coupon refund tab before reloading.
			Consumetatus = "4";
			getOrderListCoupon();
			consume_order_refund.setTextColor(Color.parseColor("#Ff9000"));
			consume_order.setTextColor(Color.parseColor("#777777"));
			break;
		case R.id.preferential_order:
			preferentialstatus = "1";
			getOrderListPreferential();
			preferential_order.setTextColor(Color.parseColor("#Ff9000"));
			preferential_order_refund.setTextColor(Color.parseColor("#777777"));
			break;
		case R.id.preferential_order_refund:
			preferentialstatus = "4";
			getOrderListPreferential();
			preferential_order_refund.setTextColor(Color.parseColor("#Ff9000"));
			preferential_order.setTextColor(Color.parseColor("#777777"));
			break;
			default:
				break;
		}

	}

	/**
	 * Adapter over one list of ConsumeOrder; each row shows store name, an amount and a status
	 * label.
	 */
	public class Atapter extends BaseAdapter {

		private List<ConsumeOrder> list;

		public Atapter(List<ConsumeOrder> consumeOrderList) {

			this.list = consumeOrderList;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// A new row is inflated on each call; the recycled view passed as arg1 is not used.
			View view = View.inflate(ConsumeOrderActivity.this,
					R.layout.consume_order_item, null);
			TextView order_status = (TextView) view
					.findViewById(R.id.order_status);
			TextView order_operation = (TextView) view
					.findViewById(R.id.order_operation);
			TextView order_storename = (TextView) view
					.findViewById(R.id.order_storename);
			TextView order_num = (TextView) view.findViewById(R.id.order_num);

			order_operation.setVisibility(View.GONE);
			order_storename.setText(list.get(position).getStoreName());
			// Reference check: an adapter built from the preferential field shows "¥" plus payment
			// in orange; otherwise the row shows the coupon count in gray.
			if (list == preferentialConsumeOrderList) {
				order_num.setTextColor(Color.parseColor("#FF9000"));
				order_num.setText(String.valueOf('¥')
						+ list.get(position).getPayment());
			} else {
				order_num.setTextColor(Color.parseColor("#777777"));
				order_num.setText("消费"+list.get(position).getNum()+"张劵");
			}
			// Status "0" to "3" map to fixed labels and any other value gives an empty label;
			// getStatus must not return null.
			if (list.get(position).getStatus().equals("0")) {
				order_status.setText("正在申请退款");
			} else if (list.get(position).getStatus().equals("1")) {
				order_status.setText("已消费");
			} else if (list.get(position).getStatus().equals("2")) {
				order_status.setText("退款中");
			} else if (list.get(position).getStatus().equals("3")) {
				order_status.setText("退款完成");
			} else {
				order_status.setText("");
			}
			return view;
		}
	}

	private MyReceiver_ApplyRefund myReceiver_applyRefund;

	/**
	 * Reloads both lists with whichever status filters are selected at that moment.
	 */
	public class MyReceiver_ApplyRefund extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			getOrderListCoupon();
			getOrderListPreferential();
		}
	}
}
