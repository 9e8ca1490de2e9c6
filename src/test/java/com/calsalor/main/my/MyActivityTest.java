/*
 * Checks two things on the my page. It must reload on the "RefreshMyView" broadcast without
 * registering its receiver a second time. When the reload fails, it must show a toast and still
 * hide its loading view.
 */
package com.calsalor.main.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.server.CalsalorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.login("13900005555");
    }

    @Test
    public void aRefreshKeepsOneReceiverAndReportsAFailingServer() throws Exception {
        View loading = Robolectric.buildActivity(MyActivity.class).setup().get().findViewById(R.id.loading);
        // 收藏券页面返回时发的刷新广播
        refresh(loading);
        // After setup and one refresh, exactly one receiver matches the action; a count of two
        // would mean the refresh path registered again.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("RefreshMyView")).size());

        // 服务器失败：提示并收起加载中
        CalsalorServer.setDown(true);
        // The server now fails, and refresh still waits for the loading view to become GONE, so
        // the error path must hide it or this wait never ends.
        refresh(loading);
        assertEquals("加载用户信息失败", ShadowToast.getTextOfLatestToast());
    }

    private static void refresh(final View loading) throws Exception {
        // The broadcast is only queued here; the main looper has to be idled before the receiver
        // runs.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("RefreshMyView"));
        shadowOf(Looper.getMainLooper()).idle();
        // The loading view turning GONE marks the end of the reload, whichever way it went.
        AppTestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
    }
}
