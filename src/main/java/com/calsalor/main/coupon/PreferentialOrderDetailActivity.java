/*
 * Shows a finished discount-purchase order that arrives whole in the launching Intent. It fills in
 * the store, coupon codes, trade number, payment time and user phone, and fills the amount rows
 * only when detailType is not "1". The coupon ListView is stretched to the summed height of its
 * rows, so every row shows without the list scrolling itself. Tapping the evaluate row inflates a
 * fresh rating layout into a full-screen PopupWindow. The refund button passes orderId and the
 * payment amount on to the refund screen.
 */
package com.calsalor.main.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;
import com.calsalor.entity.ConsumeOrderDetail;
import com.calsalor.entity.CouponCode;
import com.calsalor.main.order.ConsumeOrderApplyRefundActivity;
import com.calsalor.ui.StarBar;
import com.calsalor.ui.StarBarCanTouch;
import com.calsalor.util.Transformation;

import java.util.List;

/**
 * 优惠购订单详情
 */
public class PreferentialOrderDetailActivity extends TActivityWhite implements OnClickListener{
	private View preferentialorder_detail_back; //返回
	private TextView preferentialorder_storename; //商店名称
	private PopupWindow menuWindow;
	private LayoutInflater inflater = null;
	private TextView evaluate_score_show; //评价等级
	private StarBar evaluate_starBar_show; //星星
	private ConsumeOrderDetail consumeOrderDetail;
	private TextView order_money,no,paytime,phone,totalmoney,coupon_money,paymoney;
	private ListView preferentialorder_listview;
	private List<CouponCode> list; //存储优惠劵的数组
	private TextView evaluate_score; //评价等级
	private StarBarCanTouch evaluate_starBar; //星星
	private Button submit; //提交
	private View to_evaluate,pay_way_view,totalmoney_view,order_money_view,coupon_money_view;
	/**
	 * Checked in onCreate, so it is non-null whenever init runs.
	 */
	private String detailType;//类型，为"1"时隐藏金额信息
	private TextView pay_way; //支付方式
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferentialorder_detail);
		Intent intent= getIntent();
		// Both extras are required. If either is missing, the activity finishes without calling
		// init, and every view field stays null.
		if (intent.getSerializableExtra("consumeOrderDetail")==null || intent.getStringExtra("detailType")==null) {
			finish();
		}else {
			detailType= intent.getStringExtra("detailType");
			consumeOrderDetail=(ConsumeOrderDetail) intent.getSerializableExtra("consumeOrderDetail");
			init();
		}
		
	}
	private void init() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		to_evaluate = findViewById(R.id.to_evaluate);
		to_evaluate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopwindow(getView());
			}
		});
		evaluate_score_show = (TextView)findViewById(R.id.evaluate_score);
		evaluate_starBar_show = (StarBar)findViewById(R.id.evaluate_starBar);
		order_money_view = findViewById(R.id.order_money_view);
		pay_way_view = findViewById(R.id.pay_way_view);
		coupon_money_view = findViewById(R.id.coupon_money_view);
		totalmoney_view = findViewById(R.id.totalmoney_view);
		order_money = (TextView) findViewById(R.id.order_money);
		no  = (TextView) findViewById(R.id.no);
		paytime = (TextView) findViewById(R.id.paytime);
		phone = (TextView) findViewById(R.id.phone);
		totalmoney = (TextView) findViewById(R.id.totalmoney);
		coupon_money = (TextView) findViewById(R.id.coupon_money);
		pay_way = (TextView) findViewById(R.id.pay_way);
		paymoney = (TextView) findViewById(R.id.paymoney);
		preferentialorder_detail_back = findViewById(R.id.preferentialorder_detail_back);
		preferentialorder_detail_back.setOnClickListener(this);
		findViewById(R.id.consume_apply_refund).setOnClickListener(this);
		preferentialorder_listview = (ListView) findViewById(R.id.preferentialorder_listview);
		preferentialorder_storename = (TextView) findViewById(R.id.preferentialorder_storename);
		// Store label format is "name(business area)", both taken from the order's branch store.
		preferentialorder_storename.setText(consumeOrderDetail.getBranchStore().getName()+"("+consumeOrderDetail.getBranchStore().getBusinessAreaName()+")");
		list = consumeOrderDetail.getList();
		// An adapter is attached only for a non-empty coupon list. Otherwise the list keeps no
		// adapter and is not resized.
		if (list!=null&&list.size()>0) {
			preferentialorder_listview.setAdapter(new PreferentialCouponListAtapter());
			// Must follow setAdapter, because the helper reads the adapter and returns early when
			// there is none.
			setListViewHeightBasedOnChildren(preferentialorder_listview);
			preferentialorder_listview.setFocusable(false);
		}
		// The displayed rating is fixed at 3 stars and "3分"; it is not read from the order.
		evaluate_starBar_show.setStarMark(3.0f);
		evaluate_score_show.setText("3分");
		no.setText(consumeOrderDetail.getTradeSn());
		paytime.setText(consumeOrderDetail.getPaymentTime());
		phone.setText(Preferences.getUserPhone());
		// "1" hides the four amount rows. Any other value fills them from the order.
		if (detailType.equals("1")) {
			totalmoney_view.setVisibility(View.GONE);
			order_money_view.setVisibility(View.GONE);
			pay_way_view.setVisibility(View.GONE);
			coupon_money_view.setVisibility(View.GONE);
		}else {
			pay_way.setText(consumeOrderDetail.getPayWay());
			totalmoney.setText("¥"+consumeOrderDetail.getDiscountBuyTotalPrice());
			// Coupon discount is total price minus payment, each passed through null2Double. For
			// example, if they give 100.0 and 80.0, the text is "- ¥20.0", because
			// String.valueOf(double) always keeps a decimal part.
			coupon_money.setText("- ¥"+String.valueOf(Transformation.null2Double(consumeOrderDetail.getDiscountBuyTotalPrice())-Transformation.null2Double(consumeOrderDetail.getPayment())));
			paymoney.setText("¥"+consumeOrderDetail.getPayment());
			order_money.setText("¥"+consumeOrderDetail.getPayment());
		}
		
	}
	 //显示popwindow布局
	private void showPopwindow(View popView){
		 // Each tap builds a new window from a newly inflated view. menuWindow refers only to the
		 // one currently shown.
		 menuWindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 获取焦点
		menuWindow.setFocusable(true);
		// 设置允许在外点击消失
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(popView, Gravity.CENTER_HORIZONTAL, 0, 0);
		/**
		 * 监听PopupWindow消失事件
		 */
		menuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Cleared on dismiss, so a later tap starts from a new window.
				menuWindow=null;
			}
		});
	}
	//初始化popwindow布局
	private View getView(){
		// Inflated again on every call. evaluate_score, evaluate_starBar and submit are rebound to
		// the latest popup's views, and the stars restart at 0.
		View contentView = inflater.inflate(R.layout.consume_evaluate, null);
		evaluate_score = (TextView)contentView.findViewById(R.id.evaluate_score);
		evaluate_starBar = (StarBarCanTouch)contentView.findViewById(R.id.evaluate_starBar);
		submit = (Button)contentView.findViewById(R.id.submit);
		evaluate_starBar.setStarMark(0f);
		evaluate_starBar.setOnStarChangeListener(new StarBarCanTouch.OnStarChangeListener() {
			@Override
			public void onStarChange(float mark) {
				evaluate_score.setText(mark+"分");
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing fires the listener set in showPopwindow, which clears menuWindow.
				menuWindow.dismiss();
			}
		});
		return contentView;
	}
	/**
	 * 列表适配器
	 *
	 */
	public class PreferentialCouponListAtapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads the activity's list field, which is non-empty whenever this adapter is
			// attached.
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
			View view;
			// A recycled row is reused as is; a new row is inflated only when none is given.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(
						PreferentialOrderDetailActivity.this,
						R.layout.preferential_order_couponlist_item, null);
			}
			TextView coupon_name = (TextView) view.findViewById(R.id.coupon_name);
			TextView couponNum = (TextView) view.findViewById(R.id.coupon_num);
			TextView couponPrice = (TextView) view.findViewById(R.id.coupon_price);
			// Only the name line is filled, with "劵码：" followed by the coupon code.
			coupon_name.setText("劵码："+list.get(position).getCouponCode());
			return view;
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
		// Each row is built with no recycled view and measured with spec 0, which is
		// MeasureSpec.UNSPECIFIED of size 0. So each row reports its natural height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();
			// 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider height is added per item. For example, 3 rows of 100px with 2px dividers
		// give 300 + 2×3 = 306px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount()));
		// listView.getDividerHeight()获取子项间分隔符的高度
		// params.height设置ListView完全显示需要的高度
		listView.setLayoutParams(params);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preferentialorder_detail_back:
			finish();
			break;
		case R.id.consume_apply_refund:
			Intent refund = new Intent(this, ConsumeOrderApplyRefundActivity.class);
			// orderId is copied from this activity's own launching Intent, not from
			// consumeOrderDetail; money is the order's payment field.
			refund.putExtra("orderId", getIntent().getStringExtra("orderId"));
			refund.putExtra("money", consumeOrderDetail.getPayment());
			startActivity(refund);
			break;
		default:
			break;
		}
	}
}
