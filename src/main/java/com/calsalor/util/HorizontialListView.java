/*
 * Lays out every adapter item side by side in one row and scrolls them horizontally by drag or
 * fling. A data-set change marks the list dirty and requests layout; the next onMeasure rebuilds
 * all child views from the adapter and measures them at their natural width. onLayout then places
 * them and sets the scroll limit. Touches go to the children first and then to a gesture detector
 * that drives scrolling and item taps. All items are created at once with no view reuse, so item
 * count drives memory and layout cost.
 */
package com.calsalor.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向的ListView：子项从左到右排开，左右滑动，点击子项回调OnItemClickListener
 */
public class HorizontialListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Largest scroll position, set in onLayout from the total child width; drags and flings stay
     * between 0 and this.
     */
    private int maxScrollX;
    /**
     * Set by the observer and cleared by onMeasure once the children are rebuilt.
     */
    private boolean dataChanged;
    private Scroller scroller;
    private GestureDetector gesture;
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a fling in progress when the finger touches down.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);//横向滑动时不让外层ScrollView拦截
                }
                // distanceX is the previous x minus the current x, so dragging left scrolls toward
                // later items. For example, scrollX 100 with distanceX 30 and maxScrollX 120
                // clamps to 120.
                scrollTo(Math.max(0, Math.min(maxScrollX, getScrollX() + (int) distanceX)), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because the scroll position moves opposite to the finger.
                // Bounds 0 and maxScrollX keep the fling inside the content, and computeScroll
                // applies each step.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Adding scrollX converts the tap to content coordinates; child index i equals the
                // adapter position because children are added in adapter order.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // A null adapter throws here.
        adapter.registerDataSetObserver(observer);
        scrollTo(0, 0);
        // Runs the same rebuild path as a data change.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        // No selection is tracked.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (dataChanged) {
            //数据变了才重新取子项
            dataChanged = false;
            // Without the dirty flag the children stay as they are and only measuring repeats.
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            }
        }
        // The height becomes the tallest child plus vertical padding unless the spec fixes it; the
        // width keeps what super.onMeasure gave.
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Width is measured unconstrained so each child takes its own width; height follows
            // the parent's spec minus vertical padding.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        //高度不固定时取子项的最大高度
        setMeasuredDimension(getMeasuredWidth(), resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // For example, children totalling 500 px with 10 px padding on each side in a 300 px view
        // end at x 510, so maxScrollX is 520 - 300 = 220. Content narrower than the view gives 0.
        maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // Pulls the position back if the content shrank.
        scrollTo(Math.min(getScrollX(), maxScrollX), 0);
    }

    @Override
    public void computeScroll() {
        // Returns false once a fling ends, which stops the redraw loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event even when a child handled it, and either result counts as
        // handled.
        return gesture.onTouchEvent(ev) || handled;
    }
}
