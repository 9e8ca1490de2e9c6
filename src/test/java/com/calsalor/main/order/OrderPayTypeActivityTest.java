/*
 * Tests the order payment screen against the WeChat stub. The first test goes from cart to placed
 * order to payment. With no method chosen it shows a prompt. An unpaid WeChat answer leaves the
 * local order and the server unpaid, and a paid answer removes the local order and ends in the
 * success dialog and success screen. The second test checks a decimal total, then three endings of
 * the payment-result polling: no server confirmation, a failing server, and leaving the screen.
 * After leaving, no dialog may appear and no receiver may remain.
 */
package com.calsalor.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.main.payResult.OrderPaySuccessActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.main.shoppingCart.ShoppingCartActivity;
import com.calsalor.main.shoppingCart.entity.ShoppingCartBean.Goods;
import com.calsalor.main.shoppingCart.listener.ShoppingCartBiz;
import com.calsalor.server.CalsalorServer;
import com.calsalor.util.SaveUser;
import com.calsalor.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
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
public class OrderPayTypeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.login("13800000032");
    }

    @Test
    public void weChatPayAnsweredUnpaidLeavesTheOrderUnpaidAndAnsweredPaidEndsInSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = app.getString(R.string.path);
        // Puts one unit of coupon cp0401 from store s04 in the cart, keyed as "store:coupon".
        ShoppingCartBiz.addGoodToCart("s04:cp0401", "1");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        final ListView cartList = (ListView) cart.findViewById(R.id.cart_listview);
        AppTestSupport.waitFor(() -> cartList.getAdapter().getCount() == 1);
        cart.findViewById(R.id.cart_select_all).performClick();
        cart.findViewById(R.id.cart_settle).performClick();
        // A one-element array lets the lambdas below store the latest started intent, since a
        // lambda can only capture effectively final locals.
        final Intent[] started = {shadowOf(cart).getNextStartedActivity()};
        PlaceOrderActivity place = Robolectric.buildActivity(PlaceOrderActivity.class, started[0]).setup().get();
        place.findViewById(R.id.place_order_btn).performClick();
        // Placing the order is asynchronous; the next started intent marks its end.
        AppTestSupport.waitFor(() -> (started[0] = shadowOf(place).getNextStartedActivity()) != null);
        // The placed order is kept locally with status "-1" until it is paid.
        assertEquals("-1", SaveUser.readOrder(place).get(0).getStatus());

        final OrderPayTypeActivity pay = Robolectric.buildActivity(OrderPayTypeActivity.class, started[0]).setup().get();
        assertEquals("88.0", ((TextView) pay.findViewById(R.id.pay_totalmoney)).getText().toString());
        pay.findViewById(R.id.pay_next_btn).performClick();
        // Clicking next before choosing a method only shows a prompt.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        // 微信答复未付款（用户取消）
        pay.findViewById(R.id.wx_pay).performClick();
        pay.findViewById(R.id.pay_next_btn).performClick();
        // After WeChat is chosen, the click starts the WeChat result screen; building it delivers
        // the stub's answer, which is unpaid by default.
        AppTestSupport.waitFor(() -> (started[0] = shadowOf(pay).getNextStartedActivity()) != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup();
        AppTestSupport.waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, pay.findViewById(R.id.pay_loading).getVisibility());
        // The cancelled payment leaves the loading view hidden and the local order in place.
        assertEquals(1, SaveUser.readOrder(pay).size());
        List<BasicNameValuePair> check = UtilList.initList();
        check.add(new BasicNameValuePair("prepay_id", ((PayReq) WXAPIFactory.getLastReq()).prepayId));
        // Asks the server about the prepay id of the last stubbed request; "300" is the answer
        // this test expects while the order is unpaid.
        assertEquals("300", ServerMain.payResultCheck(path + app.getString(R.string.payCheck), check).get("status"));

        // 微信答复已付款，服务器收到微信的通知
        WXAPIFactory.setNextPayPaid();
        pay.findViewById(R.id.pay_next_btn).performClick();
        AppTestSupport.waitFor(() -> (started[0] = shadowOf(pay).getNextStartedActivity()) != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup();
        // A paid answer removes the local order.
        AppTestSupport.waitFor(() -> SaveUser.readOrder(pay).isEmpty());
        // Marks the prepay id paid on the server, which the screen's result polling then picks up.
        assertTrue(CalsalorServer.markPaid(((PayReq) WXAPIFactory.getLastReq()).prepayId));
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("支付成功", ((TextView) tip.findViewById(R.id.alert_message)).getText().toString());
        tip.findViewById(R.id.alert_right).performClick();
        // Confirming the success dialog opens the success screen.
        assertEquals(OrderPaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        List<BasicNameValuePair> usable = UtilList.initList();
        usable.add(new BasicNameValuePair("status", "1"));
        // The server now lists one coupon order with status "1".
        assertEquals(1, ServerMain.getCouponOrder(path + app.getString(R.string.couponOrder), usable).size());
    }

    @Test
    public void decimalTotalIsExactAndAPaymentCheckPendingFailingOrLeftEnds() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderPayTypeActivity.class);
        open.putExtra("goodsList_new", new ArrayList<Goods>(Arrays.asList(goods("s03", "cp0301", "19.90"), goods("s08", "cp0801", "9.90"))));
        ActivityController<OrderPayTypeActivity> screen = Robolectric.buildActivity(OrderPayTypeActivity.class, open).setup();
        // 19.90 plus 9.90 must show as exactly 29.8, without the long tail that adding the two as
        // doubles would leave.
        assertEquals("29.8", ((TextView) screen.get().findViewById(R.id.pay_totalmoney)).getText().toString());
        // The first screen is destroyed so it does not linger while the second is built from the
        // same intent.
        screen.pause().stop().destroy();

        // Replaces the goods extra, so the second screen totals only the one 88.00 item.
        open.putExtra("goodsList_new", new ArrayList<Goods>(Arrays.asList(goods("s04", "cp0401", "88.00"))));
        screen = Robolectric.buildActivity(OrderPayTypeActivity.class, open).setup();
        final OrderPayTypeActivity pay = screen.get();
        final View loading = pay.findViewById(R.id.pay_loading);
        pay.findViewById(R.id.wx_pay).performClick();

        // 微信答复已付款，服务器一直未收到通知：查询 15 次后给出结果
        paidAnswer(pay);
        // The server never learns of the payment, so the polling ends in a dialog that says the
        // result is still being confirmed, and the loading view is hidden.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("正在确认支付结果", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)).getText().toString());
        assertEquals(View.GONE, loading.getVisibility());
        // Dismisses that dialog so that later steps can detect new dialogs.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_left).performClick();

        // 查询时服务器出错：提示，收起“正在支付”
        paidAnswer(pay);
        // The server goes down after the paid answer, so the polling that answer started hits a
        // failing server.
        CalsalorServer.setDown(true);
        AppTestSupport.waitFor(() -> "请求异常".equals(ShadowToast.getTextOfLatestToast()) && loading.getVisibility() == View.GONE);
        // The server is restored so the last step's polling could succeed if it were still
        // running.
        CalsalorServer.setDown(false);

        // 付款后离开：不再查询结果，也不再接收微信的答复
        paidAnswer(pay);
        // With the order marked paid, any polling still running would show a success dialog;
        // leaving must stop it.
        CalsalorServer.markPaid(((PayReq) WXAPIFactory.getLastReq()).prepayId);
        // The dialog count before leaving is the baseline that must stay unchanged.
        int shown = ShadowDialog.getShownDialogs().size();
        pay.findViewById(R.id.place_order_back).performClick();
        screen.pause().stop().destroy();
        // Advances the main looper clock four seconds to run delayed posts, sleeps one second for
        // background work, then idles again to run anything that work posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("WXPay_resultCode")));
    }

    private static Goods goods(String store, String id, String price) {
        // Builds one unit of a coupon from a store at the given price string.
        Goods goods = new Goods();
        goods.setParentId(store);
        goods.setGoodsID(id);
        goods.setPrice(price);
        goods.setNumber("1");
        return goods;
    }

    // 微信答复已付款，支付页收到答复
    private static void paidAnswer(OrderPayTypeActivity pay) throws Exception {
        // Arms a paid answer, clicks next, and builds the WeChat result screen from the intent the
        // click started; idling the main looper then delivers the answer to the pay screen.
        WXAPIFactory.setNextPayPaid();
        pay.findViewById(R.id.pay_next_btn).performClick();
        Robolectric.buildActivity(WXPayEntryActivity.class, AppTestSupport.next(pay)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
