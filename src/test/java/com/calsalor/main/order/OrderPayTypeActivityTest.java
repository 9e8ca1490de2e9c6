package com.calsalor.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.main.payResult.OrderPaySuccessActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.main.shoppingCart.ShoppingCartActivity;
import com.calsalor.main.shoppingCart.listener.ShoppingCartBiz;
import com.calsalor.server.CalsalorServer;
import com.calsalor.util.SaveUser;
import com.calsalor.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        ShoppingCartBiz.addGoodToCart("s04:cp0401", "1");
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        final ListView cartList = (ListView) cart.findViewById(R.id.cart_listview);
        AppTestSupport.waitFor(() -> cartList.getAdapter().getCount() == 1);
        cart.findViewById(R.id.cart_select_all).performClick();
        cart.findViewById(R.id.cart_settle).performClick();
        final Intent[] started = {shadowOf(cart).getNextStartedActivity()};
        PlaceOrderActivity place = Robolectric.buildActivity(PlaceOrderActivity.class, started[0]).setup().get();
        place.findViewById(R.id.place_order_btn).performClick();
        AppTestSupport.waitFor(() -> (started[0] = shadowOf(place).getNextStartedActivity()) != null);
        assertEquals("-1", SaveUser.readOrder(place).get(0).getStatus());

        final OrderPayTypeActivity pay = Robolectric.buildActivity(OrderPayTypeActivity.class, started[0]).setup().get();
        assertEquals("88.0", ((TextView) pay.findViewById(R.id.pay_totalmoney)).getText().toString());
        pay.findViewById(R.id.pay_next_btn).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        // 微信答复未付款（用户取消）
        pay.findViewById(R.id.wx_pay).performClick();
        pay.findViewById(R.id.pay_next_btn).performClick();
        AppTestSupport.waitFor(() -> (started[0] = shadowOf(pay).getNextStartedActivity()) != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup();
        AppTestSupport.waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, pay.findViewById(R.id.pay_loading).getVisibility());
        assertEquals(1, SaveUser.readOrder(pay).size());
        List<BasicNameValuePair> check = UtilList.initList();
        check.add(new BasicNameValuePair("prepay_id", ((PayReq) WXAPIFactory.getLastReq()).prepayId));
        assertEquals("300", ServerMain.payResultCheck(path + app.getString(R.string.payCheck), check).get("status"));

        // 微信答复已付款，服务器收到微信的通知
        WXAPIFactory.setNextPayPaid();
        pay.findViewById(R.id.pay_next_btn).performClick();
        AppTestSupport.waitFor(() -> (started[0] = shadowOf(pay).getNextStartedActivity()) != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, started[0]).setup();
        AppTestSupport.waitFor(() -> SaveUser.readOrder(pay).isEmpty());
        assertTrue(CalsalorServer.markPaid(((PayReq) WXAPIFactory.getLastReq()).prepayId));
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("支付成功", ((TextView) tip.findViewById(R.id.alert_message)).getText().toString());
        tip.findViewById(R.id.alert_right).performClick();
        assertEquals(OrderPaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        List<BasicNameValuePair> usable = UtilList.initList();
        usable.add(new BasicNameValuePair("status", "1"));
        assertEquals(1, ServerMain.getCouponOrder(path + app.getString(R.string.couponOrder), usable).size());
    }
}
