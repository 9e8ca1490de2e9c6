/*
 * Builds a four-tab filter bar (category, area, sort and filter) that opens a drop-down panel
 * under the tapped tab. Each tab places its holder's view inside one shared popup view, attaches
 * that to mContentLayout and highlights the tab. Holder callbacks store the chosen category ID,
 * area ID, sort key or filter indices in fields, close the panel and call updateData, which turns
 * those fields into a string map for the OnSelectChangeListener. The data lists are loaded in
 * init, but the child views are found only in onFinishInflate, so the view must be inflated from
 * XML before any tab or holder callback runs. clearAllInfo puts holders, labels and fields back to
 * their unselected state.
 */
package com.calsalor.main.nearby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索顶部栏
 */
public class SelectMenuView extends LinearLayout {

    /**
     * Field initializers run before the constructor body, so this is already set when init reads
     * the category and area lists from it.
     */
    NimApplication application = (NimApplication) DemoCache.getContext().getApplicationContext();

    /**
     * Tab IDs passed to popUpWindow and the highlight switches; mTabRecorder holds the last one
     * opened.
     */
    private static final int TAB_SUBJECT = 1;
    private static final int TAB_SORT = 2;
    private static final int TAB_SELECT = 3;
    private static final int TAB_WHOLECITY = 4;

    //显示选中的分类
    private String classificationName = "";
    //选中的分类ID
    private String classificationId = null;
    //选中的城市ID
    private String city = null;
    //选中的排序方式
    private String sort = null;
    //选中的筛选框类型
    private int filter_type = 0;
    //选中的价格区间
    private int filter_money = 0;


    /**
     * Lookup tables read by updateData: filterTypeList is indexed by filter_type, and both price
     * lists by filter_money. Index 0 in each holds null, meaning nothing selected.
     */
    private List filterTypeList = null;
    private List priceLowList = null;
    private List priceHighList = null;

    private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;

    private TextView mSubjectText;
    private TextView mSortText;
    private TextView mSelectText;

    private ImageView mSubjectArrowImage;
    private RelativeLayout mContentLayout;
    private ImageView mSortArrowImage;
    private ImageView mSelectArrowImage;

    private RelativeLayout mMainContentLayout;
    private View mSubjectView;
    private View mSortView;
    private View mSelectView;

    // 商圈
    private View mWholeCityView;
    private TextView mWholeCityText;
    private ImageView mWholeCityArrowImage;

    private View mPopupWindowView;

    private ClassificationHolder mSubjectHolder;

    private SortHolder mSortHolder;
    private SelectHolder mSelectHolder;
    private SubjectHolder mWholeCityHolder;

    /**
     * Last tab opened, or -1 before any tab has opened; popUpWindow resets that tab's look before
     * highlighting the new one. Dismissing the panel does not clear it.
     */
    private int mTabRecorder = -1;

    //数据
    private List<List<CouponClassification>> mSubjectDataList;
    /**
     * Two-level lists for the category and area holders, loaded once in init and passed to
     * refreshData again by clearAllInfo.
     */
    private List<List<Area>> mWholeCityDataList;

    private Context mContext;
    private View mRootView;

    /**
     * Receives the map built by updateData; separate from mOnMenuSelectDataChangedListener, which
     * gets raw tab and holder events.
     */
    private OnSelectChangeListener selectChangeListener;

    /**
     * Used when the view is created in code; the child views are found in onFinishInflate, which
     * Android calls only after inflation from XML.
     */
    public SelectMenuView(Context context) {
        super(context);
        mContext = context;
        mRootView = this;
        init();
    }

