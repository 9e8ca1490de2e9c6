/*
 * Robolectric tests that the application's startup services are running and that Preferences
 * values and SaveUser files can be written and read back within one run.
 */
package com.calsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calsalor.config.Preferences;
import com.calsalor.entity.User;
import com.calsalor.main.shoppingCart.dao.DBHelper;
import com.calsalor.util.SaveUser;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NimApplicationTest {

    @Test
    public void applicationFromManifestStartsItsServices() {
        // The application is the one declared in the manifest, which Robolectric creates before
        // each test.
        NimApplication app = (NimApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, DemoCache.getContext());
        assertTrue(app.locationService != null);
        assertTrue(DBHelper.getInstance().getWritableDatabase().isOpen());
        // The city the application starts with before any location is known.
        assertEquals("合肥", app.getCityName());
    }

    @Test
    public void preferencesAndSavedUserSurviveARoundTrip() {
        NimApplication app = (NimApplication) RuntimeEnvironment.getApplication();
        // Relies on Robolectric giving each test fresh preferences, so no token has been saved
        // yet.
        assertNull(Preferences.getToken());
        Preferences.saveToken("t1");
        Preferences.saveEnter("false");
        assertEquals("t1", Preferences.getToken());
        assertEquals("false", Preferences.getEnter());

        // No user file exists at the start, so read returns null.
        assertNull(SaveUser.readUser(app));
        User user = new User();
        user.setPhone("13800000000");
        user.setBalance("12.50");
        SaveUser.saveUser(user, app);
        assertEquals("13800000000", SaveUser.readUser(app).getPhone());
        assertEquals("12.50", SaveUser.readUser(app).getBalance());

        List<String> history = SaveUser.readSearchHistorical(app);
        assertTrue(history.isEmpty());
        // readList returns a modifiable copy, so adding to it works before saving.
        history.add("火锅");
        SaveUser.saveSearchHistorical(history, app);
        SaveUser.saveBrowseCoupon(Arrays.asList("o1:c1", "o2:c2"), app);
        assertEquals(Arrays.asList("火锅"), SaveUser.readSearchHistorical(app));
        assertEquals(Arrays.asList("o1:c1", "o2:c2"), SaveUser.readBrowseCoupon(app));
        // Saving null deletes the file, so the next read gives an empty list.
        SaveUser.saveBrowseCoupon(null, app);
        assertTrue(SaveUser.readBrowseCoupon(app).isEmpty());
        // A file never written reads as an empty list, not null.
        assertTrue(SaveUser.getAreaList(app).isEmpty());
    }
}
