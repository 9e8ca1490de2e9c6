package com.calsalor.main.nearby.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsalor.R;

import java.util.List;

/**
 * 开店类型widget：左边大类，右边所选大类的类型
 * 数据：[大类, 大类0的类型, 大类1的类型, ...]
 */
public class OpenStoreSubjectHolder extends BaseWidgetHolder<List<List<String>>> {

	private ListView mLeftListView;
	private ListView mRightListView;
	private List<List<String>> mDataList;
	private int mLeftSelected = 0;
	private int mRightSelected = -1;

	public OpenStoreSubjectHolder(Context context) {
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
			}
		});
		mRightListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (mOnRightListViewItemSelectedListener != null) {
					mOnRightListViewItemSelectedListener.OnRightListViewItemSelected(mLeftSelected, position,
							mDataList.get(mLeftSelected + 1).get(position));
				}
			}
		});
		return view;
	}

	public void refreshData(List<List<String>> data, int leftSelected, int rightSelected) {
		mLeftSelected = leftSelected;
		mRightSelected = rightSelected;
		refreshView(data);
	}

	@Override
	public void refreshView(List<List<String>> data) {
		mDataList = data;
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

	private ArrayAdapter<String> getAdapter(List<String> list) {
		return new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_activated_1, list);
	}

	/**
	 * 右边类型选中监听器
	 */
	public interface OnRightListViewItemSelectedListener {
		void OnRightListViewItemSelected(int leftIndex, int rightIndex, String text);
	}

	private OnRightListViewItemSelectedListener mOnRightListViewItemSelectedListener;

	public void setOnRightListViewItemSelectedListener(OnRightListViewItemSelectedListener l) {
		mOnRightListViewItemSelectedListener = l;
	}
}
