/*
 * refreshView fills the left list from data.get(0) and the right list from the entry after the
 * selected left index. Left clicks swap the right list. Subclasses turn items into labels with
 * getName and receive clicks through onLeftSelected and onRightSelected. refreshData sets both
 * selections before refreshing, so use it to restore a choice.
 */
package com.calsalor.main.nearby.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 两列选择widget：左边一级，右边所选一级的下级
 * 数据：[一级, 一级0的下级, 一级1的下级, ...]，为空时不显示
 */
public abstract class TwoListHolder<E> extends BaseWidgetHolder<List<List<E>>> {

	/**
	 * Assigned in initView from the superclass constructor, which is why these fields have no
	 * initializers.
	 */
	private ListView mLeftListView;
	private ListView mRightListView;
	private List<List<E>> mDataList;
	/**
	 * Index into the first list. The matching right list is mDataList.get(mLeftSelected + 1).
	 */
	private int mLeftSelected = 0;
	/**
	 * -1 means no right row is marked as checked.
	 */
	private int mRightSelected = -1;

	public TwoListHolder(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.holder_two_list, null);
		mLeftListView = (ListView) view.findViewById(R.id.holder_left_listview);
		mRightListView = (ListView) view.findViewById(R.id.holder_right_listview);
		mLeftListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				mLeftSelected = position;
				// Offset by one because index 0 holds the first-level list. For example, left
				// position 2 shows data.get(3).
				mRightListView.setAdapter(getAdapter(mDataList.get(position + 1)));
				// Reported after the right list is replaced, so a listener sees the new right
				// list.
				onLeftSelected(position, getName(mDataList.get(0).get(position)));
			}
		});
		mRightListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// mLeftSelected is still the last left choice, whether set by a click or by
				// refreshData.
				onRightSelected(mLeftSelected, position, mDataList.get(mLeftSelected + 1).get(position));
			}
		});
		return view;
	}

	/**
	 * leftSelected must be below data.get(0).size(), and data must hold an entry at leftSelected +
	 * 1.
	 */
	public void refreshData(List<List<E>> data, int leftSelected, int rightSelected) {
		mLeftSelected = leftSelected;
		mRightSelected = rightSelected;
		refreshView(data);
	}

	@Override
	public void refreshView(List<List<E>> data) {
		mDataList = data;
		// Null or empty data clears both lists and returns before any index is read.
		if (data == null || data.isEmpty()) {
			mLeftListView.setAdapter(null);
			mRightListView.setAdapter(null);
			return;
		}
		mLeftListView.setAdapter(getAdapter(data.get(0)));
		// Marks the restored left row, drawn through the activated row layout from getAdapter.
		mLeftListView.setItemChecked(mLeftSelected, true);
		mRightListView.setAdapter(getAdapter(data.get(mLeftSelected + 1)));
		if (mRightSelected >= 0) {
			mRightListView.setItemChecked(mRightSelected, true);
		}
	}

	/**
	 * Builds a new adapter of labels on each call, so a refresh replaces a list instead of
	 * changing it.
	 */
	private ArrayAdapter<String> getAdapter(List<E> list) {
		List<String> names = new ArrayList<String>();
		for (E e : list) {
			names.add(getName(e));
		}
		return new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_activated_1, names);
	}

	protected abstract String getName(E item);

	/**
	 * Does nothing by default. Subclasses override it only when they report left clicks.
	 */
	protected void onLeftSelected(int leftIndex, String text) {
	}

	protected abstract void onRightSelected(int leftIndex, int rightIndex, E item);
}
