/*
 * Covers the refund flow for a paid order. A paid order is made by calling the payment endpoint
 * and marking its prepay id paid. The first test then applies for a refund from the order detail
 * with a chosen reason and typed text. It checks the stored refund detail, the orders page hiding
 * its list, and the refund tab and rebuilt detail showing the refunding state. The second test
 * checks the failing-server tab switch, clicking the coupon on a detail that never loaded, and
 * that no receiver is left once both screens are destroyed.
 */
package com.calsalor.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.config.Preferences;
import com.calsalor.main.serverUtil.Wx_pay;
import com.calsalor.server.CalsalorServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyRefundActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.login("13800000033");
    }

    @Test
    public void aRefundAppliedForShowsTheOrderAsRefunding() throws Exception {
        // 用户已付款买了一张住宿代金券
        Application app = RuntimeEnvironment.getApplication();
        // Creates the order by calling the payment endpoint directly: one of coupon cp0401 from
        // store s04 for 88.0. The returned prepayId is what markPaid needs.
        Map<?, ?> bought = Wx_pay.wx(app.getString(R.string.path) + app.getString(R.string.weixin_pay) + "?payment=Wx&token="
                + Preferences.getToken() + "&totalPrice=88.0&type=1&ids=s04:cp0401:1");
        CalsalorServer.markPaid((String) bought.get("prepayId"));

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, new Intent()).setup().get();
        final ListView orderList = (ListView) orders.findViewById(R.id.order_listview);
        AppTestSupport.waitFor(() -> orderList.getAdapter() != null);
        // The first row is checked, since this user has just the one order.
        assertEquals("可使用", status(orderList, R.id.order_status));
        orderList.performItemClick(null, 0, 0);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        final ListView codes = (ListView) detail.findViewById(R.id.order_code_listview);
        AppTestSupport.waitFor(() -> codes.getAdapter() != null);
        assertEquals("未消费", status(codes, R.id.coupon_status));
        View apply = detail.findViewById(R.id.order_apply_refund);
        // Both events carry the same current uptime, so they make one tap for the button's touch
        // listener.
        long t = SystemClock.uptimeMillis();
        apply.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        apply.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));

        ApplyRefundActivity refund = Robolectric.buildActivity(ApplyRefundActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView reasons = (ListView) refund.findViewById(R.id.refund_reason_listvist);
        // The reason list has five entries.
        assertEquals(5, reasons.getAdapter().getCount());
        // The 88.0 total is shown with a currency sign and two decimals.
        assertEquals("¥88.00", ((TextView) refund.findViewById(R.id.refund_money)).getText().toString());
        // 退款原因的列表项也用 reason_content 这个 id，填写框是其中的 EditText
        ((EditText) editText(refund.findViewById(android.R.id.content))).setText("计划有变");
        // Selects the reason at index 3 through a freshly built row. The stored detail checked
        // below is that reason followed by the typed text.
        reasons.getAdapter().getView(3, null, reasons).findViewById(R.id.reason_select).performClick();
        refund.findViewById(R.id.apply_refund_btn).performClick();
        // The request is asynchronous; the confirmation dialog appears once it returns, and its
        // right button confirms.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.alert_right).performClick();
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        // Reads the stored refund detail for the order straight from the server, keyed by the
        // order id the detail screen was opened with.
        assertEquals("后悔了，计划有变", CalsalorServer.order(detail.getIntent().getStringExtra("orderid"), "paybackDetail"));
        // The orders page is still alive and hides its list in response, and the detail screen
        // finishes itself.
        AppTestSupport.waitFor(() -> detail.isFinishing() && orderList.getVisibility() == View.GONE);

        // 退款页签：订单退款中，券码退款中
        orders.findViewById(R.id.order_refund).performClick();
        // Switching to the refund tab shows the list again once that tab's data arrives.
        AppTestSupport.waitFor(() -> orderList.getVisibility() == View.VISIBLE);
        assertEquals("退款中", status(orderList, R.id.order_status));
        // Rebuilds the detail from the same intent, so its statuses are reloaded from the server.
        OrderDetailActivity again = Robolectric.buildActivity(OrderDetailActivity.class, detail.getIntent()).setup().get();
        final ListView codesAgain = (ListView) again.findViewById(R.id.order_code_listview);
        AppTestSupport.waitFor(() -> codesAgain.getAdapter() != null);
        assertEquals("退款中", status(codesAgain, R.id.coupon_status));
        // A refunding order no longer offers the apply button.
        assertTrue(again.findViewById(R.id.order_apply_refund).getVisibility() == View.GONE);
    }

    @Test
    public void aFailingServerOrALeftScreenLeavesNoStaleListCrashOrReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<?, ?> bought = Wx_pay.wx(app.getString(R.string.path) + app.getString(R.string.weixin_pay) + "?payment=Wx&token="
                + Preferences.getToken() + "&totalPrice=88.0&type=1&ids=s04:cp0401:1");
        CalsalorServer.markPaid((String) bought.get("prepayId"));
        // Keeps the controller so the screen's lifecycle can be driven to destroy at the end.
        ActivityController<OrderActivity> orders = Robolectric.buildActivity(OrderActivity.class, new Intent()).setup();
        final ListView orderList = (ListView) orders.get().findViewById(R.id.order_listview);
        AppTestSupport.waitFor(() -> orderList.getAdapter() != null);

        // 服务器出错时切到退款页签：提示，不再显示全部页签的订单
        CalsalorServer.setDown(true);
        // The server is down, so the tab switch fails; the old orders from the all tab must not
        // stay on screen.
        orders.get().findViewById(R.id.order_refund).performClick();
        AppTestSupport.waitFor(() -> "请求异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, orderList.getVisibility());

        // 详情没取到时点优惠券：不崩溃，不打开
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("orderid", "o1")).setup();
        detail.get().findViewById(R.id.order_detail_coupon).performClick();
        assertNull(shadowOf(detail.get()).getNextStartedActivity());

        // 离开后不再接收退款成功的广播
        orders.pause().stop().destroy();
        detail.pause().stop().destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("applyRefundSuccess")));
    }

    /**
     * Searches depth first from the given view and returns the first EditText among the children,
     * taken in order. A leaf that is not an EditText gives null, and so does a group that contains
     * none.
     */
    private static View editText(View view) {
        if (view instanceof EditText || !(view instanceof ViewGroup)) {
            return view instanceof EditText ? view : null;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // 列表第一项中这个 id 的文字
    private static String status(ListView list, int id) {
        // Builds row 0 fresh, so the read does not depend on the list having been laid out.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }
}
