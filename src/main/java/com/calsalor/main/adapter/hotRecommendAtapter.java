/*
 * Fills recommended-coupon rows from a raw list whose elements are only turned into text. Each
 * element is appended to fixed name, distance, description and price strings, and the row position
 * alone decides which of three label styles is shown. addItem appends Integers to the same list,
 * so the row count grows on the next refresh.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalor.R;

import java.util.List;

public class hotRecommendAtapter extends BaseAdapter{
	private List list;
	private Context context;
	private int resouse;
	public hotRecommendAtapter (List list,Context context,int resouse){
		this.list=list;
		this.context=context;
		this.resouse=resouse;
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
		
		// A recycled row is reused when one is passed in, instead of inflating a new layout.
		convertView=convertView!=null?convertView:View.inflate(context, resouse, null);
        
        ImageView img=(ImageView)convertView.findViewById(R.id.img);
        TextView name=(TextView)convertView.findViewById(R.id.name);
        TextView distance=(TextView)convertView.findViewById(R.id.distance);
        TextView dsc=(TextView)convertView.findViewById(R.id.dsc);
        TextView price=(TextView)convertView.findViewById(R.id.price);
        TextView type=(TextView)convertView.findViewById(R.id.type);
        
        img.setImageResource(R.mipmap.coupon_img);
        name.setText("name"+list.get(position));
        distance.setText(list.get(position)+"km");
        dsc.setText("dsc"+list.get(position));
        
        // The even test wins over the multiple-of-three test, so position 6 takes the first
        // branch. Only odd multiples of three reach the second branch; position 3, for example,
        // ends its label with 3:3. Positions such as 1 or 5 take the last branch. Each branch sets
        // the price visibility itself, because a recycled row may arrive with the price hidden by
        // an even position.
        if(position%2==0){
            type.setText("免费领");
            price.setVisibility(View.GONE);
        }else if(position%3==0){
        	price.setVisibility(View.VISIBLE);
        	price.setText("¥"+list.get(position));
            type.setText("距开抢"+position+":"+position);
        }else{
        	price.setVisibility(View.VISIBLE);
        	price.setText("¥"+list.get(position));
            type.setText("抢购");
        }
        
		
		return convertView;
	}
	/**
	 * Adds through the raw List, so the caller's list must accept additions; it does not notify
	 * the view.
	 */
	public void addItem(Integer i){
        list.add(i);
    }

}
