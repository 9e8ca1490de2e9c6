/*
 * Builds one balance-history row per entry, with its time, a type label and a signed, coloured
 * amount chosen from the entry's change-type code. Every row also repeats the same current
 * balance, passed in once at construction. A fresh row is inflated for each position.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.entity.balanceChange;
import com.calsalor.util.Transformation;

import java.util.List;

public class WithdrawalsLogAdapter extends BaseAdapter{
	private List<balanceChange> list;
	private Context context;
	/**
	 * The same value is shown on every row; it goes through Transformation.null2ZeroString before
	 * display.
	 */
	private String balance;
	private int resouse;
	public WithdrawalsLogAdapter(List<balanceChange> list,Context context,int resouse,String balance){
		this.list = list;
		this.context = context;
		this.resouse = resouse;
		this.balance = balance;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row from the given layout.
		View itemView = View.inflate(context, resouse, null);
		TextView log_money = (TextView) itemView.findViewById(R.id.log_money);
		TextView log_type = (TextView) itemView.findViewById(R.id.log_type);
		TextView log_time = (TextView) itemView.findViewById(R.id.log_time);
		TextView mybalance = (TextView) itemView.findViewById(R.id.mybalance); 
		mybalance.setText("余额:"+(String.valueOf('¥')+Transformation.null2ZeroString(balance)));
		log_time.setText(list.get(position).getUpdateDate());
		// Code 1 (payment) and 3 (withdrawal) show "-¥" in grey, and 2 (refund) shows "+¥" in
		// orange, e.g. a refund of 20 reads "+¥20". Other codes leave the layout's text, and
		// getBalanceChangeType must not be null.
		if(list.get(position).getBalanceChangeType().equals("1")){//支付
			log_type.setText("订单付款");
			log_money.setText("-"+(String.valueOf('¥')+list.get(position).getMoney()));
			log_money.setTextColor(Color.parseColor("#555555"));
		}else  if(list.get(position).getBalanceChangeType().equals("2")){//退款
			log_type.setText("订单退款");
			log_money.setText("+"+String.valueOf('¥')+list.get(position).getMoney());
			log_money.setTextColor(Color.parseColor("#Ff9000"));
		}else if(list.get(position).getBalanceChangeType().equals("3")){//提现
			log_type.setText("提现");
			log_money.setText("-"+String.valueOf('¥')+list.get(position).getMoney());
			log_money.setTextColor(Color.parseColor("#555555"));
		}  
		return itemView;
	}
}
