package com.calsalor.main.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.calsalor.entity.City;

import java.util.List;

/**
 * 城市列表adapter，子类只需实现getView
 */
public abstract class MyCityAdapter<T, Q> extends BaseAdapter {

	protected List<City> list;

	public MyCityAdapter(Context context, List<City> list) {
		this.list = list;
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
}
