/*
 * Exercises withdrawing from the balance. Setup gives the user a balance of 100.00 and a WeChat
 * account on the server, then logs in. The first test withdraws 30 through the balance, withdraw
 * and log screens and checks the server's balance and frozen balance, the rebuilt balance page and
 * the log row. The second checks the input cap, a lone decimal point, and a server refusal when
 * the server's balance has dropped below the amount. The helpers pick the account from the popup,
 * find the started intent for a given screen and read user data back from the server.
 */
package com.calsalor.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.entity.User;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.server.CalsalorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalsActivityTest {
    /**
     * The same number seeds the server record and logs in, so both refer to one user.
     */
    private static final String PHONE = "13900000012";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        CalsalorServer.setUser(PHONE, "balance", "100.00");
        CalsalorServer.setUser(PHONE, "wxOpenid", "wx-open-12");
        // This account name reappears in the label that chooseAccount checks.
        CalsalorServer.setUser(PHONE, "wxName", "小卡");
        AppTestSupport.login(PHONE);
    }

    @Test
    public void aWithdrawalLowersTheBalanceAndAppearsInTheLog() throws Exception {
        MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        assertEquals("100.00", text(balance, R.id.my_balance_num));
        // 转出按钮用的是触摸监听
        View out = balance.findViewById(R.id.my_balance_out_button);
        out.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A down event followed by an up event at (1,1) makes up one tap, which is what the touch
        // listener responds to; performClick would bypass that listener.
        out.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        final WithdrawalsActivity withdraw = Robolectric.buildActivity(WithdrawalsActivity.class,
                next(balance, WithdrawalsActivity.class)).setup().get();
        chooseAccount(withdraw);
        ((EditText) withdraw.findViewById(R.id.input_money)).setText("30");
        withdraw.findViewById(R.id.withdrawals_sure).performClick();
        // The submit is asynchronous, and the screen finishing marks its end.
        AppTestSupport.waitFor(() -> withdraw.isFinishing());
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        User onServer = serverUser(withdraw);
        assertEquals("70.00", onServer.getBalance());
        // 100.00 minus 30 leaves 70.00 spendable, and the 30 moves to the frozen balance rather
        // than disappearing.
        assertEquals("30.00", onServer.getFreezeBanlance());

        MyBalanceActivity after = Robolectric.buildActivity(MyBalanceActivity.class,
                next(withdraw, MyBalanceActivity.class)).setup().get();
        // The number is compared within 0.001, so both "70.0" and "70.00" would pass.
        assertEquals(70.0, Double.parseDouble(text(after, R.id.my_balance_num)), 0.001);
        // The pending amount is shown with one decimal place, unlike the server's two.
        assertEquals("¥30.0", text(after, R.id.my_balance_outing_num));
        after.findViewById(R.id.my_balance_detail).performClick();
        WithdrawalsLogActivity log = Robolectric.buildActivity(WithdrawalsLogActivity.class,
                next(after, WithdrawalsLogActivity.class)).setup().get();
        final ListView list = (ListView) log.findViewById(R.id.withdrawals_log_listview);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("提现", ((TextView) row.findViewById(R.id.log_type)).getText().toString());
        // The log row shows the withdrawal as a negative amount with two decimals.
        assertEquals("-¥30.00", ((TextView) row.findViewById(R.id.log_money)).getText().toString());
    }

    @Test
    public void aWithdrawalOverTheBalanceIsRefused() throws Exception {
        // Built without an intent from the balance page; the balance comes from the logged-in
        // user, as the cap below shows.
        WithdrawalsActivity withdraw = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
        chooseAccount(withdraw);
        EditText money = (EditText) withdraw.findViewById(R.id.input_money);
        // 输入超过余额时，金额被改回余额
        money.setText("150");
        // 150 is above 100.00, so the input is replaced by the balance string itself.
        assertEquals("100.00", money.getText().toString());
        // 只输入了小数点：留着让用户接着输入
        money.setText(".");
        assertEquals(".", money.getText().toString());

        // 服务器上的余额已少于本地显示的余额：服务器拒绝
        CalsalorServer.setUser(PHONE, "balance", "10.00");
        money.setText("50");
        withdraw.findViewById(R.id.withdrawals_sure).performClick();
        AppTestSupport.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refused request leaves the screen open, and neither the server's balance nor its
        // frozen balance changes.
        assertFalse(withdraw.isFinishing());
        assertEquals("10.00", serverUser(withdraw).getBalance());
        assertEquals("0.00", serverUser(withdraw).getFreezeBanlance());
    }

    // 在弹出的账户列表里选第一个（微信账户）
    private static void chooseAccount(WithdrawalsActivity withdraw) {
        // The account field opens a popup window, and its list is found through the application's
        // latest popup.
        withdraw.findViewById(R.id.withdrawals_account).performClick();
        ListView accounts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.account_listview);
        // Clicks row 0 with a freshly built row view, since the popup's rows may not be laid out.
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        assertEquals("微信账户:小卡", text(withdraw, R.id.withdrawals_account));
    }

    private static Intent next(Activity from, Class<?> to) {
        // Drains the queue of started activities. Intents for other classes are taken off and
        // dropped, so a later call cannot see them again.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(to.getName())) {
                return i;
            }
        }
        // Reached when getNextStartedActivity returns null before a match is found.
        throw new AssertionError(to.getSimpleName() + " was not started");
    }

    /**
     * Reads the user again from the server, so the tests compare server state rather than what the
     * screen shows.
     */
    private static User serverUser(Activity a) throws Exception {
        return (User) ServerMain.getUserData(a.getString(R.string.path) + a.getString(R.string.getUserData),
                UtilList.initList()).get("user");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
