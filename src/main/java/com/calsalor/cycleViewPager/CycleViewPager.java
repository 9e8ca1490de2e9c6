/*
 * Fragment that shows a paging image carousel with one indicator dot per entry. setData puts the
 * given image views into a ViewPager adapter, builds the dots and uses realIndex to map each page
 * position to an info index. In cycle mode the views list is expected to hold a copy of the last
 * image at the front and of the first image at the end. snapToRealPage jumps off those copies
 * without animation once paging settles. A handler started by setWheel advances one page every
 * time milliseconds while the user is not dragging. onCreateView must run before setWheel,
 * setIndicatorCenter or setData, because they use the pager, layout and handler it creates.
 */
package com.calsalor.cycleViewPager;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsalor.R;
import com.calsalor.cycleViewPager.bean.FrontSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播：循环模式下views为[最后一张, 全部…, 第一张]，滑到两端时无动画跳回对应的真实页，
 * 定时自动翻页，下方圆点指示当前页
 */
public class CycleViewPager extends Fragment {
    /**
     * Message code of the auto-advance tick; the handler ignores any other code.
     */
    private static final int WHEEL = 100;//自动翻页消息
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<FrontSlide> infos;
    private boolean isCycle = false;
    private boolean isWheel = false;
    /**
     * True only while a finger is dragging, so a tick that falls during a drag is skipped instead
     * of fighting the gesture.
     */
    private boolean isScrolling = false;
    /**
     * Delay in milliseconds between ticks. It is read each time a tick is scheduled, so setTime
     * takes effect from the next scheduling.
     */
    private int time = 5000;
    /**
     * Adapter position of the last selected page, counting the padding copies, not the info index.
     */
    private int currentPosition = 0;
    private CycleViewPagerHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.cycle_view_pager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example in cycle mode with 3 infos and 5 views: selecting position 0, the copy
                // of the last image, lights dot (0-1+3)%3 = 2.
                currentPosition = position;
                setIndicator(realIndex(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Settling after a release counts as not scrolling, so only an active drag holds
                // back the timer.
                isScrolling = state == ViewPager.SCROLL_STATE_DRAGGING;
                // The snap waits for idle so the copy page stays on screen for the whole animation
                // and is swapped for its real page only afterwards.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    snapToRealPage();
                }
            }
        });
        handler = new CycleViewPagerHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                // When isWheel is false nothing is rescheduled, so the loop ends after this
                // message.
                if (msg.what == WHEEL && isWheel) {
                    if (!isScrolling && views.size() > 1) {
                        // Snapping first moves off a copy page before stepping. Otherwise a tick
                        // on the trailing copy (position 4 of 5) would compute (4+1)%5 = 0 and
                        // animate onto the leading copy.
                        snapToRealPage();
                        // Without cycle mode the modulo wraps from the last page to page 0 with
                        // animation. Example: 3 views at position 2 gives (2+1)%3 = 0.
                        viewPager.setCurrentItem((currentPosition + 1) % views.size(), true);
                    }
                    // Rescheduled on every tick, including skipped ones (drag in progress or one
                    // page or fewer), so auto-advance resumes by itself.
                    sendEmptyMessageDelayed(WHEEL, time);
                }
            }
        };
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Null clears every pending tick and posted callback, so the loop cannot touch the
            // views after the fragment is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setCycle(boolean cycle) {
        isCycle = cycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setWheel(boolean wheel) {
        isWheel = wheel;
        // Clears any queued tick first, so repeated calls never leave two loops running at once.
        handler.removeMessages(WHEEL);
        if (wheel) {
            handler.sendEmptyMessageDelayed(WHEEL, time);
        }
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setIndicatorCenter() {
        // The cast requires the indicator's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.setLayoutParams(params);
    }

    /**
     * 设置轮播数据，可重复调用（刷新时）
     */
    public void setData(List<ImageView> views, List<FrontSlide> infos, final ImageCycleViewListener listener) {
        // The list is copied, so later changes to the caller's list cannot change the page count
        // the adapter reports.
        this.views = new ArrayList<ImageView>(views);
        this.infos = infos;
        indicatorLayout.removeAllViews();
        // The dot size is 8 dp in pixels. Example: at density 2.0 this gives 16 px dots with 8 px
        // margins on each side.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        // Dots follow infos, not views, so the two padding copies get no dot of their own.
        for (int i = 0; i < infos.size(); i++) {
            View dot = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicatorLayout.addView(dot, params);
        }
        for (int i = 0; i < this.views.size(); i++) {
            // The info index is captured per view. In cycle mode view 0, the leading copy, maps to
            // the last info, and the last view maps to info 0.
            final int index = realIndex(i);
            this.views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        //循环模式下位置从1开始（第0张是补的最后一张）
                        listener.onImageClick(CycleViewPager.this.infos.get(index), isCycle ? index + 1 : index, v);
                    }
                }
            });
        }
        // A new adapter is set on every call, which replaces every page from a previous setData.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CycleViewPager.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same ImageView instance is handed to the pager, so a view can appear on only
                // one page.
                View v = CycleViewPager.this.views.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // In cycle mode with more than two views the pager starts on position 1, the first real
        // image. Otherwise it starts on 0.
        currentPosition = isCycle && this.views.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        setIndicator(realIndex(currentPosition));
    }

    //停在首尾补的页上时无动画跳到对应的真实页
    private void snapToRealPage() {
        // With two or fewer views there are no padding copies to leave, so nothing is snapped.
        if (isCycle && views.size() > 2) {
            if (currentPosition == 0) {
                // The leading copy shows the last image, so the pager jumps to the last real page.
                // Example: with 5 views it jumps to position 3.
                viewPager.setCurrentItem(views.size() - 2, false);
            } else if (currentPosition == views.size() - 1) {
                // The trailing copy shows the first image, whose real page is position 1.
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    //views中的位置对应infos中的第几个
    private int realIndex(int position) {
        int n = infos.size();
        // Example with n = 3 in cycle mode: position 1→0, 3→2, 4→0, 0→2. Without cycle mode the
        // position is returned unchanged, and the n > 0 check keeps an empty info list from
        // causing a modulo by zero.
        return isCycle && n > 0 ? (position - 1 + n) % n : position;
    }

    private void setIndicator(int index) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // Only the dot whose index matches is selected. An index outside the child range
            // leaves every dot unselected.
            indicatorLayout.getChildAt(i).setBackgroundResource(i == index ? R.drawable.dot_selected : R.drawable.dot_normal);
        }
    }

    /**
     * Called when a page image is tapped, with the info for that page and its position.
     */
    public interface ImageCycleViewListener {
        void onImageClick(FrontSlide info, int position, View imageView);
    }
}
