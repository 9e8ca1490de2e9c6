package com.calsalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calsalor.config.Preferences;
import com.calsalor.entity.User;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.server.CalsalorServer;
import com.calsalor.util.SaveUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;

/**
 * What the screens' tests share: the replacement server, the image loader the launcher sets up,
 * waiting for a screen's background thread, and a logged-in user.
 */
public class AppTestSupport {

    /** Starts the replacement server (stubs/server) with its seed data and no other state. */
    public static void startServer() {
        CalsalorServer.start();
        // Reset after starting so each test sees only the seed data, whatever earlier tests in the
        // same run left.
        CalsalorServer.reset();
        // ImageLoader is a process-wide singleton, so it is only initialised once across tests.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
    }

    /** Runs the main looper (and its delayed messages) until done is true; fails after 15 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            // The sleep lets background threads progress. idleFor advances the clock 500 ms so
            // delayed messages due by then run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    /** The full address of an endpoint: R.string.path + the endpoint's name. */
    public static String url(int name) {
        return RuntimeEnvironment.getApplication().getString(R.string.path) + RuntimeEnvironment.getApplication().getString(name);
    }

    /** The saved token followed by the given name/value pairs, as UtilList.initList() starts them. */
    public static List<BasicNameValuePair> params(String... pairs) {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        list.add(new BasicNameValuePair("token", Preferences.getToken()));
        // Names and values alternate, e.g. params("type", "1") gives token, then type=1. An odd
        // count throws.
        for (int i = 0; i < pairs.length; i += 2) {
            list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return list;
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent next(final Activity activity) throws Exception {
        // peek does not consume the intent. getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs a phone in by its SMS code and saves the user as LoginActivity does. */
    public static User login(String phone) throws Exception {
        NimApplication app = (NimApplication) RuntimeEnvironment.getApplication();
        ServerMain.getMobileCode(phone);
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The code the server generated for this phone.
        params.add(new BasicNameValuePair("code", CalsalorServer.smsCode(phone)));
        params.add(new BasicNameValuePair("phone", phone));
        Map<String, Object> map = ServerMain.login(app.getString(R.string.path) + app.getString(R.string.loginByCode), params);
        User user = (User) map.get("user");
        // The same state the login screen leaves behind: preferences, application user and saved
        // file.
        Preferences.saveUserId(user.getId());
        Preferences.saveUserPhone(user.getPhone());
        Preferences.saveToken(map.get("token").toString());
        app.setUser(user);
        SaveUser.saveUser(user, app);
        return user;
    }
}
