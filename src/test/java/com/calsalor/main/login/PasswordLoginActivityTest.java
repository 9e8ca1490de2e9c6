/*
 * Resets a password through ForgetPasswordActivity, reached from LoginActivity by way of
 * PasswordLoginActivity. It then logs out and logs in again on a fresh PasswordLoginActivity.
 * Along the way it checks that the show and hide buttons switch the field's transformation. A
 * wrong password must store no token, and the new password must store the token and phone and open
 * MyActivity.
 */
package com.calsalor.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.config.Preferences;
import com.calsalor.main.my.MyActivity;
import com.calsalor.server.CalsalorServer;
import com.calsalor.util.LoginOut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void logsInWithThePasswordSetByAReset() throws Exception {
        // This LoginActivity is built only to reach the password page through its button.
        Intent unLogin = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login_type", "unlogin");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, unLogin).setup().get();
        login.findViewById(R.id.password_login).performClick();
        Intent toPassword = shadowOf(login).getNextStartedActivity();
        PasswordLoginActivity password = Robolectric.buildActivity(PasswordLoginActivity.class, toPassword).setup().get();
        password.findViewById(R.id.forget_password).performClick();

        final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(password).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.forget_password_mobile)).setText("13900003333");
        forget.findViewById(R.id.phone_code).performClick();
        // The reset needs an SMS code, so the test waits for the sent toast and then reads the
        // issued code from the server.
        AppTestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) forget.findViewById(R.id.forget_password_code)).setText(CalsalorServer.smsCode("13900003333"));
        ((EditText) forget.findViewById(R.id.forget_password_content)).setText("newpass88");
        forget.findViewById(R.id.set_password).performClick();
        AppTestSupport.waitFor(() -> forget.isFinishing());
        // After the reset the page starts MyActivity, and LoginOut.out follows so that the
        // null-token check below holds.
        assertEquals(MyActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
        LoginOut.out(forget);

        // The earlier intent to the password page is reused to build a fresh one.
        final PasswordLoginActivity again = Robolectric.buildActivity(PasswordLoginActivity.class, toPassword).setup().get();
        EditText field = (EditText) again.findViewById(R.id.edit_login_password);
        ((EditText) again.findViewById(R.id.edit_login_account)).setText("13900003333");
        field.setText("oldpass11");
        // The field starts masked; hide_password switches it to plain text and display_password
        // masks it again.
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        again.findViewById(R.id.hide_password).performClick();
        assertTrue(field.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        again.findViewById(R.id.display_password).performClick();
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);

        again.findViewById(R.id.done).performClick();
        AppTestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password must leave the token unset.
        assertNull(Preferences.getToken());
        field.setText("newpass88");
        again.findViewById(R.id.done).performClick();
        AppTestSupport.waitFor(() -> again.isFinishing());
        assertNotNull(Preferences.getToken());
        // A successful login stores both the token and the phone number in Preferences.
        assertEquals("13900003333", Preferences.getUserPhone());
        assertEquals(MyActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
