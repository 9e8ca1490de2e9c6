/*
 * Lets the user request a refund for the order passed in as the serialized "orderDetail" extra.
 * init wires the views, fills a fixed list of single-choice reasons and closes the screen if no
 * order arrived. The apply button calls refund, which sends the reason and typed note from a
 * background thread and stores the server reply in the shared map field. handlerResult then reads
 * that map on the main thread to log the user out, report a failure or show the reply message.
 * Confirming a status "200" reply broadcasts "applyRefundSuccess" and closes the screen.
 */
package com.calsalor.main.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.entity.OrderDetail;
import com.calsalor.entity.RefundReason;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.util.LoginOut;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ApplyRefundActivity extends TActivityWhite implements View.OnClickListener {

	private OrderDetail orderDetail;// 订单详情

	private ImageView order_img;// 商品图片

	private TextView order_name;// 商品名字

	private TextView order_end;// 过期时间

	private TextView order_price;// 现价

	private TextView rmb;// 人民币符号

	private EditText reason_content;// 原因

	private TextView refund_money;// 退款金额

	private Button apply_refund_btn;// 退款按钮

	/**
	 * Server reply from ServerMain.orderRefund, written by the worker thread in refund and read by
	 * handlerResult and the Tips dialog; null means the request threw.
	 */
	private Map<String, String> map;

	private View order_refund_back;

	private ListView refund_reason_listvist;

	private List<RefundReason> reasonList = new ArrayList<RefundReason>();// 退款理由

	/**
	 * Bound to the thread that created the activity, so the worker in refund posts an empty
	 * Message here before touching views.
	 */
	Handler handlerResult = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Undoes the disabling done in refund whatever the outcome, so the user can retry.
			apply_refund_btn.setEnabled(true);
			if (map != null) {
				// Status "201" is treated as an expired login: the local session is cleared and
				// the login screen opened.
				if (map.get("status").equals("201")) {
					Toast.makeText(getApplicationContext(), "登录已过期", Toast.LENGTH_SHORT).show();
					LoginOut.out(ApplyRefundActivity.this);
					startActivity(new Intent(ApplyRefundActivity.this,LoginActivity.class));
				} else if (map.get("status").equals("500")) {
					Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
				} else {
					// Any other status, including "200", shows the server's "msg" in a dialog;
					// success is acted on only when that dialog is confirmed.
					Tips(map);
				}
			} else {
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}
		};

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_apply_refund);

		Intent intent = getIntent();

		if (intent.getSerializableExtra("orderDetail") != null) {
			orderDetail = (OrderDetail) intent.getSerializableExtra("orderDetail");
		}

		init();

	}

	private void init() {
		order_img = (ImageView) findViewById(R.id.order_img);
		order_name = (TextView) findViewById(R.id.order_name);
		order_end = (TextView) findViewById(R.id.order_end);
		order_price = (TextView) findViewById(R.id.order_price);
		rmb = (TextView) findViewById(R.id.rmb);
		reason_content = (EditText) findViewById(R.id.reason_content);
		refund_money = (TextView) findViewById(R.id.refund_money);
		apply_refund_btn = (Button) findViewById(R.id.apply_refund_btn);
		apply_refund_btn.setOnClickListener(this);
		order_refund_back = findViewById(R.id.order_refund_back);
		order_refund_back.setOnClickListener(this);
		refund_reason_listvist = (ListView) findViewById(R.id.refund_reason_listvist);

		reasonList.add(new RefundReason(false, "商家拒绝接待"));
		reasonList.add(new RefundReason(false, "商家倒闭"));
		reasonList.add(new RefundReason(false, "评价差"));
		reasonList.add(new RefundReason(false, "后悔了"));
		reasonList.add(new RefundReason(false, "就是不爽"));
		refund_reason_listvist.setAdapter(new reasonAtapter());
		setListViewHeightBasedOnChildren(refund_reason_listvist);

		if (orderDetail != null) {
			// 人民币符号
			char c = '\u00A5';
			rmb.setText(String.valueOf(c));
			ImageLoader.getInstance().displayImage(orderDetail.getCoupon().getPhotos(), order_img);
			order_name.setText(orderDetail.getCoupon().getName());
			order_price.setText(orderDetail.getCoupon().getPresentPrice());
			order_end.setText("有效期：" + orderDetail.getCoupon().getEndTime());
			refund_money.setText(String.valueOf(c) + orderDetail.getPayment());
		} else {
			// Without an order there is no id to send, so the screen closes.
			finish();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.order_refund_back:

			finish();

			break;
		case R.id.apply_refund_btn:
			refund();
			break;
		default:
			break;
		}

	}

	void refund() {
		// Stays disabled until handlerResult runs, which keeps a second tap from sending a
		// duplicate request.
		apply_refund_btn.setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					List<BasicNameValuePair> clientUpVisitList = UtilList.initList();
					String detail = reason_content.getText().toString().trim();
					// Puts the selected reason first. For example, "后悔了" selected with note "太贵"
					// gives "后悔了，太贵"; an empty note gives just "后悔了"; with no selection only the
					// note is sent, possibly empty.
					for (RefundReason reason : reasonList) {// 选中的退款理由在前，填写的说明在后
						if (reason.isSelected()) {
							detail = reason.getReason() + (detail.length() > 0 ? "，" + detail : "");
						}
					}
					clientUpVisitList.add(new BasicNameValuePair("paybackDetail", detail));
					clientUpVisitList.add(new BasicNameValuePair("orderid", orderDetail.getId()));

					// The URL joins the base path resource with the refund endpoint resource; the
					// call blocks, which is why it runs off the main thread.
					map = ServerMain.orderRefund(
							getResources().getString(R.string.path) + getResources().getString(R.string.orderRefund),
							clientUpVisitList);

					handlerResult.sendMessage(new Message());

				} catch (Exception e) {
					e.printStackTrace();
					// Clearing map makes handlerResult show the failure toast instead of acting on
					// an earlier reply.
					map = null;
					handlerResult.sendMessage(new Message());
				}

			}
		}).start();
	}

	private void Tips(Map<String, String> resultMap) {

		final OrderAlertTip delDialog = new OrderAlertTip(this, "温馨提示", resultMap.get("msg"), "取消", "确认");
		delDialog.show();
		delDialog.setClicklistener(new OrderAlertTip.ClickListenerInterface() {
			@Override
			public void doLeft() {
				delDialog.dismiss();
			}

			@Override
			public void doRight() {

				// Only a "200" reply counts as success; for other statuses confirming just closes
				// the dialog and leaves the screen open.
				if (map.get("status").equals("200")) {
					Intent intent = new Intent();
					intent.setAction("applyRefundSuccess");
					sendBroadcast(intent);
					Toast.makeText(getApplicationContext(), "申请成功", Toast.LENGTH_SHORT).show();
					finish();
				}

				delDialog.dismiss();
			}
		});
	}

	/**
	 * Gives a ListView a fixed height equal to the sum of its rows, each measured unconstrained,
	 * plus one divider height per row.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 5 rows of 120 px with a 2 px divider give 600 + 2 × 5 = 610 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	public class reasonAtapter extends BaseAdapter {

		@Override
		public int getCount() {
			return reasonList.size();
		}

		@Override
		public Object getItem(int position) {
			return reasonList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view;

			// A recycled row keeps its old icon, so both branches below reset it.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(ApplyRefundActivity.this, R.layout.refund_reason_item, null);
			}

			final ImageView checkImg = (ImageView) view.findViewById(R.id.reason_select);
			TextView reason_content = (TextView) view.findViewById(R.id.reason_content);

			reason_content.setText(reasonList.get(position).getReason());
			if (reasonList.get(position).isSelected()) {
				checkImg.setImageResource(R.mipmap.real_name);
			} else {
				checkImg.setImageResource(R.mipmap.anonymous);
			}
			checkImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Marks only the tapped reason and clears every other, making the choice
					// single-select; tapping the selected one again keeps it selected.
					for (int i = 0; i < reasonList.size(); i++) {
						if (i == position) {
							reasonList.get(i).setIsSelected(true);
						} else {
							reasonList.get(i).setIsSelected(false);
						}

					}
					// A fresh adapter redraws every row with the new icons, and the list height is
					// measured again.
					refund_reason_listvist.setAdapter(new reasonAtapter());
					setListViewHeightBasedOnChildren(refund_reason_listvist);
				}
			});

			return view;
		}

	}

}
