/*
 * A StarBar that sets a whole-number mark from touch: a down or move at x picks the star slot
 * under the finger, and the listener hears each change.
 */
package com.calsalor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可点击/滑动打分的星星条，按到第几颗星就是几分
 */
public class StarBarCanTouch extends StarBar {
    private OnStarChangeListener onStarChangeListener;

    public StarBarCanTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStarChangeListener(OnStarChangeListener l) {
        onStarChangeListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Negative x counts as 0, so the smallest mark is 1. For example, height 20 gives a
            // slot width of 24, and x 50 gives 50/24 = 2, so the mark is 3.
            float mark = Math.min(STAR_COUNT, (int) (Math.max(0, event.getX()) / getStarWidth()) + 1);
            if (mark != starMark) {
                setStarMark(mark);
                if (onStarChangeListener != null) {
                    onStarChangeListener.onStarChange(mark);
                }
            }
        }
        // Returning true for every event keeps move events coming after the down.
        return true;
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }
}
