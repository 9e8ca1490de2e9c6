/*
 * TwoListHolder over plain strings. Only right clicks are forwarded, with both indexes and the
 * text, while a left click just swaps the right list.
 */
package com.calsalor.main.nearby.holder;

import android.content.Context;

/**
 * 开店类型widget：左边大类，右边所选大类的类型
 */
public class OpenStoreSubjectHolder extends TwoListHolder<String> {

	public OpenStoreSubjectHolder(Context context) {
		super(context);
	}

	@Override
	protected String getName(String item) {
		// The string itself is the label.
		return item;
	}

	@Override
	protected void onRightSelected(int leftIndex, int rightIndex, String item) {
		if (mOnRightListViewItemSelectedListener != null) {
			mOnRightListViewItemSelectedListener.OnRightListViewItemSelected(leftIndex, rightIndex, item);
		}
	}

	/**
	 * 右边类型选中监听器
	 */
	public interface OnRightListViewItemSelectedListener {
		/**
		 * The text is data.get(leftIndex + 1).get(rightIndex) from the holder's data.
		 */
		void OnRightListViewItemSelected(int leftIndex, int rightIndex, String text);
	}

	private OnRightListViewItemSelectedListener mOnRightListViewItemSelectedListener;

	public void setOnRightListViewItemSelectedListener(OnRightListViewItemSelectedListener l) {
		mOnRightListViewItemSelectedListener = l;
	}
}
