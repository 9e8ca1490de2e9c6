/*
 * Goes from the not-logged-in My page to LoginActivity and checks SMS-code login. It covers the
 * prompts for an empty phone and an empty code, and sending a code with a countdown on the button.
 * A wrong code must store no token. The right code must store the token and user, broadcast
 * loginSuccess, finish the page and open MyActivity with a default name.
 */
package com.calsalor.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.config.Preferences;
import com.calsalor.main.my.MyActivity;
import com.calsalor.main.my.MyUnLoginActivity;
import com.calsalor.server.CalsalorServer;
import com.calsalor.util.SaveUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void logsInWithTheIssuedCodeAndRefusesAWrongOne() throws Exception {
        MyUnLoginActivity unLogin = Robolectric.buildActivity(MyUnLoginActivity.class).setup().get();
        unLogin.findViewById(R.id.my_unlogin_login).performClick();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(unLogin).getNextStartedActivity()).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.edit_login_account);
        EditText code = (EditText) login.findViewById(R.id.edit_login_password);
        Button getCode = (Button) login.findViewById(R.id.phone_code);

        // The phone is checked before the code, so with both empty the phone prompt shows first.
        login.findViewById(R.id.done).performClick();
        assertEquals("请填写手机号哦~", ShadowToast.getTextOfLatestToast());
        phone.setText("13900001111");
        login.findViewById(R.id.done).performClick();
        assertEquals("请填写验证码哦~", ShadowToast.getTextOfLatestToast());

        getCode.performClick();
        AppTestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // While the countdown runs, the button text ends with the seconds character.
        assertTrue(getCode.getText().toString().endsWith("秒"));
        // The code issued for the number is read from the server, so the right code can be typed
        // later.
        String sms = CalsalorServer.smsCode("13900001111");
        assertNotNull(sms);

        // The wrong code is sure to differ from the issued one: if the issued code is all zeros,
        // all ones is typed instead.
        code.setText(sms.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.done).performClick();
        AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Preferences.getToken());
        assertFalse(login.isFinishing());

        code.setText(sms);
        login.findViewById(R.id.done).performClick();
        AppTestSupport.waitFor(() -> login.isFinishing());
        assertNotNull(Preferences.getToken());
        assertEquals("13900001111", SaveUser.readUser(login).getPhone());
        // loginSuccess must be the first broadcast sent during this test.
        assertEquals("loginSuccess", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MyActivity.class.getName(), next.getComponent().getClassName());
        MyActivity my = Robolectric.buildActivity(MyActivity.class, next).setup().get();
        // The expected default name ends with the phone number's last four digits, 1111.
        assertEquals("卡友1111", ((TextView) my.findViewById(R.id.my_name)).getText().toString());
    }
}
