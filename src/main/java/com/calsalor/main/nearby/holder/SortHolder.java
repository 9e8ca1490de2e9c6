/*
 * Shows a list of sort options, each with a check-mark image, and reports the chosen option's sort
 * id string to a listener. Each of four option rows routes its tap through retSortInfo, which
 * hides the currently marked image, shows the tapped row's image and then notifies
 * OnSortInfoSelectedListener. mSelectedImage is the shared state that tracks which mark is
 * visible, and refreshView hides all five marks.
 */
package com.calsalor.main.nearby.holder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.calsalor.R;

import java.util.List;

/**
 * 排序widget
 * 
 */
public class SortHolder extends BaseWidgetHolder<List<String>> {
	
	private ImageView mIntelligenceImage; // 智能排序
	private ImageView mReceiveMostImage; // 接单最多排序
	private ImageView mHighEvaluateImage; // 评价最高排序
	private ImageView mDistanceImage; // 距离最近排序
	private ImageView mNewestImage;
	/**
	 * Points at the one mark meant to be visible; retSortInfo hides it before switching to the
	 * newly tapped row's image.
	 */
	private ImageView mSelectedImage; // 当前选中的排序标记
	/**
	 * Ids are strings passed unchanged to onSortInfoSelected; each row listener below sends one of
	 * these four.
	 */
	public static final String SORT_BY_INTELLIGENCE = "3"; // 智能排序
	public static final String SORT_BY_RECEIVEMOST = "2"; // 接单最多排序
	public static final String SORT_BY_EVALUATION = "1"; // 评价最高排序
	public static final String SORT_BY_DISTANCE = "4"; // 距离最近排序

	private View mIntelligenceView;
	private View mReceiveMostView;
	private View mHighEvaluateView;
	private View mDistanceView;
	private View mNewestView;
	public SortHolder(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.layout_holder_sort, null);
		mIntelligenceView=view.findViewById(R.id.intelligence);
		mReceiveMostView=view.findViewById(R.id.receive_most);
		mHighEvaluateView=view.findViewById(R.id.high_evaluate);
		mDistanceView=view.findViewById(R.id.distance);
		mNewestView=view.findViewById(R.id.newest);
		mIntelligenceImage = (ImageView) view.findViewById(R.id.img_intelligence);
		mReceiveMostImage = (ImageView) view.findViewById(R.id.img_receive_most);
		mHighEvaluateImage = (ImageView) view.findViewById(R.id.img_high_evaluate);
		mDistanceImage = (ImageView) view.findViewById(R.id.img_distance);
		mNewestImage = (ImageView) view.findViewById(R.id.img_newest);
		// Seeding with the intelligence image makes the first tap on any row hide that mark; if
		// this were left null, the first tap would skip the hide step.
		mSelectedImage = mIntelligenceImage;
		
		mIntelligenceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				retSortInfo(SORT_BY_INTELLIGENCE, mIntelligenceImage);
			}
		});
		mReceiveMostView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				retSortInfo(SORT_BY_RECEIVEMOST, mReceiveMostImage);
			}
		});
		mHighEvaluateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				retSortInfo(SORT_BY_EVALUATION, mHighEvaluateImage);
			}
		});
		mDistanceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				retSortInfo(SORT_BY_DISTANCE, mDistanceImage);
			}
		});
		return view;
	}

	@Override
	public void refreshView(List<String> data) {
		// Hides every mark but leaves mSelectedImage pointing at the last one; the next tap hides
		// that already hidden image and shows the new one, so the state stays consistent.
		mIntelligenceImage.setVisibility(View.INVISIBLE);
		mHighEvaluateImage.setVisibility(View.INVISIBLE);
		mReceiveMostImage.setVisibility(View.INVISIBLE);
		mNewestImage.setVisibility(View.INVISIBLE);
		mDistanceImage.setVisibility(View.INVISIBLE);
	}

	/**
	 * Order matters: hiding the old mark before showing the new one keeps the image visible when
	 * the same row is tapped twice, since old and new are then the same view. Example: tapping
	 * distance twice hides and reshows mDistanceImage and reports "4" both times.
	 */
	private void retSortInfo(String sortId, ImageView checkImage) {
		if (mSelectedImage != null) {
			mSelectedImage.setVisibility(View.INVISIBLE);
		}
		mSelectedImage = checkImage;
		checkImage.setVisibility(View.VISIBLE);

		if (mOnSortInfoSelectedListener != null) {
			mOnSortInfoSelectedListener.onSortInfoSelected(sortId);
		}
	}

	/**
	 * 排序事件选中监听器
	 * 
	 */
	public interface OnSortInfoSelectedListener {
		void onSortInfoSelected(String sortId);
	}

	/**
	 * Null until set; a tap with no listener still moves the mark but reports nothing.
	 */
	private OnSortInfoSelectedListener mOnSortInfoSelectedListener;

	public void setOnSortInfoSelectedListener(
			OnSortInfoSelectedListener onSortInfoSelectedListener) {
		this.mOnSortInfoSelectedListener = onSortInfoSelectedListener;
	}
}
