/*
 * Lets a logged-in user enter a bill amount for a store, pick from coupons fetched for that store,
 * and pay what remains. getInfo loads the coupons on a worker thread and posts to handlerResult,
 * which builds the adapter through setList. Edits to either amount field and changes in coupon
 * selection both lead to calculateTotalMoney. That method rebuilds the shared couponCodeIds,
 * resultMoney and payMoney. On confirm, the coupons are consumed directly when nothing is left to
 * pay; otherwise the amounts, coupon ids and consume type go to the pay-type screen. Server
 * replies reach the UI only through the two Handlers.
 */
package com.calsalor.main.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.entity.MyCoupon;
import com.calsalor.main.adapter.CouponPayAtapter;
import com.calsalor.main.adapter.OnPreferentialPayChangeListener;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.payResult.PreferentialSuccessActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.util.LoginOut;
import com.calsalor.util.Transformation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 优惠购支付
 */
public class PreferentialPayActivity extends TActivityWhite implements
		OnClickListener {
	private View preferential_pay_back;
	private CouponPayAtapter adapter;
	private String officeid, officeName; // 店名
	private List<MyCoupon> list, newList;
	private Button preferential_pay_sure;
	private TextView result_money, pay_money, rmb, rmb1;
	private EditText editTotalMoney, no_discount_money;
	/**
	 * Coupon-adjusted payable amount for the discountable part, clamped at 0 by
	 * calculateTotalMoney.
	 */
	private Double resultMoney = 0.00;
	/**
	 * Amount the user will pay. It is the entered total when no coupon is selected; otherwise it
	 * is resultMoney plus the non-discountable money.
	 */
	private Double payMoney = 0.00;
	private ListView pay_coupons_listview;
	/**
	 * Comma-terminated ids of the selected coupon codes, rebuilt on each calculation. The trailing
	 * comma is cut before sending, so "a,b," is sent as "a,b".
	 */
	private StringBuffer couponCodeIds = null;
	/**
	 * Reply of the consume call, written on the worker thread and read by
	 * handlerCouponConsumeResult.
	 */
	private Map<String, String> map;
	/**
	 * Consume type taken from the first fetched coupon and applied to the whole calculation.
	 */
	private String type;

	/**
	 * Created as a field on the main thread, so handleMessage runs there. what 1 means the fetch
	 * threw. setList runs in both cases, and with no list it hides the confirm button.
	 */
	Handler handlerResult = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1)
				Toast.makeText(getApplicationContext(), "请求异常", Toast.LENGTH_LONG).show();
			setList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferential_pay);
		if (Preferences.getUserId() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		Intent intent = getIntent();
		// Both extras are required. Otherwise no views are bound and no fetch starts.
		if (intent.getStringExtra("officeid") != null
				&& intent.getStringExtra("officeName") != null) {
			officeid = intent.getStringExtra("officeid");
			officeName = intent.getStringExtra("officeName");
			init();
			getInfo();
		}
	}

	private void init() {
		rmb = (TextView) findViewById(R.id.rmb);
		rmb.setText(String.valueOf('\u00a5'));
		rmb1 = (TextView) findViewById(R.id.rmb1);
		rmb1.setText(String.valueOf('\u00a5'));
		pay_money = (TextView) findViewById(R.id.pay_money);
		result_money = (TextView) findViewById(R.id.result_money);
		preferential_pay_back = findViewById(R.id.preferential_pay_back);
		preferential_pay_back.setOnClickListener(this);
		preferential_pay_sure = (Button) findViewById(R.id.preferential_pay_sure);
		preferential_pay_sure.setOnClickListener(this);
		pay_coupons_listview = (ListView) findViewById(R.id.pay_coupons_listview);
		editTotalMoney = (EditText) findViewById(R.id.total_money);
		// Both amount fields share one watcher, so editing either one recomputes everything.
		editTotalMoney.addTextChangedListener(textWatcher);
		no_discount_money = (EditText) findViewById(R.id.no_discount_money);
		no_discount_money.addTextChangedListener(textWatcher);
	}

	private void getInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> paramList = UtilList.initList();
					paramList.add(new BasicNameValuePair("officeid", officeid));
					list = ServerMain
							.enterDiscountBill(
									getResources().getString(R.string.path)
											+ getResources().getString(
													R.string.enterDiscountBill),
									paramList);
					// An empty Message has what 0, so handlerResult shows no error toast.
					handlerResult.sendMessage(new Message());
				} catch (Exception e) {
					e.printStackTrace();
					handlerResult.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	// 改变价格监听
	private TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			// Runs first: it resets newList to the fetched list and recreates the adapter before
			// the amounts are recomputed.
			setList();
			// If the non-discountable amount exceeds the total, the field is reset to "0". That
			// setText fires this watcher again, e.g. total 50 and non-discount 80 becomes 50 - 0.
			if (Transformation.null2Double(
					editTotalMoney.getText().toString().trim()) < Transformation
					.null2Double(no_discount_money.getText().toString().trim())) {
				no_discount_money.setText("0");
			} else {
				// Shows total minus non-discountable money before coupons, e.g. 100 - 20 gives
				// "80.0". calculateTotalMoney then overwrites it when a coupon type is known.
				result_money
						.setText(String.valueOf(Transformation
								.null2Double(
										editTotalMoney.getText().toString()
												.trim())
								- Transformation.null2Double(no_discount_money
										.getText().toString().trim())));
				calculateTotalMoney(Transformation.null2Double(editTotalMoney
						.getText().toString().trim())
						- Transformation.null2Double(no_discount_money
								.getText().toString().trim()));
			}
			// With no coupon id collected, the whole entered total is payable.
			if (couponCodeIds == null || couponCodeIds.length() == 0)
				payMoney = Transformation.null2Double(editTotalMoney.getText()
						.toString().trim());
			pay_money.setText(String.valueOf(payMoney));
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	void setList() {
		newList = list;
		if (list != null && list.size() > 0) {
			preferential_pay_sure.setVisibility(View.VISIBLE);
			type = list.get(0).getType();
			Log.i("dsvgdsfdsfdsafs", type);
			adapter = new CouponPayAtapter(list, PreferentialPayActivity.this,
					R.layout.pay_coupon_item);
			pay_coupons_listview.setAdapter(adapter);
			setListViewHeightBasedOnChildren(pay_coupons_listview);
			pay_coupons_listview.setFocusable(false);
			// Gives the adapter access to the entered amounts. When the selection changes, the
			// adapter's list becomes newList and the total is recomputed on total minus
			// non-discountable money.
			adapter.setOnPreferentialPayChangeListener(new OnPreferentialPayChangeListener() {
				@Override
				public void getTotalMoney(List<MyCoupon> list) {
					newList = list;
					calculateTotalMoney(Transformation.null2Double(editTotalMoney
							.getText().toString().trim())
							- Transformation.null2Double(no_discount_money
									.getText().toString().trim()));
				}
				@Override
				public Double getInputMoney() {
					return Transformation.null2Double(editTotalMoney.getText()
							.toString().trim());
				}
				@Override
				public Double getInputResultMoney() {
					// Parses back the text that the watcher or calculateTotalMoney last wrote.
					return Transformation.null2Double(result_money.getText()
							.toString().trim());
				}
			});
		} else {
			preferential_pay_sure.setVisibility(View.GONE);
		}
	}

	/**
	 * 重置ListView的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Same measuring as the order-detail helper: each row is built fresh and measured
		// unconstrained, and one divider per item is added.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();
			// 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount()));
		// listView.getDividerHeight()获取子项间分隔符的高度
		// params.height设置ListView完全显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preferential_pay_back:
			finish();
			break;
		case R.id.preferential_pay_sure:
			// A non-positive or empty total makes the confirm tap do nothing.
			if (Transformation.null2Double(editTotalMoney.getText().toString()
					.trim()) > 0) {
				if (couponCodeIds != null
						&& couponCodeIds.toString().length() > 0) {
					// Zero means the coupons cover everything, so they are consumed directly. A
					// positive amount goes to the pay-type screen.
					if (payMoney == 0) {
						consumptionCoupons();
					} else if (payMoney > 0) {
						Intent intent = new Intent(PreferentialPayActivity.this,
								PreferentialPayTypeActivity.class);
						intent.putExtra("officeid", officeid);
						intent.putExtra("storeName", officeName);
						intent.putExtra("money", String.valueOf(payMoney));
						intent.putExtra("couponCodeIds", couponCodeIds
								.toString().substring(0,
										couponCodeIds.toString().length() - 1));
						intent.putExtra("totalmoney", String.valueOf(Transformation
								.null2Double(editTotalMoney.getText()
										.toString().trim())));
						intent.putExtra("consumeWay", type);
						startActivity(intent);
						finish();
					}
				} else {
					Toast.makeText(getApplicationContext(), "请先选择优惠劵", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	Handler handlerCouponConsumeResult = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// map is null when the call returned null; after an exception it keeps its earlier
			// value. "201" logs out and opens login, "200" opens the success screen, and anything
			// else shows a failure toast.
			if (map != null) {
				if (map.get("status").equals("201")) {
					Toast.makeText(getApplicationContext(), "登录已过期",
							Toast.LENGTH_SHORT).show();
					LoginOut.out(PreferentialPayActivity.this);
					startActivity(new Intent(PreferentialPayActivity.this,
							LoginActivity.class));
				} else if (map.get("status").equals("200")) {
					Intent intent = new Intent(PreferentialPayActivity.this,
							PreferentialSuccessActivity.class);
					intent.putExtra("storeName", officeName);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "提交失败",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "提交失败",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	// 优惠券消费
	void consumptionCoupons() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> paramList = UtilList.initList();
					paramList.add(new BasicNameValuePair("officeId", officeid));
					paramList.add(new BasicNameValuePair("couponCodeIds",
							couponCodeIds.toString().substring(0,
									couponCodeIds.toString().length() - 1)));
					map = ServerMain.couponConsume(
							getResources().getString(R.string.path)
									+ getResources().getString(
											R.string.couponConsume), paramList);
					handlerCouponConsumeResult.sendMessage(new Message());
				} catch (Exception e) {
					e.printStackTrace();
					// Sent even on failure, so the handler always reports an outcome.
					handlerCouponConsumeResult.sendMessage(new Message());
				}
			}
		}).start();
	}

	// 计算规则
	void calculateTotalMoney(double totalPrice) {
		// Rebuilt from empty, so coupons that were deselected drop out of the id list.
		couponCodeIds = new StringBuffer();
		double cash = 0, discount = 1, full = 0, fullCut = 0;
		// With no coupons or no type, nothing is recomputed and couponCodeIds stays empty, so the
		// watcher then sets payMoney to the total.
		if (newList != null && newList.size() > 0 && type != null
				&& !type.equals("")) {
			for (MyCoupon myCoupon : newList) {
				if (myCoupon.isSelected()) {
					// Takes the first getPayNum code ids of each selected coupon.
					for (int i = 0; i < myCoupon.getPayNum(); i++) {
						couponCodeIds.append(myCoupon.getCoupon()
								.getCouponCodeList().get(i).getId() + ",");
					}
					// Type "1" adds value×count to cash. Type "2" multiplies value^count into
					// discount, e.g. two 0.9 coupons give 0.81. Type "5" sums both the threshold
					// and the reduction. Any other type adds ids but no amount.
					if (myCoupon.getCoupon().getCouponType().equals("1")) {
						cash += myCoupon.getCoupon().getValue()
								* myCoupon.getPayNum();
					} else if (myCoupon.getCoupon().getCouponType()
							.equals("2")) {
						discount *= Math.pow(myCoupon.getCoupon().getValue(),
								myCoupon.getPayNum());
					} else if (myCoupon.getCoupon().getCouponType()
							.equals("5")) {
						full += myCoupon.getCoupon().getFullValue()
								* myCoupon.getPayNum();
						fullCut += myCoupon.getCoupon().getValue()
								* myCoupon.getPayNum();
					}
				}
			}
			Log.i("fdsfdsfdsfds2", cash + " - "
					+ Double.parseDouble(formatDouble(discount)) + " - " + full
					+ " - " + fullCut + " - " + totalPrice + "    "
					+ couponCodeIds.toString());
			// discount is rounded to two places first, e.g. 0.9³ = 0.729 becomes 0.73.
			ConsumeRule consumeRule = new ConsumeRule(cash, Double
					.parseDouble(formatDouble(discount)), full, fullCut,
					totalPrice, type);
			// Negative results are clamped to 0.
			resultMoney = consumeRule.ruleCalculate() < 0 ? 0
					: consumeRule.ruleCalculate();
			// Non-discountable money is added back, e.g. resultMoney 60 plus 20 gives payMoney 80.
			payMoney = resultMoney
					+ Transformation.null2Double(no_discount_money.getText()
							.toString().trim());
			result_money.setText(String.valueOf(resultMoney));
			pay_money.setText(String.valueOf(payMoney));
		}
	}

	/**
	 * 四舍五入，保留两位小数
	 */
	public String formatDouble(Double b) {
		// new BigDecimal(double) takes the exact binary value of b, which is then rounded half-up
		// to two places, e.g. 0.729 gives "0.73".
		return new BigDecimal(b).setScale(2, BigDecimal.ROUND_HALF_UP)
				.toString();
	}
}
