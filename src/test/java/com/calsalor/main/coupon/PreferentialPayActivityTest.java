package com.calsalor.main.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.main.order.ConsumeOrderActivity;
import com.calsalor.main.payResult.PreferentialPaySuccessActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.server.CalsalorServer;
import com.calsalor.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferentialPayActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void billWithCashAndDiscountCouponsPaysTheRuleAmountByWeChat() throws Exception {
        AppTestSupport.login("13900000141");
        // 种子数据：s07 乐购超市，cp0701 10元代金券、cp0703 9折券，都免费且可叠加
        receive("s07:cp0701:1");
        receive("s07:cp0703:1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PreferentialPayActivity.class);
        open.putExtra("officeid", "s07");
        open.putExtra("officeName", "乐购超市(大蜀山店)");
        PreferentialPayActivity pay = Robolectric.buildActivity(PreferentialPayActivity.class, open).setup().get();
        final ListView coupons = (ListView) pay.findViewById(R.id.pay_coupons_listview);
        AppTestSupport.waitFor(() -> coupons.getAdapter() != null && coupons.getChildCount() == 2);

        ((EditText) pay.findViewById(R.id.total_money)).setText("100");
        ((EditText) pay.findViewById(R.id.no_discount_money)).setText("10");
        AppTestSupport.waitFor(() -> coupons.getChildCount() == 2);
        coupons.getChildAt(0).findViewById(R.id.pay_select).performClick();
        coupons.getChildAt(1).findViewById(R.id.pay_select).performClick();
        double rest = new ConsumeRule(10, 0.9, 0, 0, 90, "1").ruleCalculate();
        assertEquals(String.valueOf(rest), ((TextView) pay.findViewById(R.id.result_money)).getText().toString());
        assertEquals(String.valueOf(rest + 10), ((TextView) pay.findViewById(R.id.pay_money)).getText().toString());

        pay.findViewById(R.id.preferential_pay_sure).performClick();
        Intent next = AppTestSupport.next(pay);
        assertEquals(PreferentialPayTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(rest + 10), next.getStringExtra("money"));
        assertEquals(2, next.getStringExtra("couponCodeIds").split(",").length);

        final PreferentialPayTypeActivity payType = Robolectric.buildActivity(PreferentialPayTypeActivity.class, next).setup().get();
        payType.findViewById(R.id.wx_pay).performClick();
        payType.findViewById(R.id.pay_next_btn).performClick();
        answerWeChat(payType);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

        WXAPIFactory.setNextPayPaid();
        payType.findViewById(R.id.pay_next_btn).performClick();
        answerWeChat(payType);
        assertTrue(CalsalorServer.markPaid(((PayReq) WXAPIFactory.getLastReq()).prepayId));
        Intent success = AppTestSupport.next(payType);
        assertEquals(PreferentialPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(0, ServerMain.enterDiscountBill(AppTestSupport.url(R.string.enterDiscountBill), AppTestSupport.params("officeid", "s07")).size());

        // 优惠买单订单：记下实付金额
        Activity paid = Robolectric.buildActivity(PreferentialPaySuccessActivity.class, success).setup().get();
        paid.findViewById(R.id.preferentialpay_success_orderdetail).performClick();
        Activity orders = Robolectric.buildActivity(ConsumeOrderActivity.class, AppTestSupport.next(paid)).setup().get();
        final ListView preferential = (ListView) orders.findViewById(R.id.preferential_order_listview);
        AppTestSupport.waitFor(() -> preferential.getChildCount() == 1);
        assertEquals("¥" + String.format("%.2f", rest + 10),
                ((TextView) preferential.getChildAt(0).findViewById(R.id.order_num)).getText().toString());
    }


    // 微信把结果交给 WXPayEntryActivity，它再广播给支付页
    private static void answerWeChat(Activity payType) throws Exception {
        Intent answer = AppTestSupport.next(payType);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        AppTestSupport.waitFor(() -> true);
    }

    private static void receive(String ids) throws Exception {
        assertEquals("200", ServerMain.ReceiveFreeCoupon(AppTestSupport.url(R.string.placeOrder), AppTestSupport.params("type", "1", "ids", ids)).get("status"));
    }
}
