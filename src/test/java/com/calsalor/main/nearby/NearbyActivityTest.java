/*
 * Checks that picking a business area in the nearby screen's menu narrows the store list to that
 * area. The test opens nearby from the home page once the home data and the app's area list have
 * loaded, then picks an area. It builds the expected names by filtering the server's full city
 * list by area name and compares them, in order, with the rows the screen shows.
 */
package com.calsalor.main.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.entity.BranchStore;
import com.calsalor.main.main.MainActivity;
import com.calsalor.main.serverUtil.ServerMain;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbyActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void anAreaPickedInTheMenuShowsOnlyThatAreasStores() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup guess = (ViewGroup) home.findViewById(R.id.guess_you_like);
        final NimApplication app = (NimApplication) home.getApplication();
        // Waits for both the guess-you-like rows and the application's area list, so the nearby
        // click below happens with the area list already filled.
        AppTestSupport.waitFor(() -> guess.getChildCount() > 0 && !app.getAreaList().isEmpty());
        home.findViewById(R.id.homepage_nearby).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The home click may start other activities first, so intents are skipped until one names
        // NearbyActivity; an intent without a component counts as no match.
        while (!NearbyActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            intent = shadowOf(home).getNextStartedActivity();
        }
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class, intent).setup().get();
        final ListView list = (ListView) nearby.findViewById(R.id.nearby_listview);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        // Filtering installs a new adapter, so a change in identity from this one signals that the
        // filtered list has arrived.
        final ListAdapter all = list.getAdapter();

        // 商圈菜单：左边第一个城区，右边它的第一个商圈
        nearby.findViewById(R.id.ll_wholecity).performClick();
        ((ListView) nearby.findViewById(R.id.holder_left_listview)).performItemClick(null, 1, 1);
        ((ListView) nearby.findViewById(R.id.holder_right_listview)).performItemClick(null, 0, 0);
        // The picked area's name is read from the menu's label and used both to filter the server
        // list and to check each row's address.
        String area = ((TextView) nearby.findViewById(R.id.wholecity)).getText().toString();
        AppTestSupport.waitFor(() -> list.getAdapter() != all);

        List<String> inArea = new ArrayList<String>();
        // Fetches the whole city's stores straight from the server, keeping the server's order, as
        // the source of the expected names.
        List<BranchStore> city = ServerMain.getFrontClassification(app.getString(R.string.path) + app.getString(R.string.neayBy) + "/" + app.getCityId());
        for (BranchStore s : city) {
            if (s.getBusinessAreaName().equals(area)) {
                inArea.add(s.getName());
            }
        }
        // Makes sure the area really narrows the list: more than one store, but fewer than the
        // whole city; otherwise the comparison below would prove little.
        assertTrue(inArea.size() > 1 && inArea.size() < city.size());
        // The list wraps its adapter in a HeaderViewListAdapter, so the rows are read from the
        // wrapped adapter, where store indexes start at 0 without header offsets.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            shown.add(((TextView) rows.getView(i, null, list).findViewById(R.id.branchstore_name)).getText().toString());
            // Each shown store's address field must hold the chosen area's name.
            assertEquals(area, ((TextView) rows.getView(i, null, list).findViewById(R.id.branchstore_address)).getText().toString());
        }
        // Compares contents and order together.
        assertEquals(inArea, shown);
    }
}
