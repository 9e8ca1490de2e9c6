/*
 * A filter bar with one tab that opens a two-level category panel inside its own content area and
 * reports what the user picks. The constructors build the category lists and the
 * OpenStoreSubjectHolder that shows them, while the child views are looked up only in
 * onFinishInflate. Tapping the tab puts the holder's view into the panel and shows the panel in
 * rl_content. Choosing a right-hand item updates the label and closes the panel. It then sends the
 * choice to OnMenuSelectDataChangedListener as grade and subject, and to OnSelectChangeListener as
 * a storeType map.
 */
package com.calsalor.main.nearby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.main.nearby.holder.OpenStoreSubjectHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenStoreSelectMenu extends LinearLayout {

    /**
     * Id of the only tab; popUpWindow records it and the arrow methods check it.
     */
    private static final int TAB_WHOLECITY = 4;
    private List<String> typeGroupList;
    private List<String> foodTypeList;
    private List<String> movieTypeList;
    private List<String> leisureTypeList;
    private RelativeLayout mContentLayout;
    private RelativeLayout mMainContentLayout;
    private TextView mWholeCityText;
    /**
     * Tab whose arrow is currently up, or -1 before any tab has been opened; dismissing the panel
     * does not reset it.
     */
    private int mTabRecorder = -1;
    private View mPopupWindowView;
    private View mWholeCityView;
    private ImageView mWholeCityArrowImage;
    /**
     * Index 0 holds the group names and indices 1 to 3 hold the item lists, in the same order as
     * the groups.
     */
    private List<List<String>> mWholeCityDataList;
    private OpenStoreSubjectHolder mWholeCityHolder;
	private OnSelectChangeListener selectChangeListener;

    /**
     * Text of the last chosen item, sent by updateData; empty until a choice is made.
     */
    private String storeType = "";
    private ImageView img_right;
    private TextView type;
    private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;
    private Context mContext;

    public OpenStoreSelectMenu(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public OpenStoreSelectMenu(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.mContext = context;
        init();
    }

    private void init(){

        typeGroupList = new ArrayList<>();
        typeGroupList.add("美食");
        typeGroupList.add("电影");
        typeGroupList.add("娱乐休闲");
        foodTypeList = new ArrayList<>();
        foodTypeList.add("火锅");
        foodTypeList.add("烤肉");
        foodTypeList.add("自助餐");
        foodTypeList.add("西餐");
        foodTypeList.add("日本料理");
        movieTypeList = new ArrayList<>();
        movieTypeList.add("日本大片");
        movieTypeList.add("美国大片");
        movieTypeList.add("中国大片");
        leisureTypeList = new ArrayList<>();
        leisureTypeList.add("游戏");
        leisureTypeList.add("滑冰");
        leisureTypeList.add("遛狗");


        mWholeCityDataList = new ArrayList<>();
        mWholeCityDataList.add(typeGroupList);
        mWholeCityDataList.add(foodTypeList);
        mWholeCityDataList.add(movieTypeList);
        mWholeCityDataList.add(leisureTypeList);
        mWholeCityHolder = new OpenStoreSubjectHolder(mContext);
        mWholeCityHolder.refreshData(mWholeCityDataList, 0, -1);
        mWholeCityHolder.setOnRightListViewItemSelectedListener(new OpenStoreSubjectHolder.OnRightListViewItemSelectedListener() {

            @Override
            public void OnRightListViewItemSelected(int leftIndex,
                                                    int rightIndex, String text) {
                if (mOnMenuSelectDataChangedListener != null) {
                    // The grade is shifted by one but the subject is not: leftIndex 1 and
                    // rightIndex 2 are reported as "2" and "2".
                    int grade = leftIndex + 1;
                    int subject = getSubjectId(rightIndex);
                    mOnMenuSelectDataChangedListener.onSubjectChanged("" + grade, "" + subject);
                }
                storeType = text;
                type.setText(text);
                img_right.setVisibility(VISIBLE);
                dismissPopupWindow();
                updateData();
            }
        });


    }
    private int getSubjectId(int index){
        return index;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The panel view is inflated without a parent and is attached only when extendsContent
        // runs.
        inflate(mContext, R.layout.layout_open_store, this);
        mWholeCityText = (TextView) findViewById(R.id.wholecity);
        img_right = (ImageView) findViewById(R.id.img_right);
        type= (TextView) findViewById(R.id.type);

        mWholeCityArrowImage = (ImageView) findViewById(R.id.wholecity_img_sub);
        mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        mPopupWindowView = inflate(mContext, R.layout.layout_search_menu_content, null);
        mMainContentLayout = (RelativeLayout) mPopupWindowView.findViewById(R.id.rl_main);


        mWholeCityView = findViewById(R.id.ll_wholecity);
        mWholeCityView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mWholeCityView);
                }
                handleClickWholeCityView();
            }
        });

        // Tapping the area around the panel closes it.
        mContentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
    }

    /**
     * The holder's root view stays in mMainContentLayout after a dismiss, so it is removed first;
     * a view that already has a parent can't be added again.
     */
    private void handleClickWholeCityView(){
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mWholeCityHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_WHOLECITY);
    }

    /**
     * Turns the previous tab's arrow down before showing the panel and raising the new tab's
     * arrow.
     */
    private void popUpWindow(int tab) {
        if(mTabRecorder != -1) {
            resetTabExtend(mTabRecorder);
        }
        extendsContent();
        setTabExtend(tab);
        mTabRecorder = tab;
    }

    private void extendsContent() {
        mContentLayout.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mPopupWindowView,params);
    }

    /**
     * Removes the panel and turns the arrow down; mTabRecorder keeps the last tab.
     */
    private void dismissPopupWindow() {
        mContentLayout.removeAllViews();
        setTabClose();
    }

    public void setOnMenuSelectDataChangedListener(OnMenuSelectDataChangedListener onMenuSelectDataChangedListener) {
        this.mOnMenuSelectDataChangedListener = onMenuSelectDataChangedListener;
    }

    private void setTabExtend(int tab){
        if(tab == TAB_WHOLECITY){
            mWholeCityArrowImage.setImageResource(R.mipmap.ic_up);
        }
    }

    private void resetTabExtend(int tab) {
        if(tab == TAB_WHOLECITY){
            mWholeCityArrowImage.setImageResource(R.mipmap.ic_down);
        }

    }

    private void setTabClose(){
        mWholeCityArrowImage.setImageResource(R.mipmap.ic_down);
    }

	public void setOnSelectChangeListener(OnSelectChangeListener changeListener){
		this.selectChangeListener = changeListener;
	}

	/**
	 * Calls selectChangeListener without a null check, so a listener must be set before the first
	 * item is picked. The map carries only storeType.
	 */
	public void updateData(){
        Map<String,String> map = new HashMap<>();
        map.put("storeType", storeType);
		selectChangeListener.onDataChange(map);
	}

	/**
	 * Of these callbacks, this menu calls only onSubjectChanged and onViewClicked.
	 */
	public interface OnMenuSelectDataChangedListener{
		public void onSelectedDismissed(String leftSelected,String rightSelected);
		public void onSelectedChanged(int leftIndex,int rightIndex);
		public void onSortChanged(String sort);
		public void onSubjectChanged(String grade,String subject);
		public void onViewClicked(View view);

	}
}
