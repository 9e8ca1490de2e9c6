/*
 * Drives one purchase of a coupon with a per-user limit through the test server, from the cart to
 * the order screen and on to the payment screen. Before each test the server is started and a
 * phone number is logged in, so the token read from Preferences belongs to that user. The test
 * pays for 2 of the coupon first, then tries to order 2 more. That order must be refused with a
 * dialog, and nothing may be started or saved. The row must then show how many are still allowed,
 * and a reduced order must reach payment and empty the cart.
 */
package com.calsalor.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.config.Preferences;
import com.calsalor.main.serverUtil.Wx_pay;
import com.calsalor.main.shoppingCart.ShoppingCartActivity;
import com.calsalor.main.shoppingCart.listener.ShoppingCartBiz;
import com.calsalor.server.CalsalorServer;
import com.calsalor.util.SaveUser;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaceOrderActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.login("13800000031");
    }

    @Test
    public void anOrderOverThePerUserLimitIsRefused() throws Exception {
        // 限购 3 张的提货券，用户已买过 2 张
        Application app = RuntimeEnvironment.getApplication();
        // The earlier purchase goes straight to the pay endpoint, for 2 of coupon s02:cp0202 at
        // 78.0, and skips the UI.
        Map<?, ?> bought = Wx_pay.wx(app.getString(R.string.path) + app.getString(R.string.weixin_pay) + "?payment=Wx&token="
                + Preferences.getToken() + "&totalPrice=78.0&type=1&ids=s02:cp0202:2");
        // Marking the returned prepay id paid makes the server hold that purchase as completed;
        // with 2 bought and a limit of 3, any order above 1 goes over.
        CalsalorServer.markPaid((String) bought.get("prepayId"));

        ShoppingCartBiz.addGoodToCart("s02:cp0202", "2");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        final ListView cartList = (ListView) cart.findViewById(R.id.cart_listview);
        // The cart fills its list asynchronously, so the test polls until the single row is there.
        AppTestSupport.waitFor(() -> cartList.getAdapter().getCount() == 1);
        cart.findViewById(R.id.cart_select_all).performClick();
        // The cart shows its total with two decimals, 2 × 39 = 78.00, unlike the order screen
        // below.
        assertEquals("已选2张  合计 ¥78.00", ((TextView) cart.findViewById(R.id.cart_total)).getText().toString());
        cart.findViewById(R.id.cart_settle).performClick();
        // Settling only queues an intent. That intent is passed to the next activity so it opens
        // on the cart's selection.
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), intent.getComponent().getClassName());

        final PlaceOrderActivity place = Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
        assertEquals("¥78.0", ((TextView) place.findViewById(R.id.order_totalmoney)).getText().toString());
        place.findViewById(R.id.place_order_btn).performClick();
        // The refusal comes back from the server asynchronously, as a dialog.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("该优惠劵购买数量已超限制", ((TextView) tip.findViewById(R.id.alert_message)).getText().toString());
        // On refusal no payment screen is started and no order is saved locally.
        assertNull(shadowOf(place).getNextStartedActivity());
        assertEquals(0, SaveUser.readOrder(place).size());

        // 确认后显示还能买的数量
        tip.findViewById(R.id.alert_right).performClick();
        ListView goods = (ListView) place.findViewById(R.id.place_order_listview);
        // getView with a null convertView builds a fresh row, so it reflects the adapter data
        // after the dialog was confirmed: 3 allowed − 2 bought = 1.
        TextView limit = (TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.limit_num);
        assertEquals("限1张", limit.getText().toString());

        // 减到 1 张再提交：去支付，购物车里这张券已移出
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.coupon_reduce).performClick();
        // The row's minus button was pressed first, taking the quantity from 2 to 1, which is
        // within the allowance.
        place.findViewById(R.id.place_order_btn).performClick();
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the polling lambda stores it in
        // this one-element array rather than calling it twice.
        AppTestSupport.waitFor(() -> (started[0] = shadowOf(place).getNextStartedActivity()) != null);
        OrderPayTypeActivity pay = Robolectric.buildActivity(OrderPayTypeActivity.class, started[0]).setup().get();
        assertEquals("1", ((TextView) pay.findViewById(R.id.pay_num)).getText().toString());
        // One coupon at 78.0 / 2 = 39.0.
        assertEquals("39.0", ((TextView) pay.findViewById(R.id.pay_totalmoney)).getText().toString());
        // The cart list is still alive from earlier; waiting for 0 rows shows that the ordered
        // coupon left the cart.
        AppTestSupport.waitFor(() -> cartList.getAdapter().getCount() == 0);
    }
}
