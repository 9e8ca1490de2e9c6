/*
 * Robolectric test that logging out from the about page clears the stored token and the current
 * user. After that, the home screen's "my" tab opens MyUnLoginActivity instead of MyActivity.
 * openMyTab() empties the started-activity queue first, so the intent it reads comes from the tab
 * click alone.
 */
package com.calsalor.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.calsalor.AppTestSupport;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.config.Preferences;
import com.calsalor.main.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void logoutLeavesTheMyTabLoggedOut() throws Exception {
        AppTestSupport.login("13900007777");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup guessYouLike = (ViewGroup) home.findViewById(R.id.guess_you_like);
        // Waits for the home content to load before the tab is tapped.
        AppTestSupport.waitFor(() -> guessYouLike.getChildCount() > 0);
        assertEquals(MyActivity.class.getName(), openMyTab(home));

        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.my_about).performClick();
        // Builds the about page from the intent that the "about" click on MyActivity started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.about_loginout).performClick();
        // The logout confirmation appears in a popup window, and its confirm button is found
        // through the latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.loginout_sure).performClick();

        assertTrue(about.isFinishing());
        assertNull(Preferences.getToken());
        assertNull(((NimApplication) RuntimeEnvironment.getApplication()).getCurrentUser());
        assertEquals(MyUnLoginActivity.class.getName(), openMyTab(home));
    }

    // 点“我的”，返回打开的界面（跳过权限请求等其它 intent）
    private static String openMyTab(MainActivity home) {
        // The empty body is intended: each call removes one intent, so the loop ends once the
        // queue is empty.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        home.findViewById(R.id.homepage_my).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        return i.getComponent().getClassName();
    }
}
