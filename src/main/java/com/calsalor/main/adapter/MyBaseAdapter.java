/*
 * Abstract BaseAdapter backed by a List. Count, item and id come straight from the list, with the
 * position used as the id, so subclasses only build views.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表adapter，子类只需实现getView
 * T：数据类型，Q：所属的列表控件类型
 */
public abstract class MyBaseAdapter<T, Q> extends BaseAdapter {

	protected List<T> list;

	public MyBaseAdapter(Context context, List<T> list) {
		// The list is kept by reference, so changes made to it show after notifyDataSetChanged.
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
