/*
 * Builds one list row per order, with the coupon's name, expiry, quantity, payment, type label,
 * image and a status text chosen from the order's status code. A checkbox appears on each row only
 * when the adapter is built in delete mode. Tapping the checkbox flips the order's select flag in
 * the shared list and hands the whole list to the SelectOrderChangeListener. For a pending order
 * ("-1"), a pay button packs the coupon into a one-item goods list and opens OrderPayTypeActivity
 * with it.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalor.R;
import com.calsalor.entity.Order;
import com.calsalor.main.coupon.GetCouponType;
import com.calsalor.main.order.OrderPayTypeActivity;
import com.calsalor.main.shoppingCart.entity.ShoppingCartBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter{

	private List<Order> list;
	private Context context;
	/**
	 * When true, every row shows the select checkbox; when false, the checkbox is hidden but its
	 * image still tracks isSelect.
	 */
	private boolean deleteOrder = false;
	/**
	 * Called on every checkbox tap without a null check, so setSelectOrderChangeListener must run
	 * before any row can be tapped.
	 */
	private SelectOrderChangeListener mChangeListener;


	/**
	 * Keeps the caller's list reference, so select flags written here are seen by whoever holds
	 * the same list.
	 */
	public OrderAdapter(List list, Context context,boolean deleteOrder){
		this.list = list;
		this.context = context;
		this.deleteOrder = deleteOrder;
	}
	/**
	 * 监听订单选中状态的变化
	 * @param changeListener
	 */
	public void setSelectOrderChangeListener(SelectOrderChangeListener changeListener){
		this.mChangeListener = changeListener;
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
		// A fresh row is inflated on every call and convertView is ignored, so the views, images
		// and click listeners are bound from scratch each time.
		View itemView = View.inflate(context, R.layout.order_item, null);
		TextView order_type = (TextView) itemView.findViewById(R.id.order_type);
		TextView order_status = (TextView) itemView.findViewById(R.id.order_status);
		TextView order_name = (TextView) itemView.findViewById(R.id.order_name);
		TextView order_enddate = (TextView) itemView.findViewById(R.id.order_enddate);
		TextView order_num = (TextView) itemView.findViewById(R.id.order_num);
		TextView order_totalmoney = (TextView) itemView.findViewById(R.id.order_totalmoney);
		TextView order_button = (TextView) itemView.findViewById(R.id.order_button);
		ImageView order_img = (ImageView) itemView.findViewById(R.id.order_img);
		final ImageView select_order = (ImageView) itemView.findViewById(R.id.select_order);

		if(deleteOrder){
			select_order.setVisibility(View.VISIBLE);
		}else{
			select_order.setVisibility(View.GONE);
		}
		select_order.setImageResource(list.get(position).isSelect() ? R.mipmap.ic_checked : R.mipmap.ic_uncheck);

		order_name.setText(list.get(position).getCoupon().getName());
		order_enddate.setText("有效期至："+list.get(position).getCoupon().getEndTime());
		order_num.setText("数量："+list.get(position).getQuantity());
		order_totalmoney.setText("¥"+list.get(position).getPayment());
		order_type.setText(GetCouponType.couponType(list.get(position).getCoupon().getCouponType()));
		ImageLoader.getInstance().displayImage(list.get(position).getCoupon().getPhotos(), order_img);
		// Hidden by default; only the pending-payment branch below makes it visible.
		order_button.setVisibility(View.GONE);

		// Status codes map 1 usable, 2 expired, 3 refunding, 4 refunded, 5 done and -1 awaiting
		// payment; any other code leaves the layout's text. getStatus must not be null, because
		// equals is called on it.
		if(list.get(position).getStatus().equals("1")){//可使用
			order_status.setText("可使用");
		}else if(list.get(position).getStatus().equals("2")){//已过期
			order_status.setText("已过期");
		}else if(list.get(position).getStatus().equals("3")){//退款中
			order_status.setText("退款中");
		}else if(list.get(position).getStatus().equals("4")){//已退款
			order_status.setText("已退款");
		}else if(list.get(position).getStatus().equals("5")){//已完成
			order_status.setText("已完成");
		}else if(list.get(position).getStatus().equals("-1")){//待付款
			order_status.setText("待付款");
			order_button.setVisibility(View.VISIBLE);
			order_button.setText("付款");
			order_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Goods and product ID both take the coupon ID, the price is the coupon's
					// present price and the parent ID is its branch store ID, matching the goods
					// list shape the payment screen reads under "goodsList_new".
					List<ShoppingCartBean.Goods> goodsList  = new ArrayList<ShoppingCartBean.Goods>();
					ShoppingCartBean.Goods goods=new ShoppingCartBean.Goods();
					goods.setGoodsID(list.get(position).getCoupon().getId());
					goods.setProductID(list.get(position).getCoupon().getId());//优惠券ID
					goods.setNumber(list.get(position).getQuantity());
					goods.setPrice(list.get(position).getCoupon().getPresentPrice());
					goods.setParentId(list.get(position).getCoupon().getBranchStore().getId());
					goodsList.add(goods);
					Intent intent = new Intent(context,OrderPayTypeActivity.class);
					Bundle bundle = new Bundle();
					// The cast works because ArrayList is Serializable.
					bundle.putSerializable("goodsList_new", (Serializable)goodsList);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
		select_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image is chosen from the flag before it is flipped, e.g. selected true shows
				// unchecked, then the flag becomes false.
				if(list.get(position).isSelect()){
					select_order.setImageResource(R.mipmap.ic_uncheck);
				}else{
					select_order.setImageResource(R.mipmap.ic_checked);
				}
				list.get(position).setSelect(!list.get(position).isSelect());
				mChangeListener.deleteOrder(list);
			}
		});

		return itemView;
	}
}
