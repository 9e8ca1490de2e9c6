/*
 * Walks the discount-bill flow end to end. Coupons are received on the server,
 * PreferentialPayActivity lists them for a store, and the bill plus the chosen coupons give the
 * amount to pay. PreferentialPayTypeActivity then pays by WeChat, WXPayEntryActivity carries the
 * answer back, and the paid order appears in ConsumeOrderActivity. receive puts coupons on the
 * account, openBill opens the bill page with two coupon rows, and answerWeChat builds the answer
 * activity from the last started intent.
 */
package com.calsalor.main.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.config.Preferences;
import com.calsalor.main.order.ConsumeOrderActivity;
import com.calsalor.main.payResult.PreferentialPaySuccessActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.Wx_pay;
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
        PreferentialPayActivity pay = openBill("s07", "乐购超市(大蜀山店)");
        final ListView coupons = (ListView) pay.findViewById(R.id.pay_coupons_listview);

        ((EditText) pay.findViewById(R.id.total_money)).setText("100");
        ((EditText) pay.findViewById(R.id.no_discount_money)).setText("10");
        // The rows are read only after the list is back to two children, since the edits above may
        // rebuild it.
        AppTestSupport.waitFor(() -> coupons.getChildCount() == 2);
        coupons.getChildAt(0).findViewById(R.id.pay_select).performClick();
        coupons.getChildAt(1).findViewById(R.id.pay_select).performClick();
        // The expected amounts come from ConsumeRule itself. Of the 100 bill, 10 is not
        // discountable, so the rule runs on 90 with the 10 cash coupon and the 0.9 discount: 90 x
        // 0.9 - 10 = 71.0. Adding the 10 back gives the payable 81.0.
        double rest = new ConsumeRule(10, 0.9, 0, 0, 90, "1").ruleCalculate();
        assertEquals(String.valueOf(rest), ((TextView) pay.findViewById(R.id.result_money)).getText().toString());
        assertEquals(String.valueOf(rest + 10), ((TextView) pay.findViewById(R.id.pay_money)).getText().toString());

        pay.findViewById(R.id.preferential_pay_sure).performClick();
        Intent next = AppTestSupport.next(pay);
        assertEquals(PreferentialPayTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(rest + 10), next.getStringExtra("money"));
        // couponCodeIds joins the codes of the coupons used with commas, so two coupons give two
        // parts.
        assertEquals(2, next.getStringExtra("couponCodeIds").split(",").length);

        final PreferentialPayTypeActivity payType = Robolectric.buildActivity(PreferentialPayTypeActivity.class, next).setup().get();
        payType.findViewById(R.id.wx_pay).performClick();
        payType.findViewById(R.id.pay_next_btn).performClick();
        // Before setNextPayPaid is called, this first WeChat round must end with the pay-cancelled
        // toast.
        answerWeChat(payType);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

        WXAPIFactory.setNextPayPaid();
        payType.findViewById(R.id.pay_next_btn).performClick();
        answerWeChat(payType);
        // The PayReq sent to WeChat carries the prepayId, and markPaid on it must succeed before
        // the success page's intent is read.
        assertTrue(CalsalorServer.markPaid(((PayReq) WXAPIFactory.getLastReq()).prepayId));
        Intent success = AppTestSupport.next(payType);
        assertEquals(PreferentialPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        // After paying, the store's discount-bill coupon list for this account must be empty,
        // since both received coupons were spent.
        assertEquals(0, ServerMain.enterDiscountBill(AppTestSupport.url(R.string.enterDiscountBill), AppTestSupport.params("officeid", "s07")).size());

        // 优惠买单订单：记下实付金额
        Activity paid = Robolectric.buildActivity(PreferentialPaySuccessActivity.class, success).setup().get();
        paid.findViewById(R.id.preferentialpay_success_orderdetail).performClick();
        Activity orders = Robolectric.buildActivity(ConsumeOrderActivity.class, AppTestSupport.next(paid)).setup().get();
        final ListView preferential = (ListView) orders.findViewById(R.id.preferential_order_listview);
        AppTestSupport.waitFor(() -> preferential.getChildCount() == 1);
        // The order shows the paid sum with a yen sign and two decimals; for example 81.0 becomes
        // ¥81.00.
        assertEquals("¥" + String.format("%.2f", rest + 10),
                ((TextView) preferential.getChildAt(0).findViewById(R.id.order_num)).getText().toString());
    }

    @Test
    public void editingTheBillKeepsTheChosenCouponsAndAFailingPayCheckIsTold() throws Exception {
        AppTestSupport.login("13900000142");
        // s01 小肥羊：买两张 cp0101 50元代金券，领一张 cp0102 满100减20，两种都不与其他券叠加
        assertTrue(CalsalorServer.markPaid((String) Wx_pay.wx(AppTestSupport.url(R.string.weixin_pay) + "?payment=Wx&token="
                + Preferences.getToken() + "&totalPrice=90.0&type=1&ids=s01:cp0101:2").get("prepayId")));
        receive("s01:cp0102:1");
        PreferentialPayActivity pay = openBill("s01", "小肥羊火锅(三里庵店)");
        final ListView coupons = (ListView) pay.findViewById(R.id.pay_coupons_listview);
        ((EditText) pay.findViewById(R.id.total_money)).setText("300");
        AppTestSupport.waitFor(() -> coupons.getChildCount() == 2);
        coupons.getChildAt(0).findViewById(R.id.pay_select).performClick();
        // pay_add on the first row raises the number of that coupon used to 2.
        coupons.getChildAt(0).findViewById(R.id.pay_add).performClick();

        // 选好券再改不打折金额：列表重画，选中、张数和优惠都还在
        ((EditText) pay.findViewById(R.id.no_discount_money)).setText("10");
        AppTestSupport.waitFor(() -> coupons.getChildCount() == 2);
        assertEquals("2", ((TextView) coupons.getChildAt(0).findViewById(R.id.coupon_pay_num)).getText().toString());
        assertEquals(R.mipmap.ic_checked, shadowOf(((ImageView) coupons.getChildAt(0).findViewById(R.id.pay_select)).getDrawable()).getCreatedFromResId());
        // With 300 billed, 10 not discountable and two 50 cash coupons, the payable sum is 290 -
        // 100 + 10 = 200.0.
        assertEquals("200.0", ((TextView) pay.findViewById(R.id.pay_money)).getText().toString());
        coupons.getChildAt(1).findViewById(R.id.pay_select).performClick();
        // Selecting the second row only shows the no-stacking toast; the sum and the two codes
        // checked below stay as they were.
        assertEquals("该劵不可以与其他劵叠加使用", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.preferential_pay_sure).performClick();
        Intent next = AppTestSupport.next(pay);
        assertEquals("200.0", next.getStringExtra("money"));
        assertEquals(2, next.getStringExtra("couponCodeIds").split(",").length);

        // 微信付了，查支付结果时网络断了：收起加载、提示
        PreferentialPayTypeActivity payType = Robolectric.buildActivity(PreferentialPayTypeActivity.class, next).setup().get();
        final View loading = payType.findViewById(R.id.pay_loading);
        payType.findViewById(R.id.wx_pay).performClick();
        WXAPIFactory.setNextPayPaid();
        payType.findViewById(R.id.pay_next_btn).performClick();
        answerWeChat(payType);
        // setDown is placed after answerWeChat, so only the requests that follow it fail; the
        // loading view must then be gone and the request-error toast shown.
        CalsalorServer.setDown(true);
        AppTestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals("请求异常", ShadowToast.getTextOfLatestToast());
    }

    // 微信把结果交给 WXPayEntryActivity，它再广播给支付页
    /** 打开门店的优惠买单页，等两张可用券列出来 */
    private static PreferentialPayActivity openBill(String officeid, String officeName) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PreferentialPayActivity.class);
        open.putExtra("officeid", officeid);
        open.putExtra("officeName", officeName);
        PreferentialPayActivity pay = Robolectric.buildActivity(PreferentialPayActivity.class, open).setup().get();
        final ListView coupons = (ListView) pay.findViewById(R.id.pay_coupons_listview);
        AppTestSupport.waitFor(() -> coupons.getAdapter() != null && coupons.getChildCount() == 2);
        return pay;
    }

    /**
     * The intent started last must target WXPayEntryActivity, and the test builds that activity
     * itself. waitFor is then called with a condition that is already true, so queued work gets a
     * turn before the caller checks.
     */
    private static void answerWeChat(Activity payType) throws Exception {
        Intent answer = AppTestSupport.next(payType);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        AppTestSupport.waitFor(() -> true);
    }

    /**
     * ids take the form store:coupon:count, for example s07:cp0701:1, and the placeOrder call with
     * type 1 must report status "200".
     */
    private static void receive(String ids) throws Exception {
        assertEquals("200", ServerMain.ReceiveFreeCoupon(AppTestSupport.url(R.string.placeOrder), AppTestSupport.params("type", "1", "ids", ids)).get("status"));
    }
}
