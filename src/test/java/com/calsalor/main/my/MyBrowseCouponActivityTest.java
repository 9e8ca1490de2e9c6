/*
 * Checks the browse history. Three coupon detail pages are opened, and each one records its coupon
 * once it has loaded. The history screen must then list those coupons by name in the order they
 * were visited. After the user confirms clearing, it must show its empty view, both straight away
 * and when the screen is built again.
 */
package com.calsalor.main.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.main.coupon.CouponDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyBrowseCouponActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.login("13900000212");
    }

    @Test
    public void historyListsTheBrowsedCouponsAndIsEmptyAfterClearing() throws Exception {
        // Visits s01, s05 and s02 in that order; the expected names below follow the same order,
        // not the store ids.
        browse("s01", "cp0101");
        browse("s05", "cp0501");
        browse("s02", "cp0201");

        MyBrowseCouponActivity history = Robolectric.buildActivity(MyBrowseCouponActivity.class).setup().get();
        final ListView list = (ListView) history.findViewById(R.id.my_browse_listview);
        // The history loads asynchronously, and the adapter stays null until it has.
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        // 详情页把浏览的券加在记录末尾，列表按记录的顺序
        assertEquals("50元火锅代金券,欢唱7折券,全场8折券", names(list));

        history.findViewById(R.id.my_browse_clear).performClick();
        // Clearing first asks for confirmation in a dialog; only the right-hand button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_right).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // A freshly built screen must also be empty, which shows the clear was stored and the old
        // screen did not merely hide the list.
        history = Robolectric.buildActivity(MyBrowseCouponActivity.class).setup().get();
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.my_browse_listview).getVisibility());
    }

    // 打开券详情页并等它加载完
    private static void browse(String officeId, String couponId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class)
                .putExtra("itemid", couponId).putExtra("officeid", officeId);
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
        final TextView type = (TextView) detail.findViewById(R.id.coupon_detial_type);
        // Non-empty type text is used as the sign that the detail has loaded, and so that the
        // browse has been recorded.
        AppTestSupport.waitFor(() -> type.getText().length() > 0);
    }

    /**
     * Builds each row fresh with getView(i, null, list), so it reads the adapter's data rather
     * than the rows laid out on screen. The names are joined with commas and no trailing
     * separator, and an empty adapter gives an empty string.
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.browse_name)).getText());
        }
        return names.toString();
    }
}
