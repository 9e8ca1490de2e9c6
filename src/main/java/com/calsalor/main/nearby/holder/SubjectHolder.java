package com.calsalor.main.nearby.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsalor.R;
import com.calsalor.entity.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 商圈widget：左边城区，右边所选城区的商圈
 * 数据：[城区, 城区0的商圈, 城区1的商圈, ...]
 */
public class SubjectHolder extends BaseWidgetHolder<List<List<Area>>> {

	private ListView mLeftListView;
	private ListView mRightListView;
	private List<List<Area>> mDataList;
	private int mLeftSelected = 0;
	private int mRightSelected = -1;

	public SubjectHolder(Context context) {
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
				mRightListView.setAdapter(getAdapter(mDataList.get(position + 1)));
				if (mOnLeftListViewItemSelectedListener != null) {
					mOnLeftListViewItemSelectedListener.OnLeftListViewItemSelected(position, mDataList.get(0).get(position).getName());
				}
			}
		});
		mRightListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (mOnRightListViewItemSelectedListener != null) {
					mOnRightListViewItemSelectedListener.OnRightListViewItemSelected(mDataList.get(mLeftSelected + 1).get(position));
				}
			}
		});
		return view;
	}

	public void refreshData(List<List<Area>> data, int leftSelected, int rightSelected) {
		mLeftSelected = leftSelected;
		mRightSelected = rightSelected;
		refreshView(data);
	}

	@Override
	public void refreshView(List<List<Area>> data) {
		mDataList = data;
		// 还没有商圈数据时不显示
		if (data == null || data.isEmpty()) {
			mLeftListView.setAdapter(null);
			mRightListView.setAdapter(null);
			return;
		}
		mLeftListView.setAdapter(getAdapter(data.get(0)));
		mLeftListView.setItemChecked(mLeftSelected, true);
		mRightListView.setAdapter(getAdapter(data.get(mLeftSelected + 1)));
		if (mRightSelected >= 0) {
			mRightListView.setItemChecked(mRightSelected, true);
		}
	}

	private ArrayAdapter<String> getAdapter(List<Area> list) {
		List<String> names = new ArrayList<String>();
		for (Area a : list) {
			names.add(a.getName());
		}
		return new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_activated_1, names);
	}

	/**
	 * 左边城区选中监听器
	 */
	public interface OnLeftListViewItemSelectedListener {
		void OnLeftListViewItemSelected(int leftIndex, String text);
	}

	/**
	 * 右边商圈选中监听器
	 */
	public interface OnRightListViewItemSelectedListener {
		void OnRightListViewItemSelected(Area area);
	}

	private OnLeftListViewItemSelectedListener mOnLeftListViewItemSelectedListener;
	private OnRightListViewItemSelectedListener mOnRightListViewItemSelectedListener;

	public void setOnLeftListViewItemSelectedListener(OnLeftListViewItemSelectedListener l) {
		mOnLeftListViewItemSelectedListener = l;
	}

	public void setOnRightListViewItemSelectedListener(OnRightListViewItemSelectedListener l) {
		mOnRightListViewItemSelectedListener = l;
	}
}
