/*
 * Lays out a StarBarCanTouch at 120 by 20 px and dispatches touches to it, checking the mark that
 * its listener reports.
 */
package com.calsalor.ui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarBarCanTouchTest {
    /**
     * -1 until the listener is first called.
     */
    private float mark = -1;

    @Test
    public void touchingTheNthStarReportsNPoints() {
        StarBarCanTouch bar = new StarBarCanTouch(RuntimeEnvironment.getApplication(), null);
        bar.layout(0, 0, 120, 20);//星高20，每颗星连间隔宽24
        bar.setStarMark(0f);
        bar.setOnStarChangeListener(new StarBarCanTouch.OnStarChangeListener() {
            @Override
            public void onStarChange(float m) {
                mark = m;
            }
        });
        // With five 24 px slots, x = 30 falls in the second (24–48) → 2; the move to x = 100 falls
        // in the fifth (96–120) → 5; x = 5 falls in the first → 1.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 10, 0));
        assertEquals(2f, mark, 0);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 10, 0));
        assertEquals(5f, mark, 0);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 5, 10, 0));
        assertEquals(1f, mark, 0);
    }
}
