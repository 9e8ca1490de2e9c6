/*
 * Shows branch store rows from a list of strings, with a recycled row view when one is given. Each
 * row's name is the string plus its position, and the address is fixed text with the position
 * appended. The score text and star bar are always 3.8, and every row shows the same coupon image.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.ui.StarBar;

import java.util.List;

public class branchStoreAdapter extends BaseAdapter{
	private List<String> list;
	private Context context;
	private int resouse;
	public branchStoreAdapter(List list,Context context,int resouse){
		this.list = list;
		this.context = context;
		this.resouse = resouse;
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
		View itemView = null;
		// Reuses a recycled row when there is one, but still looks up each view by ID on every
		// call.
		if(convertView!=null){
			itemView = convertView;
		}else{
			itemView = View.inflate(context, resouse, null);
		}
		ImageView branchstore_img = (ImageView) itemView.findViewById(R.id.branchstore_img);
		TextView branchstore_name = (TextView) itemView.findViewById(R.id.branchstore_name);
		TextView branchstore_address = (TextView) itemView.findViewById(R.id.branchstore_address);
		TextView branchstore_score = (TextView) itemView.findViewById(R.id.branchstore_score);
		StarBar branchstore_starBar = (StarBar) itemView.findViewById(R.id.branchstore_starBar);
		// Appending the int position, e.g. "Store" at position 2, shows "Store2".
		branchstore_name.setText(list.get(position)+position);
		branchstore_address.setText("xx门店"+position);
		branchstore_score.setText("3.8分");
		branchstore_starBar.setStarMark(3.8f);
		// All three branches set the same resource, so the image does not vary with position.
		if(position%2==0){
			branchstore_img.setImageResource(R.mipmap.coupon_img);
		}else if(position%3==0){
			branchstore_img.setImageResource(R.mipmap.coupon_img);
		}else{
			branchstore_img.setImageResource(R.mipmap.coupon_img);
		}
		return itemView;
	}
}
