/*
 * Shows the goods of an order being placed, with unit price, line total, image, name, quantity and
 * an optional purchase limit. Rows are recycled through the orderItem view holder. Plus and minus
 * buttons change the quantity through addOrReduceGoodsNum, which writes the new number to both the
 * goods object and the row and then asks the OnShoppingCartChangeListener to recompute from the
 * whole list. After each change the row's line total is recomputed as price times number.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsalor.R;
import com.calsalor.main.shoppingCart.entity.ShoppingCartBean;
import com.calsalor.main.shoppingCart.listener.OnShoppingCartChangeListener;
import com.calsalor.main.shoppingCart.utils.DecimalUtil;

import java.util.List;

public class PlaceOrderAdapter extends BaseAdapter{

	private List<ShoppingCartBean.Goods> list;
	private Context context;
	/**
	 * Picks the limit label colour: red when true, grey otherwise.
	 */
	private boolean red;
	//购物车改变监听事件
	private OnShoppingCartChangeListener mChangeListener;

	public PlaceOrderAdapter(List list, Context context,boolean red){
		this.list = list;
		this.context = context;
		this.red = red;
	}

	/**
	 * Must be set before the first plus or minus tap, because addOrReduceGoodsNum calls it each
	 * time.
	 */
	public void setOnShoppingCartChangeListener(OnShoppingCartChangeListener changeListener){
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

		orderItem holder;
		// View-holder reuse: a new row inflates the layout and caches its views in the tag, and a
		// recycled row reads them back.
		if (convertView == null) {
			holder = new orderItem();
			convertView = LayoutInflater.from(context).inflate(R.layout.place_order_item, null);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.order_totalmoney = (TextView) convertView.findViewById(R.id.order_item_totalmoney);
			holder.coupon_img = (ImageView) convertView.findViewById(R.id.coupon_img);
			holder.coupon_add = (ImageView) convertView.findViewById(R.id.coupon_add);
			holder.coupon_reduce = (ImageView) convertView.findViewById(R.id.coupon_reduce);
			holder.coupon_mame = (TextView)convertView.findViewById(R.id.coupon_mame);
			holder.coupon_num = (TextView)convertView.findViewById(R.id.coupon_num);
			holder.rmb = (TextView)convertView.findViewById(R.id.rmb);
			holder.limit_num = (TextView)convertView.findViewById(R.id.limit_num);

			convertView.setTag(holder);
		} else {
			holder = (orderItem) convertView.getTag();
		}
		holder.rmb.setText(String.valueOf('¥'));
		holder.price.setText(list.get(position).getPrice());
		// Price and number are strings multiplied by DecimalUtil, e.g. price "2.5" with number "3"
		// shows "¥7.5" if DecimalUtil returns the plain product.
		holder.order_totalmoney.setText(String.valueOf('¥')+ DecimalUtil.multiply(list.get(position).getPrice(), list.get(position).getNumber()));
		ImageLoader.getInstance().displayImage(list.get(position).getGoodsLogo(), holder.coupon_img);
		holder.coupon_mame.setText(list.get(position).getGoodsName());
		holder.coupon_num.setText(list.get(position).getNumber());
		// The label appears only for a positive limit, e.g. limit 5 shows "限5张"; zero or less
		// hides it.
		if(list.get(position).getLimitNum()>0){
			holder.limit_num.setVisibility(View.VISIBLE);
			holder.limit_num.setText("限"+list.get(position).getLimitNum()+"张");
		}else{
			holder.limit_num.setVisibility(View.GONE);
		}
		if(red){
			holder.limit_num.setTextColor(Color.parseColor("#FE0000"));
		}else{
			holder.limit_num.setTextColor(Color.parseColor("#999999"));
		}
		// The listeners are reassigned on every bind, so a recycled row's buttons always act on
		// the current position and update this holder's views.
		final orderItem finalHolder = holder;
		holder.coupon_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addOrReduceGoodsNum(true, list.get(position), finalHolder.coupon_num);
				finalHolder.order_totalmoney.setText(String.valueOf('¥')+DecimalUtil.multiply(list.get(position).getPrice(), list.get(position).getNumber()));
			}
		});
		holder.coupon_reduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addOrReduceGoodsNum(false, list.get(position), finalHolder.coupon_num);
				finalHolder.order_totalmoney.setText(String.valueOf('¥')+DecimalUtil.multiply(list.get(position).getPrice(), list.get(position).getNumber()));
			}
		});
		return convertView;
	}

	/**
	 * View holder stored in each row's tag, so recycled rows skip the findViewById lookups.
	 */
	class orderItem {
		TextView price;// 商品单价
		TextView order_totalmoney;// 商品总价
		ImageView coupon_img;// 商品图片
		ImageView coupon_add;// 加号
		ImageView coupon_reduce;// 减号
		TextView coupon_mame ;// 商品名
		TextView coupon_num;//商品数量 无单位 即商品数量 大于0
		TextView rmb;//货币符号
		TextView limit_num;//限制购买数量
	}

	// 根据是增加还是减少修改商品数量
	public void addOrReduceGoodsNum(boolean isPlus, ShoppingCartBean.Goods goods,
									TextView tvNum) {

		// Quantity must parse as an int. With a limit of 5, plus turns "5" into 6, which is capped
		// back to "5"; with no limit, "5" becomes "6". Minus turns "3" into "2", but at "1" or
		// below num keeps its default "1", so the count never drops under 1.
		String currentNum = goods.getNumber();
		String num = "1";
		if (isPlus) {// true 为增1 ，false为减1
			num = String.valueOf(Integer.parseInt(currentNum) + 1);
			if(goods.getLimitNum()>0){
				if(Integer.parseInt(num)>goods.getLimitNum()){
					num = String.valueOf(goods.getLimitNum());
				}else{
					num = String.valueOf(Integer.parseInt(currentNum) + 1);
				}
			}else{
				num = String.valueOf(Integer.parseInt(currentNum) + 1);
			}
		} else if (Integer.parseInt(currentNum) > 1) {
			int currentValue = Integer.parseInt(currentNum);
			num = String.valueOf(currentValue - 1);
		}
		// The model and the row are updated together, then the listener gets the full list so it
		// can total every item, not just this one.
		tvNum.setText(num);
		goods.setNumber(num);
		mChangeListener.getTotalMoney(list);
	}
}
