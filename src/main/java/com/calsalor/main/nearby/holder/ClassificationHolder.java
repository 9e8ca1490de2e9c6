package com.calsalor.main.nearby.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsalor.R;
import com.calsalor.entity.CouponClassification;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类widget：左边一级分类，右边所选一级分类的子分类
 * 数据：[一级分类, 一级分类0的子分类, 一级分类1的子分类, ...]
 */
public class ClassificationHolder extends BaseWidgetHolder<List<List<CouponClassification>>> {

	private ListView mLeftListView;
	private ListView mRightListView;
	private List<List<CouponClassification>> mDataList;
	private int mLeftSelected = 0;
	private int mRightSelected = -1;

	public ClassificationHolder(Context context) {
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

	public void refreshData(List<List<CouponClassification>> data, int leftSelected, int rightSelected) {
		mLeftSelected = leftSelected;
		mRightSelected = rightSelected;
		refreshView(data);
	}

	@Override
	public void refreshView(List<List<CouponClassification>> data) {
		mDataList = data;
		// 还没有分类数据时不显示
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

	private ArrayAdapter<String> getAdapter(List<CouponClassification> list) {
		List<String> names = new ArrayList<String>();
		for (CouponClassification c : list) {
			names.add(c.getName());
		}
		return new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_activated_1, names);
	}

	/**
	 * 左边一级分类选中监听器
	 */
	public interface OnLeftListViewItemSelectedListener {
		void OnLeftListViewItemSelected(int leftIndex, String text);
	}

	/**
	 * 右边子分类选中监听器
	 */
	public interface OnRightListViewItemSelectedListener {
		void OnRightListViewItemSelected(CouponClassification couponClassification);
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
