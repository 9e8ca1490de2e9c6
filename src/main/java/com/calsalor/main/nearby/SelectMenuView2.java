/*
 * Builds a filter bar with area, classification and sort tabs; tapping a tab puts that tab's
 * holder view into one shared panel shown inside mContentLayout and highlights the tab. Choosing
 * an entry in a holder updates the tab label, stores the chosen id, name or sort code in the five
 * filter fields, closes the panel and sends all five values as a map through updateData.
 * Constructors run init(), which builds the holders from the application's cached lists, before
 * onFinishInflate finds the tab views, so holder callbacks rely on inflation having finished by
 * the time a user picks an entry.
 */
package com.calsalor.main.nearby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalor.DemoCache;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.entity.Area;
import com.calsalor.entity.CouponClassification;
import com.calsalor.main.nearby.holder.ClassificationHolder;
import com.calsalor.main.nearby.holder.SelectHolder;
import com.calsalor.main.nearby.holder.SortHolder;
import com.calsalor.main.nearby.holder.SubjectHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMenuView2 extends LinearLayout{

    /**
     * Tab codes passed to popUpWindow and kept in mTabRecorder to decide which tab's label and
     * arrow to highlight or reset; mTabRecorder uses -1 for none.
     */
    private static final int TAB_SUBJECT=1;
    private static final int TAB_SORT=2;
    private static final int TAB_SELECT=3;
    private static final int TAB_WHOLECITY=4;
    private Context mContext;
    private View mRootView;
    private  ImageView mWholeCityArrowImage;
    private  ImageView mSubjectArrowImage;
    private  ImageView mSortArrowImage;
    private  ImageView mSelectArrowImage;


    private  View mPopupWindowView;
    private  RelativeLayout mMainContentLayout;
    private RelativeLayout mContentLayout;
    private  TextView mWholeCityText;
    private  TextView mSubjectText;
    private  TextView mSortText;
    private  TextView mSelectText;

    private View mWholeCityView;
    private View mSubjectView;
    private View mSortView;
    private SubjectHolder mWholeCityHolder;
    private ClassificationHolder mSubjectHolder;
    private SortHolder mSortHolder;
    private SelectHolder mSelectHolder;

    private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;
    private List<List<Area>> mWholeCityDataList;
    private List<List<CouponClassification>> mSubjectDataList;
    /**
     * Field initializers run after the super constructor and before the constructor body, so this
     * is set before init() reads the area and classification lists from it.
     */
    NimApplication application = (NimApplication) DemoCache.getContext().getApplicationContext();
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(mContext, R.layout.layout_search_menu2, this);
        mWholeCityText = (TextView) findViewById(R.id.wholecity);
        mWholeCityArrowImage = (ImageView) findViewById(R.id.wholecity_img_sub);
        mSubjectText = (TextView) findViewById(R.id.subject);
        mSubjectArrowImage = (ImageView) findViewById(R.id.img_sub);
        mSortText = (TextView) findViewById(R.id.comprehensive_sorting);
        mSortArrowImage = (ImageView) findViewById(R.id.img_cs);
        mSelectText = (TextView) findViewById(R.id.tv_select);
        mSelectArrowImage = (ImageView) findViewById(R.id.img_sc);
        mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        // Inflated without a parent so the panel can be attached to mContentLayout on each open
        // and removed again on dismiss.
        mPopupWindowView = inflate(mContext, R.layout.layout_search_menu_content, null);
        mMainContentLayout = (RelativeLayout) mPopupWindowView.findViewById(R.id.rl_main);
        mWholeCityView = findViewById(R.id.ll_wholecity);
        mSubjectView = findViewById(R.id.ll_subject);
        mSortView = findViewById(R.id.ll_sort);
        // Each tab first tells the listener which tab view was tapped, then opens its panel.
        mSubjectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mSubjectView);
                }
                handleClickSubjectView();
            }
        });
        mWholeCityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mWholeCityView);
                }
                handleClickWholeCityView();
            }
        });
        mSortView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mSortView);
                }
                handleClickSortView();
            }
        });
        // Taps that reach the content area itself, not a child of the panel, close the panel.
        mContentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
    }

    public SelectMenuView2(Context context) {
        super(context);
        mContext = context;
        mRootView = this;
        init();
    }

    public SelectMenuView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRootView = this;
        init();
    }

    /**
     * Loads the cached classification and area lists once and wires each holder's callbacks; the
     * classification list is kept so clearAllInfo can refresh that holder later.
     */
    private void init() {
        mSubjectDataList = application.getClassificationList();
        mWholeCityDataList = application.getAreaList();
        mSubjectHolder = new ClassificationHolder(mContext);
        mSubjectHolder.refreshData(mSubjectDataList,0,-1);
        mSubjectHolder.setOnLeftListViewItemSelectedListener(new ClassificationHolder.OnLeftListViewItemSelectedListener() {
            @Override
            public void OnLeftListViewItemSelected(int leftIndex, String value) {

                // Only the first left entry acts here, clearing the classification filter and
                // closing the panel; other left entries leave the panel open.
                if (leftIndex==0){
                    mSubjectText.setText("全部分类");
                    // The id becomes an empty string here, so the map sent by updateData carries
                    // "" for it, whereas clearAllInfo sets it to null.
                    classificationId="";
                    classificationName=null;
                    dismissPopupWindow();
                    updateData();
                }
            }
        });
        mSubjectHolder.setOnRightListViewItemSelectedListener(new ClassificationHolder.OnRightListViewItemSelectedListener() {
            @Override
            public void OnRightListViewItemSelected(CouponClassification value) {
                classificationId=value.getId();
                mSubjectText.setText(value.getName());
                classificationName=value.getName();
                dismissPopupWindow();
                updateData();
            }
        });
        mWholeCityHolder = new SubjectHolder(mContext);
        mWholeCityHolder.refreshData(mWholeCityDataList,  0, -1);
        mWholeCityHolder.setOnLeftListViewItemSelectedListener(new SubjectHolder.OnLeftListViewItemSelectedListener() {
            @Override
            public void OnLeftListViewItemSelected(int leftIndex, String value) {
                // As with classifications, only left entry 0 acts: it clears both area fields to
                // null and reports the change.
                if (leftIndex==0){
                    mWholeCityText.setText("全城区域");
                    city=null;
                    cityName=null;
                    dismissPopupWindow();
                    updateData();
                }
            }
        });
        mWholeCityHolder.setOnRightListViewItemSelectedListener(new SubjectHolder.OnRightListViewItemSelectedListener() {
            @Override
            public void OnRightListViewItemSelected(Area value) {
                city=value.getId();
                cityName=value.getName();
                mWholeCityText.setText(value.getName());
                dismissPopupWindow();
                updateData();
            }
        });
        mSortHolder = new SortHolder(mContext);
        mSortHolder.setOnSortInfoSelectedListener(new SortHolder.OnSortInfoSelectedListener() {
            @Override
            public void onSortInfoSelected(String info) {

                // The listener gets the raw code before getSortString maps it, so an unknown code
                // such as "7" reaches onSortChanged unchanged while the sort field falls back to
                // "3".
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onSortChanged(info);
                }
                dismissPopupWindow();
                mSortText.setText(getSortString(info));
            }
        });

    }



    private int getSubjectId(int tag) {
        return tag;
    }

    /**
     * Clearing mMainContentLayout before adding keeps one holder shown at a time and lets the same
     * tab reopen; re-adding a view that still has a parent would throw IllegalStateException.
     */
    private void handleClickSubjectView() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSubjectHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_SUBJECT);
    }

    private void handleClickWholeCityView() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mWholeCityHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_WHOLECITY);
    }

    private void handleClickSortView() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSortHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_SORT);
    }

    private void handleClickSelectView() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSelectHolder.getRootView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_SELECT);
    }

    /**
     * Last opened tab code, -1 before the first open; dismissPopupWindow does not clear it, so the
     * next open still resets that old tab, using the gray color rather than the closed-tab color.
     */
    private int mTabRecorder = -1;

    /**
     * Resets the earlier tab's look before highlighting the new one; e.g. with area open (4),
     * tapping sort calls resetTabExtend(4), reattaches the panel, then setTabExtend(2) and records
     * 2.
     */
    private void popUpWindow(int tabIndex) {

        if (mTabRecorder != -1) {
            resetTabExtend(mTabRecorder);
        }
        extendsContent();
        setTabExtend(tabIndex);
        mTabRecorder = tabIndex;
    }

    private void extendsContent() {
        // The panel view may still be attached from an earlier open, so it is removed before being
        // added again.
        mContentLayout.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mPopupWindowView, layoutParams);
    }

    private void dismissPopupWindow() {
        // Removing the panel hides whichever holder was shown; setTabClose then returns the area,
        // classification and sort tabs to the closed color and down arrow.
        mContentLayout.removeAllViews();
        setTabClose();
    }

    public void setOnMenuSelectDataChangedListener(OnMenuSelectDataChangedListener listener) {
        mOnMenuSelectDataChangedListener = listener;
    }

    /**
     * Within this view, onViewClicked fires on each tab tap and onSortChanged when a sort entry is
     * picked; filter choices reach callers through OnSelectChangeListener instead.
     */
    public interface OnMenuSelectDataChangedListener {

        void onSubjectChanged(String subject, String subjectId);

        void onSelectedChanged(int index1, int index2);

        void onSortChanged(String sortInfo);

        void onViewClicked(View view);

        void onSelectedDismissed(String subject, String subjectId);


    }

    /**
     * A code matching none of the four tabs changes nothing.
     */
    private void setTabExtend(int tabIndex) {

        if (tabIndex == TAB_SUBJECT) {
            mSubjectText.setTextColor(getResources().getColor(R.color.blue));
            mSubjectArrowImage.setImageResource(R.mipmap.ic_up_blue);
        } else if (tabIndex == TAB_SORT) {
            mSortText.setTextColor(getResources().getColor(R.color.blue));
            mSortArrowImage.setImageResource(R.mipmap.ic_up_blue);
        } else if (tabIndex == TAB_SELECT) {
            mSelectText.setTextColor(getResources().getColor(R.color.blue));
            mSelectArrowImage.setImageResource(R.mipmap.ic_up_blue);
        }else if (tabIndex == TAB_WHOLECITY) {
            mWholeCityText.setTextColor(getResources().getColor(R.color.blue));
            mWholeCityArrowImage.setImageResource(R.mipmap.ic_up_blue);
        }
    }

    private void resetTabExtend(int tabIndex) {

        if (tabIndex == TAB_SUBJECT) {
            mSubjectText.setTextColor(getResources().getColor(R.color.gray));
            mSubjectArrowImage.setImageResource(R.mipmap.ic_down);
        } else if (tabIndex == TAB_SORT) {
            mSortText.setTextColor(getResources().getColor(R.color.gray));
            mSortArrowImage.setImageResource(R.mipmap.ic_down);
        } else if (tabIndex == TAB_SELECT) {
            mSelectText.setTextColor(getResources().getColor(R.color.gray));
            mSelectArrowImage.setImageResource(R.mipmap.ic_down);
        }else if (tabIndex == TAB_WHOLECITY) {
            mWholeCityText.setTextColor(getResources().getColor(R.color.gray));
            mWholeCityArrowImage.setImageResource(R.mipmap.ic_down);
        }
    }

    private void setTabClose() {
        mSubjectText.setTextColor(getResources().getColor(R.color.text_color_gey));
        mSubjectArrowImage.setImageResource(R.mipmap.ic_down);
        mWholeCityText.setTextColor(getResources().getColor(R.color.text_color_gey));
        mWholeCityArrowImage.setImageResource(R.mipmap.ic_down);
        mSortText.setTextColor(getResources().getColor(R.color.text_color_gey));
        mSortArrowImage.setImageResource(R.mipmap.ic_down);
    }

    /**
     * Maps a sort code to its tab label and, as a side effect, stores the code in sort and calls
     * updateData; any code other than "1" to "4", null included, stores "3" and gets the same
     * label as "3". E.g. "2" stores "2" and returns its label.
     */
    private String getSortString(String info) {
        String sortString = null;
        if ("3".equals(info)) {//智能排序
          sort=info;
            updateData();
            sortString = "智能排序";
        } else if ("2".equals(info)) {//领取最多
            sort=info;
            updateData();
            sortString = "领取最多";
        } else if ("1".equals(info)) {//评价最高
            sort=info;
            updateData();
            sortString = "评价最高";
        } else if ("4".equals(info)) {//距离优先
            sort=info;
            updateData();
            sortString = "距离优先";
        }else {
            sort="3";
            updateData();
            sortString = "智能排序";
        }
        return sortString;
    }
    /**
     * Current filter state read by updateData; null means no choice made, and the selection
     * callbacks and clearAllInfo write these.
     */
    private String classificationName=null;
    private String classificationId=null;
    private String city=null;
    private String cityName=null;
    private String sort=null;
    /**
     * Resets the holders, tab labels and filter fields but does not call updateData, so the
     * select-change listener is not told about the cleared filters.
     */
    public void clearAllInfo(){
        mSubjectHolder.refreshData(mSubjectDataList,  0, -1);
        mSortHolder.refreshView(null);
        if (mSelectHolder != null) {
            mSelectHolder.refreshView(null);
        }
        mWholeCityText.setText("全城区域");
        mSubjectText.setText("全部分类");
        mSortText.setText("智能排序");
        //选中的条件也回到未选
        classificationName = null;
        classificationId = null;
        city = null;
        cityName = null;
        sort = null;
    }
    private OnSelectChangeListener selectChangeListener;
    public void setOnSelectChangeListener( OnSelectChangeListener selectChangeListener){
        this.selectChangeListener=selectChangeListener;
    }
    /**
     * Builds a new map on each call with all five keys always present; HashMap accepts null
     * values, so unset filters appear as null entries rather than missing keys. Nothing is sent
     * when no listener is set.
     */
    public void updateData(){
        Map<String,String> map=new HashMap<>();
        map.put("classificationName",classificationName);
        map.put("classificationId",classificationId);
        map.put("city",city);
        map.put("cityName",cityName);
        map.put("sort",sort);
        if (selectChangeListener != null) {
            selectChangeListener.onDataChange(map);
        }
    }
}
