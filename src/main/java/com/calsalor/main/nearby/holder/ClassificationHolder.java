/*
 * TwoListHolder of coupon classifications that forwards clicks to two optional listeners. A left
 * click reports its index and name, and a right click reports the chosen CouponClassification.
 */
package com.calsalor.main.nearby.holder;

import android.content.Context;

import com.calsalor.entity.CouponClassification;

/**
 * 分类widget：左边一级分类，右边所选一级分类的子分类
 */
public class ClassificationHolder extends TwoListHolder<CouponClassification> {

	public ClassificationHolder(Context context) {
		super(context);
	}

	@Override
	protected String getName(CouponClassification item) {
		// This name is the label shown in both lists.
		return item.getName();
	}

	@Override
	protected void onLeftSelected(int leftIndex, String text) {
		// With no listener set, a left click still swaps the right list but reports nothing.
		if (mOnLeftListViewItemSelectedListener != null) {
			mOnLeftListViewItemSelectedListener.OnLeftListViewItemSelected(leftIndex, text);
		}
	}

	@Override
	protected void onRightSelected(int leftIndex, int rightIndex, CouponClassification item) {
		if (mOnRightListViewItemSelectedListener != null) {
			mOnRightListViewItemSelectedListener.OnRightListViewItemSelected(item);
		}
	}

	/**
	 * 左边一级分类选中监听器
	 */
	public interface OnLeftListViewItemSelectedListener {
		/**
		 * leftIndex is the position in the first list, and text is that item's name.
		 */
		void OnLeftListViewItemSelected(int leftIndex, String text);
	}

	/**
	 * 右边子分类选中监听器
	 */
	public interface OnRightListViewItemSelectedListener {
		/**
		 * Receives the item at data.get(leftIndex + 1).get(rightIndex) from the holder's data.
		 */
		void OnRightListViewItemSelected(CouponClassification couponClassification);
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
