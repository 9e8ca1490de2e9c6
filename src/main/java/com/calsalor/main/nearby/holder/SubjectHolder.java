/*
 * TwoListHolder of Area items that forwards clicks to two optional listeners. A left click reports
 * the district index and name, and a right click reports the chosen Area.
 */
package com.calsalor.main.nearby.holder;

import android.content.Context;

import com.calsalor.entity.Area;

/**
 * 商圈widget：左边城区，右边所选城区的商圈
 */
public class SubjectHolder extends TwoListHolder<Area> {

	public SubjectHolder(Context context) {
		super(context);
	}

	@Override
	protected String getName(Area item) {
		// The area name is the label in both lists.
		return item.getName();
	}

	@Override
	protected void onLeftSelected(int leftIndex, String text) {
		if (mOnLeftListViewItemSelectedListener != null) {
			// Without a listener, the click still changes the right list but is not reported.
			mOnLeftListViewItemSelectedListener.OnLeftListViewItemSelected(leftIndex, text);
		}
	}

	@Override
	protected void onRightSelected(int leftIndex, int rightIndex, Area item) {
		if (mOnRightListViewItemSelectedListener != null) {
			mOnRightListViewItemSelectedListener.OnRightListViewItemSelected(item);
		}
	}

	/**
	 * 左边城区选中监听器
	 */
	public interface OnLeftListViewItemSelectedListener {
		/**
		 * leftIndex is the district position, and text is its name taken from getName.
		 */
		void OnLeftListViewItemSelected(int leftIndex, String text);
	}

	/**
	 * 右边商圈选中监听器
	 */
	public interface OnRightListViewItemSelectedListener {
		/**
		 * Receives data.get(leftIndex + 1).get(rightIndex) for the clicked row.
		 */
		void OnRightListViewItemSelected(Area area);
	}

	/**
	 * Both listeners stay null until set through the setters below.
	 */
	private OnLeftListViewItemSelectedListener mOnLeftListViewItemSelectedListener;
	private OnRightListViewItemSelectedListener mOnRightListViewItemSelectedListener;

	public void setOnLeftListViewItemSelectedListener(OnLeftListViewItemSelectedListener l) {
		mOnLeftListViewItemSelectedListener = l;
	}

	public void setOnRightListViewItemSelectedListener(OnRightListViewItemSelectedListener l) {
		mOnRightListViewItemSelectedListener = l;
	}
}