    public SelectMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRootView = this;
        init();
    }

    /**
     * Builds the lookup tables, loads the data and creates the four holders with their callbacks.
     * It runs before onFinishInflate, so the callbacks may touch the text views only when they
     * fire, never here.
     */
    private void init() {
        // Position matters: index 4 maps to "4", but index 5 maps to "6" and index 6 to "5", so
        // the index the filter holder reports is not the code itself.
        filterTypeList = new ArrayList();
        filterTypeList.add(null);
        filterTypeList.add("1");
        filterTypeList.add("2");
        filterTypeList.add("3");
        filterTypeList.add("4");
        filterTypeList.add("6");
        filterTypeList.add("5");
        // The two price lists are paired by the same filter_money index: index 1 gives 0 and 50,
        // index 3 gives 100 and 200, and index 5 gives 300 and the last high entry.
        priceLowList = new ArrayList();
        priceLowList.add(null);
        priceLowList.add("0");
        priceLowList.add("50");
        priceLowList.add("100");
        priceLowList.add("200");
        priceLowList.add("300");
        priceHighList = new ArrayList();
        priceHighList.add(null);
        priceHighList.add("50");
        priceHighList.add("100");
        priceHighList.add("200");
        priceHighList.add("300");
        priceHighList.add("99999999999");
        //加载分类与地区数据
        mSubjectDataList = application.getClassificationList();
        mWholeCityDataList = application.getAreaList();

        mSubjectHolder = new ClassificationHolder(mContext);
        mSubjectHolder.refreshData(mSubjectDataList, 0, -1);

        mSubjectHolder.setOnLeftListViewItemSelectedListener(new ClassificationHolder.OnLeftListViewItemSelectedListener() {
            @Override
            public void OnLeftListViewItemSelected(int leftIndex, String text) {
                // The name is stored for any left row, but only row 0 closes the panel and
                // reports; other rows wait for a right-list pick. Row 0 sets the ID to an empty
                // string, while clearAllInfo sets it to null.
                classificationName = text;
                if (leftIndex == 0) {
                    mSubjectText.setText("全部分类");
                    classificationId = "";
                    classificationName = "全部分类";
                    dismissPopupWindow();
                    updateData();
                }
            }
        });
        mSubjectHolder.setOnRightListViewItemSelectedListener(new ClassificationHolder.OnRightListViewItemSelectedListener() {
            @Override
            public void OnRightListViewItemSelected(CouponClassification couponClassification) {
                // A right-list pick keeps the name last stored by the left list in
                // classificationName; only the ID and the label text come from the picked item.
                classificationId = couponClassification.getId();
                mSubjectText.setText(couponClassification.getName());
                dismissPopupWindow();
                updateData();
            }
        });

        mWholeCityHolder = new SubjectHolder(mContext);
        mWholeCityHolder.refreshData(mWholeCityDataList, 0, -1);
        mWholeCityHolder.setOnLeftListViewItemSelectedListener(new SubjectHolder.OnLeftListViewItemSelectedListener() {
            @Override
            public void OnLeftListViewItemSelected(int leftIndex, String text) {
                // Row 0 puts city back to null, so the map reports no area; other left rows only
                // change the right list and send nothing.
                if (leftIndex == 0) {
                    mWholeCityText.setText("全城区域");
                    city = null;
                    dismissPopupWindow();
                    updateData();
                }

            }
        });
        mWholeCityHolder.setOnRightListViewItemSelectedListener(new SubjectHolder.OnRightListViewItemSelectedListener() {
            @Override
            public void OnRightListViewItemSelected(Area area) {
                city = area.getId();
                mWholeCityText.setText(area.getName());
                dismissPopupWindow();
                updateData();
            }
        });

        mSortHolder = new SortHolder(mContext);
        mSortHolder.setOnSortInfoSelectedListener(new SortHolder.OnSortInfoSelectedListener() {
            @Override
            public void onSortInfoSelected(String item) {
                // The menu listener gets the raw sort item before getSortString stores it in sort
                // and calls updateData, so that listener sees the change first.
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onSortChanged(item);
                }
                dismissPopupWindow();
                mSortText.setText(getSortString(item));
            }
        });

        mSelectHolder = new SelectHolder(mContext);
        mSelectHolder.setOnSelectedInfoListener(new SelectHolder.OnSelectedInfoListener() {
            @Override
            public void OnselectedInfo(int type, int money) {
                // The raw indices reach the menu listener first; they are then stored and mapped
                // through the lookup tables by updateData. The filter tab's label is not changed.
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onSelectedChanged(type, money);
                }
                dismissPopupWindow();
                filter_type = type;
                filter_money = money;
                updateData();
            }
        });
        mSelectHolder.setOnCloseListener(new SelectHolder.OnCloseListener() {
            @Override
            public void OnClose() {
                dismissPopupWindow();
            }
        });
    }

    private int getSubjectId(int index) {
        return index;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        selectChangeListener = onSelectChangeListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Adds the tab bar layout as children of this view, so the findViewById calls below search
        // it.
        inflate(mContext, R.layout.layout_search_menu, this);

        mWholeCityText = (TextView) findViewById(R.id.wholecity);
        mWholeCityArrowImage = (ImageView) findViewById(R.id.wholecity_img_sub);
        mSubjectText = (TextView) findViewById(R.id.subject);
        mSubjectArrowImage = (ImageView) findViewById(R.id.img_sub);
        mSortText = (TextView) findViewById(R.id.comprehensive_sorting);
        mSortArrowImage = (ImageView) findViewById(R.id.img_cs);
        mSelectText = (TextView) findViewById(R.id.tv_select);
        mSelectArrowImage = (ImageView) findViewById(R.id.img_sc);
        mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);

        // Inflated with no parent; extendsContent attaches it to mContentLayout on each open and
        // dismissPopupWindow detaches it.
        mPopupWindowView = inflate(mContext, R.layout.layout_search_menu_content, null);
        mMainContentLayout = (RelativeLayout) mPopupWindowView.findViewById(R.id.rl_main);

        mWholeCityView = findViewById(R.id.ll_wholecity);
        mSubjectView = findViewById(R.id.ll_subject);
        mSortView = findViewById(R.id.ll_sort);
        mSelectView = findViewById(R.id.ll_select);

        // 分类
        mSubjectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab first tells the menu listener which tab view was tapped, then swaps its
                // holder into the popup and opens it.
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mSubjectView);
                }
                handleClickSubjectView();
            }
        });

        // 商圈
        mWholeCityView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mWholeCityView);
                }
                handleClickWholeCityView();
            }
        });
        // 排序
        mSortView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mSortView);
                }
                handleClickSortView();
            }
        });
        // 筛选
        mSelectView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMenuSelectDataChangedListener != null) {
                    mOnMenuSelectDataChangedListener.onViewClicked(mSelectView);
                }
                handleClickSelectView();
            }
        });

        // A tap that reaches the content layout itself, not consumed by the holder views, closes
        // the panel.
        mContentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
            }
        });
    }

    // 点击分类
    private void handleClickSubjectView() {
        // The popup shows one holder at a time; removing first stops the previous holder stacking
        // under the new one, and re-adding a view that still has a parent would throw
        // IllegalStateException. The category panel wraps its content while the other three fill
        // the area.
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSubjectHolder.getRootView(),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popUpWindow(TAB_SUBJECT);
    }

    // 点击商圈
    private void handleClickWholeCityView() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mWholeCityHolder.getRootView(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_WHOLECITY);
    }

    //点击排序
    private void handleClickSortView() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSortHolder.getRootView(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_SORT);
    }


    //点击筛选
    private void handleClickSelectView() {
        mMainContentLayout.removeAllViews();
        mMainContentLayout.addView(mSelectHolder.getRootView(),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popUpWindow(TAB_SELECT);
    }

    //展开下拉内容
    private void popUpWindow(int index) {
        // Example: with the sort tab open and the area tab tapped, tab 2 goes back to gray with a
        // down arrow, the popup is attached again, tab 4 turns blue and becomes the record.
        if (mTabRecorder != -1) {
            resetTabExtend(mTabRecorder);
        }
        extendsContent();
        setTabExtend(index);
        mTabRecorder = index;
    }

    private void extendsContent() {
        // Clearing first means the popup view is never added twice.
        mContentLayout.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mPopupWindowView, params);
    }

    private void dismissPopupWindow() {
        // Removes the popup and resets every tab to the closed look, not only the recorded one.
        mContentLayout.removeAllViews();
        setTabClose();
    }

    public void setOnMenuSelectDataChangedListener(
            OnMenuSelectDataChangedListener onMenuSelectDataChangedListener) {
        mOnMenuSelectDataChangedListener = onMenuSelectDataChangedListener;
    }

    /**
     * Blue text and an up arrow mark the open tab; an ID that is not one of the four changes
     * nothing.
     */
    private void setTabExtend(int index) {
        switch (index) {
            case TAB_SUBJECT:
                mSubjectText.setTextColor(getResources().getColor(R.color.blue));
                mSubjectArrowImage.setImageResource(R.mipmap.ic_up_blue);
                break;
            case TAB_SORT:
                mSortText.setTextColor(getResources().getColor(R.color.blue));
                mSortArrowImage.setImageResource(R.mipmap.ic_up_blue);
                break;
            case TAB_SELECT:
                mSelectText.setTextColor(getResources().getColor(R.color.blue));
                mSelectArrowImage.setImageResource(R.mipmap.ic_up_blue);
                break;
            case TAB_WHOLECITY:
                mWholeCityText.setTextColor(getResources().getColor(R.color.blue));
                mWholeCityArrowImage.setImageResource(R.mipmap.ic_up_blue);
                break;
            default:
                break;
        }
    }

    /**
     * Switching tabs colors the old tab with R.color.gray, while dismissal in setTabClose uses
     * R.color.text_color_gey.
     */
    private void resetTabExtend(int index) {
        switch (index) {
            case TAB_SUBJECT:
                mSubjectText.setTextColor(getResources().getColor(R.color.gray));
                mSubjectArrowImage.setImageResource(R.mipmap.ic_down);
                break;
            case TAB_SORT:
                mSortText.setTextColor(getResources().getColor(R.color.gray));
                mSortArrowImage.setImageResource(R.mipmap.ic_down);
                break;
            case TAB_SELECT:
                mSelectText.setTextColor(getResources().getColor(R.color.gray));
                mSelectArrowImage.setImageResource(R.mipmap.ic_down);
                break;
            case TAB_WHOLECITY:
                mWholeCityText.setTextColor(getResources().getColor(R.color.gray));
                mWholeCityArrowImage.setImageResource(R.mipmap.ic_down);
                break;
            default:
                break;
        }
    }

    private void setTabClose() {
        mSubjectText.setTextColor(getResources().getColor(R.color.text_color_gey));
        mSubjectArrowImage.setImageResource(R.mipmap.ic_down);
        mWholeCityText.setTextColor(getResources().getColor(R.color.text_color_gey));
        mWholeCityArrowImage.setImageResource(R.mipmap.ic_down);
        mSortText.setTextColor(getResources().getColor(R.color.text_color_gey));
        mSortArrowImage.setImageResource(R.mipmap.ic_down);
        mSelectText.setTextColor(getResources().getColor(R.color.text_color_gey));
        mSelectArrowImage.setImageResource(R.mipmap.ic_down);
    }

    /**
     * Besides returning the label, this stores the sort key and calls updateData, so each call
     * sends a map. Keys "1" to "4" are stored as they are, for example "2" gives sort "2" and the
     * second label. Any other key, null included, is stored with the default label prefixed, and
     * the default label is returned.
     */
    private String getSortString(String sortId) {
        String sortString = "智能排序";
        if ("3".equals(sortId)) {
            sort = sortId;
            updateData();
            sortString = "智能排序";
        } else if ("2".equals(sortId)) {
            sort = sortId;
            updateData();
            sortString = "关注最多";
        } else if ("1".equals(sortId)) {
            sort = sortId;
            updateData();
            sortString = "评价最高";
        } else if ("4".equals(sortId)) {
            sort = sortId;
            updateData();
            sortString = "离我最近";
        } else {
            sort = "智能排序" + sortId;
            updateData();
            sortString = "智能排序";
        }
        return sortString;
    }


    /**
     * onViewClicked fires on every tab tap before its panel opens; onSortChanged gets the raw sort
     * item, and onSelectedChanged gets the type and price indices from the filter holder.
     */
    public interface OnMenuSelectDataChangedListener {
        void onSubjectChanged(String subjectId, String subjectName);

        void onSortChanged(String sort);

        void onSelectedChanged(int position, int place);

        void onSelectedDismissed(String startTime, String endTime);

        void onViewClicked(View view);
    }


    /**
     * Puts holders, labels and selection fields back to their first values without calling
     * updateData, so the select listener is not notified of the reset.
     */
    public void clearAllInfo() {
        mSubjectHolder.refreshData(mSubjectDataList, 0, -1);
        mWholeCityHolder.refreshData(mWholeCityDataList, 0, -1);
        mSortHolder.refreshView(null);
        mSelectHolder.refreshView(null);
        mWholeCityText.setText("全城区域");
        mSubjectText.setText("全部分类");
        mSortText.setText("智能排序");
        //选中的条件也回到未选
        classificationName = "";
        classificationId = null;
        city = null;
        sort = null;
        filter_type = 0;
        filter_money = 0;
    }

    /**
     * 根据当前选择条件组装数据并通知监听者，未选中的条件为null
     * classificationName：显示选中的分类
     * classificationId：选中的分类ID
     * city：选中的城市ID
     * sort：选中的排序方式
     * filter_type：选中的筛选框类型
     * filter_money_low：选中的价格下限
     * filter_money_high：选中的价格上限
     */
    public void updateData() {
        // Unselected values go in as null, which a HashMap accepts.
        Map<String, String> data = new HashMap<>();
        data.put("classificationName", classificationName);
        data.put("classificationId", classificationId);
        data.put("city", city);
        data.put("sort", sort);
        // Example: filter_type 5 and filter_money 3 give filter_type "6", low "100" and high
        // "200"; filter_money 0 gives null for both bounds. An index past a list's end makes
        // List.get throw IndexOutOfBoundsException.
        data.put("filter_type", (String) filterTypeList.get(filter_type));
        data.put("filter_money_low", (String) priceLowList.get(filter_money));
        data.put("filter_money_high", (String) priceHighList.get(filter_money));
        // Called with no null check, so setOnSelectChangeListener must run before any selection or
        // sort change reaches updateData.
        selectChangeListener.onDataChange(data);
    }


}
