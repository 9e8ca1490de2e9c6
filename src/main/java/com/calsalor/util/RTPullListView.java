/*
 * A ListView with a pull-to-refresh header: a TextView inserted as row 0 whose height follows the
 * finger's drag divided by RATIO. Touch handling moves the state from DONE through PULL_TO_REFRESH
 * and RELEASE_TO_REFRESH to REFRESHING, calling the listener once on a release past the header
 * height. The caller must call onRefreshComplete to collapse the header and allow the next pull.
 */
package com.calsalor.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView：第一行是刷新头（所以点击位置要减1），
 * 在顶部下拉超过头部高度后松开即刷新，刷新完调用onRefreshComplete收起
 */
public class RTPullListView extends ListView {
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    private static final int RATIO = 2;//手指移动距离与头部拉开距离之比

    private TextView headView;
    private int headHeight;
    private int state = DONE;
    private float startY = -1;//-1 表示本次触摸不是从顶部开始的下拉
    private OnRefreshListener refreshListener;

    public RTPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels; at density 2 that is 100 px, so the finger must travel 200 px before a
        // release refreshes.
        headHeight = (int) (50 * getResources().getDisplayMetrics().density);
        headView = new TextView(context);
        headView.setGravity(Gravity.CENTER);
        headView.setTextColor(Color.parseColor("#999999"));
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        headView.setHeight(0);//ListView把高为0的行当作不限高来量，所以文字框自己也限定高度
        // Not selectable, and it takes position 0, so adapter positions are shifted by one.
        addHeaderView(headView, null, false);
    }

    public void setonRefreshListener(OnRefreshListener l) {
        refreshListener = l;
    }

    public void onRefreshComplete() {
        state = DONE;
        setHeadHeight(0);
    }

    private void setHeadHeight(int height) {
        headView.getLayoutParams().height = height;
        headView.setHeight(height);
        // The label is read from state, so callers set state before calling this.
        headView.setText(state == REFRESHING ? "正在刷新..." : state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
        headView.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can start only while the first row is visible.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();//滚动到顶部后才开始下拉
                }
                // While refreshing, moves fall through to normal scrolling and the header keeps
                // its full height.
                if (startY >= 0 && state != REFRESHING) {
                    // A drag of 150 px gives 75; with a 100 px header that is PULL_TO_REFRESH,
                    // while 220 px gives 110 and RELEASE_TO_REFRESH.
                    int pull = (int) (ev.getY() - startY) / RATIO;
                    if (pull > 0) {
                        state = pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                        setHeadHeight(pull);
                        // Keeps the growing header pinned at the top; returning true consumes the
                        // move so the list does not scroll as well.
                        setSelection(0);
                        return true;
                    } else if (state != DONE) {
                        state = DONE;
                        setHeadHeight(0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (state != DONE && state != REFRESHING) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);//下拉过就不算点击
                }
                if (state == RELEASE_TO_REFRESH) {
                    state = REFRESHING;
                    setHeadHeight(headHeight);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (state == PULL_TO_REFRESH) {
                    state = DONE;
                    setHeadHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
