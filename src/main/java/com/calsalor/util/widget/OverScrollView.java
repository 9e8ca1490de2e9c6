/*
 * A ScrollView that, when pulled past its top or bottom, moves its single child by half the finger
 * travel and springs it back on release. onInterceptTouchEvent takes the gesture once a pull
 * beyond the touch slop starts at an edge. onTouchEvent then tracks the offset and hands control
 * back to normal scrolling when the content returns to rest. On release it reports a header or
 * footer pull if the offset reached 60 dp, and a second listener hears each move and the release.
 */
package com.calsalor.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 可回弹的ScrollView：到顶后继续下拉、到底后继续上拉时内容跟着手指移动（阻尼一半），
 * 松开后弹回；拉过一定距离时通知头部/底部回弹监听
 */
public class OverScrollView extends ScrollView {
    private OverScrollListener overScrollListener;
    private OverScrollTinyListener overScrollTinyListener;
    private float lastY;
    private float downY;
    private float offset;//内容当前偏移，>0 为下拉，<0 为上拉
    private int touchSlop;
    private int threshold;//触发刷新的距离

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOverScrollListener(OverScrollListener l) {
        overScrollListener = l;
    }

    public void setOverScrollTinyListener(OverScrollTinyListener l) {
        overScrollTinyListener = l;
    }

    //在顶部往下拉或在底部往上拉
    private boolean pullAtEdge(float dy) {
        // dy > 0 is a downward finger move, and canScrollVertically(-1) being false means the view
        // is already at the top.
        return (dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Records the start for the slop check and the last position for movement deltas.
            downY = lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - downY) > touchSlop && pullAtEdge(ev.getY() - downY)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Once the offset is nonzero the pull continues even if dy points back, so the
                // content can be pushed home.
                if (offset != 0 || pullAtEdge(dy)) {
                    // Half of the finger travel is applied; e.g. offset 40 with dy 20 becomes 50.
                    float newOffset = offset + dy / 2;
                    // A sign change, or reaching zero, means the content crossed its rest
                    // position; e.g. offset 10 with dy -30 gives -5.
                    if (offset != 0 && newOffset * offset <= 0) {
                        //推回原位，交还给ScrollView继续滚动
                        setOffset(content, 0, dy);
                        // A synthetic down at the current position restarts ScrollView's own drag
                        // tracking, so further movement is scrolled from here.
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.onTouchEvent(down);
                        down.recycle();
                        return true;
                    }
                    setOffset(content, newOffset, dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset != 0) {
                    // Compares the offset at release. For example, with density 2 the threshold is
                    // 120 px, so an offset of 130 calls headerScroll and -130 calls footerScroll.
                    if (overScrollListener != null && offset >= threshold) {
                        overScrollListener.headerScroll();
                    } else if (overScrollListener != null && offset <= -threshold) {
                        overScrollListener.footerScroll();
                    }
                    // Zeroed before the animation so the next pull starts from rest.
                    offset = 0;
                    content.animate().translationY(0).setDuration(300).start();//回弹
                    if (overScrollTinyListener != null) {
                        overScrollTinyListener.scrollLoosen();
                    }
                    // Consumed so ScrollView doesn't also handle the release.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Stores and applies the offset, then reports the step and total as negated ints. For example,
     * dy 20 gives a step of -10 and offset 50 gives a total of -50; a reset to 0 reports total 0.
     */
    private void setOffset(View content, float newOffset, float dy) {
        offset = newOffset;
        content.setTranslationY(offset);
        if (overScrollTinyListener != null) {
            //下拉时总距离为负
            overScrollTinyListener.scrollDistance((int) (-dy / 2), (int) -offset);
        }
    }

    public interface OverScrollListener {
        void headerScroll();//顶部回弹

        void footerScroll();//底部回弹
    }

    public interface OverScrollTinyListener {
        void scrollDistance(int tinyDistance, int totalDistance);//拉动中

        void scrollLoosen();//松开
    }
}
