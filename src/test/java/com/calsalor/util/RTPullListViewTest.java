/*
 * Builds an RTPullListView with two rows, lays it out at 480 by 800, and pulls it down from the
 * top with synthetic touches. A short pull must neither refresh nor leave the header open. A long
 * pull must call the refresh listener once and keep the header open, and onRefreshComplete must
 * collapse the header again.
 */
package com.calsalor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTPullListViewTest {
    /**
     * Counts onRefresh calls, so the test can tell a short pull from a long one.
     */
    private int refreshed = 0;

    //在顶部按下，往下拉distance像素后松开
    private void pull(RTPullListView list, int distance) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves go in 10 px steps from y = 10 to 10 + distance; for 60 that is 10, 20, …, 70. The
        // release then comes at the last y.
        for (int y = 10; y <= 10 + distance; y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    @Test
    public void pullPastTheHeaderRefreshesAndCompleteHidesTheHeader() {
        Context context = RuntimeEnvironment.getApplication();
        RTPullListView list = new RTPullListView(context, null);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.setonRefreshListener(new RTPullListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshed++;
            }
        });
        // Adapter position 0 is the list's pull header, whose layout height the test checks.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals(0, list.getChildAt(0).getHeight());//静止时头部收起，不露出提示

        // Below the refresh threshold, the release sets the header's height back to 0 with no
        // refresh.
        pull(list, 60);//头部只拉开30px，不到50dp
        assertEquals(0, refreshed);
        assertEquals(0, header.getLayoutParams().height);

        // 300 px is well past the threshold, so releasing refreshes once and leaves the header
        // open.
        pull(list, 300);
        assertEquals(1, refreshed);
        assertTrue(header.getLayoutParams().height > 0);

        list.onRefreshComplete();
        assertEquals(0, header.getLayoutParams().height);
        // The list is laid out again so that child 0's measured height reflects the header height
        // reset by onRefreshComplete.
        list.layout(0, 0, 480, 800);
        assertEquals(0, list.getChildAt(0).getHeight());
    }
}
