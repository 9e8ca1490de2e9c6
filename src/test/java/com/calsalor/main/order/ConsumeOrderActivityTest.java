/*
 * Covers bills paid in store with coupons. The first test claims a free coupon and pays an 8-yuan
 * bill with it. It checks that the coupon moves from the type 1 coupon list to the type 2 list,
 * that the consumed order shows, and that a refund applied from its detail moves it to the refund
 * tab. A failing server must then show a toast and hide the list on the next tab switch. The
 * second test checks the refund amount input with a lone decimal point and an over-limit value,
 * and that the consumed orders screen leaves no receiver behind once destroyed.
 */
package com.calsalor.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.entity.MyAllCoupon;
import com.calsalor.main.coupon.PreferentialOrderDetailActivity;
import com.calsalor.main.coupon.PreferentialPayActivity;
import com.calsalor.main.payResult.PreferentialSuccessActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.server.CalsalorServer;

import java.util.List;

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
public class ConsumeOrderActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void billCoveredByCouponsIsConsumedListedAndRefunded() throws Exception {
        AppTestSupport.login("13900000142");
        // 种子数据：s07 的 cp0701 10元代金券，免费；8元的账单全由它抵扣
        assertEquals("200", ServerMain.ReceiveFreeCoupon(AppTestSupport.url(R.string.placeOrder), AppTestSupport.params("type", "1", "ids", "s07:cp0701:1")).get("status"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PreferentialPayActivity.class);
        open.putExtra("officeid", "s07");
        open.putExtra("officeName", "乐购超市(大蜀山店)");
        final PreferentialPayActivity pay = Robolectric.buildActivity(PreferentialPayActivity.class, open).setup().get();
        final ListView coupons = (ListView) pay.findViewById(R.id.pay_coupons_listview);
        // Waits for the claimed coupon's row to appear in the pay screen's list.
        AppTestSupport.waitFor(() -> coupons.getChildCount() == 1);
        ((EditText) pay.findViewById(R.id.total_money)).setText("8");
        // Entering the amount refreshes the coupon list, so the test waits again for it to settle
        // on one row before clicking into it.
        AppTestSupport.waitFor(() -> coupons.getChildCount() == 1);
        coupons.getChildAt(0).findViewById(R.id.pay_select).performClick();
        pay.findViewById(R.id.preferential_pay_sure).performClick();
        // AppTestSupport.next takes the intent the pay screen started after the confirm.
        Intent success = AppTestSupport.next(pay);
        assertEquals(PreferentialSuccessActivity.class.getName(), success.getComponent().getClassName());
        List<MyAllCoupon> used = ServerMain.getMyCouponList(AppTestSupport.url(R.string.myAllCoupon), AppTestSupport.params("type", "2"));
        assertEquals("cp0701", used.get(0).getCoupon().getId());
        // After paying, no coupon is left in the type 1 list; the claimed coupon now heads the
        // type 2 list.
        assertEquals(0, ServerMain.getMyCouponList(AppTestSupport.url(R.string.myAllCoupon), AppTestSupport.params("type", "1")).size());

        Activity done = Robolectric.buildActivity(PreferentialSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.preferential_success_orderdetail).performClick();
        final ConsumeOrderActivity orders = Robolectric.buildActivity(ConsumeOrderActivity.class, AppTestSupport.next(done)).setup().get();
        final ListView consumed = (ListView) orders.findViewById(R.id.consume_order_listview);
        AppTestSupport.waitFor(() -> consumed.getChildCount() == 1);
        assertEquals("乐购超市(大蜀山店)", text(consumed.getChildAt(0), R.id.order_storename));
        assertEquals("已消费", text(consumed.getChildAt(0), R.id.order_status));
        // One coupon was used, so the count reads 1.
        assertEquals("消费1张劵", text(consumed.getChildAt(0), R.id.order_num));

        consumed.performItemClick(consumed.getChildAt(0), 0, 0);
        Activity detail = Robolectric.buildActivity(PreferentialOrderDetailActivity.class, AppTestSupport.next(orders)).setup().get();
        // The store name view holds more text after the name, hence startsWith; it is read through
        // the decor view.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.preferentialorder_storename).startsWith("乐购超市(大蜀山店)"));
        detail.findViewById(R.id.consume_apply_refund).performClick();
        Activity refund = Robolectric.buildActivity(ConsumeOrderApplyRefundActivity.class, AppTestSupport.next(detail)).setup().get();
        ((EditText) refund.findViewById(R.id.reason_content)).setText("不想用了");
        refund.findViewById(R.id.apply_refund_btn).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.alert_right).performClick();
        // Confirming the refund opens the refund detail screen.
        assertEquals(RefundDetailActivity.class.getName(), AppTestSupport.next(refund).getComponent().getClassName());

        // The still-open orders screen hides its consumed list after the refund succeeds.
        AppTestSupport.waitFor(() -> consumed.getVisibility() == View.GONE);
        orders.findViewById(R.id.consume_order_refund).performClick();
        // The refund tab's data loads asynchronously, so the wait covers both visibility and the
        // row count.
        AppTestSupport.waitFor(() -> consumed.getVisibility() == View.VISIBLE && consumed.getChildCount() == 1);
        assertEquals("退款完成", text(consumed.getChildAt(0), R.id.order_status));

        // 服务器出错时切回已消费：提示，不再显示退款的订单
        CalsalorServer.setDown(true);
        // Switching back to the consumed tab now fails, and the refunded order must not stay
        // listed.
        orders.findViewById(R.id.consume_order).performClick();
        AppTestSupport.waitFor(() -> "请求异常".equals(ShadowToast.getTextOfLatestToast()) && consumed.getVisibility() == View.GONE);
    }

    @Test
    public void aHalfTypedRefundAmountAndALeftOrderScreen() throws Exception {
        // 退款金额只输入了小数点：不崩溃，超出可退金额的仍改为可退金额
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ConsumeOrderApplyRefundActivity.class);
        // The refundable amount passed in is "8", and the order id is "b1".
        Activity refund = Robolectric.buildActivity(ConsumeOrderApplyRefundActivity.class, open.putExtra("orderId", "b1").putExtra("money", "8")).setup().get();
        EditText money = (EditText) refund.findViewById(R.id.money_input);
        // A lone "." must not crash the amount check while it is typed.
        money.setText(".");
        money.setText("9");
        // 9 is more than the refundable 8, so the input is replaced by the limit, written as a
        // double ("8.0").
        assertEquals("8.0", money.getText().toString());

        // 离开消费订单后不再接收退款成功的广播
        ActivityController<ConsumeOrderActivity> orders = Robolectric.buildActivity(ConsumeOrderActivity.class, new Intent()).setup();
        // Destroying the screen must take its receiver for the refund success action with it.
        orders.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("ConsumeOrderApplyRefundSuccess")));
    }


    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
