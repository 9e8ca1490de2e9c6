/*
 * Checks that a row checked in the order list's edit mode still shows the checked icon when the
 * adapter redraws it with a recycled view. The test places an order through the server so the list
 * has a row, opens the order screen, waits for its background load and switches to edit mode
 * before touching the row.
 */
package com.calsalor.main.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.main.order.OrderActivity;
import com.calsalor.main.serverUtil.ServerMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderAdapterTest {

    @Test
    public void anOrderChosenForDeletingStaysCheckedWhenItsRowIsDrawnAgain() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.login("13800000035");
        // Placing the order through the server first gives the order list at least one row; status
        // "200" is the success reply.
        assertEquals("200", ServerMain.ReceiveFreeCoupon(AppTestSupport.url(R.string.placeOrder), AppTestSupport.params("type", "1", "ids", "s07:cp0701:1")).get("status"));
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.order_listview);
        // The adapter is set only after the screen's background load finishes.
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        // Edit mode is entered before drawing the row, so its select control is in use.
        orders.findViewById(R.id.edit_order).performClick();
        ListAdapter rows = list.getAdapter();
        View row = rows.getView(0, null, list);
        row.findViewById(R.id.select_order).performClick();
        // 滚出屏幕再滚回来：这一行重画
        row = rows.getView(0, row, list);
        // Compares the resource id the drawable was made from, since the icons themselves cannot
        // be compared directly.
        assertEquals(R.mipmap.ic_checked, shadowOf(((ImageView) row.findViewById(R.id.select_order)).getDrawable()).getCreatedFromResId());
    }
}
