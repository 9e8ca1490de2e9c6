/*
 * Drives the name-change flow end to end in Robolectric: it logs in, walks from the my page
 * through the personal data page to the name editor, submits a new name, and then checks the name
 * on the rebuilt pages, in the locally saved user and on the server. Each screen is built from the
 * intent its predecessor started, so the clicks must happen in this order for the next intent to
 * exist.
 */
package com.calsalor.main.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.entity.User;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.serverUtil.UtilList;
import com.calsalor.util.SaveUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModifyNameActivityTest {

    @Before
    public void setUp() {
        // Runs before each test so the server is up before the test logs in.
        AppTestSupport.startServer();
    }

    @Test
    public void aNewNameShowsOnMyPageAndOnTheServer() throws Exception {
        AppTestSupport.login("13900004444");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.my_name_view).performClick();
        PersonalDataActivity personal = Robolectric.buildActivity(PersonalDataActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        // Before any change the shown name is the fixed prefix followed by the last four digits of
        // the phone, so 13900004444 gives the text checked here.
        assertEquals("卡友4444", ((TextView) personal.findViewById(R.id.personal_name)).getText().toString());
        personal.findViewById(R.id.personal_name_view).performClick();

        final ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class, shadowOf(personal).getNextStartedActivity()).setup().get();
        ((EditText) modify.findViewById(R.id.modify_name_content)).setText("合肥吃货小王");
        modify.findViewById(R.id.modify_name_button).performClick();
        // The submit finishes asynchronously, so the test waits until the editor finishes itself;
        // only then has it started the refreshed personal data page used next.
        AppTestSupport.waitFor(() -> modify.isFinishing());

        personal = Robolectric.buildActivity(PersonalDataActivity.class, shadowOf(modify).getNextStartedActivity()).setup().get();
        assertEquals("合肥吃货小王", ((TextView) personal.findViewById(R.id.personal_name)).getText().toString());
        personal.findViewById(R.id.personal_back).performClick();
        my = Robolectric.buildActivity(MyActivity.class, shadowOf(personal).getNextStartedActivity()).setup().get();
        assertEquals("合肥吃货小王", ((TextView) my.findViewById(R.id.my_name)).getText().toString());
        assertEquals("合肥吃货小王", SaveUser.readUser(my).getUsername());
        // Fetches the user again through ServerMain rather than reading local storage, so this
        // proves the new name reached the server and not only the saved copy.
        User onServer = (User) ServerMain.getUserData(my.getString(R.string.path) + my.getString(R.string.getUserData), UtilList.initList()).get("user");
        assertEquals("合肥吃货小王", onServer.getUsername());
    }
}
