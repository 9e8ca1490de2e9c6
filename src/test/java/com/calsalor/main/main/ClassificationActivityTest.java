/*
 * Robolectric tests for the category store list screen, run against a local test server that is
 * started before each test. The first test opens a category from the home grid and works out, from
 * the server's city-wide store list, which stores belong to that category. It then checks that the
 * screen shows a first page of 20 of them and that the footer's load button brings in the rest.
 * The second test checks that a new sort redraws the list from the top, and that re-sorting after
 * a district filter is cleared no longer applies it. The third checks that a sort picked on the
 * second screen variant still updates its label when the server is down.
 */
package com.calsalor.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.entity.BranchStore;
import com.calsalor.main.nearby.SelectMenuView;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.server.CalsalorServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassificationActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void aHomeCategoryShowsOnlyItsStoresAndTheFooterAddsTheNextPage() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // Waits until the category pager has built its first grid and that grid has at least one
        // cell, so the click below has a child view to pass.
        AppTestSupport.waitFor(() -> pager.getChildCount() > 0 && ((GridView) pager.getChildAt(0)).getChildCount() > 0);
        GridView cats = (GridView) pager.getChildAt(0);
        cats.performItemClick(cats.getChildAt(0), 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Skips other started intents until the one aimed at ClassificationActivity. An intent
        // with no component gives null here, fails the equals check and is skipped as well.
        while (!ClassificationActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            intent = shadowOf(home).getNextStartedActivity();
        }
        String catId = intent.getStringExtra("classificationId");

        // 城市全部商家里属于这个分类的
        NimApplication app = (NimApplication) home.getApplication();
        List<String> inCategory = new ArrayList<String>();
        // Builds the city-wide store URL from the same resources and city id the app uses, then
        // keeps the names of the stores whose category list holds the clicked id.
        for (BranchStore s : ServerMain.getFrontClassification(app.getString(R.string.path) + app.getString(R.string.neayBy) + "/" + app.getCityId())) {
            if (s.getTbItemCatList().contains(catId)) {
                inCategory.add(s.getName());
            }
        }
        // More than 20 matches are needed, so that the 20-row first page cannot already hold them
        // all and the footer load has something to add.
        assertTrue(inCategory.size() > 20);

        ClassificationActivity screen = Robolectric.buildActivity(ClassificationActivity.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.classification_listview);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(intent.getStringExtra("classification"), ((TextView) screen.findViewById(R.id.classification_text)).getText().toString());
        List<String> firstPage = names(list);
        assertEquals(20, firstPage.size());
        assertTrue(inCategory.containsAll(firstPage));

        // The footer is the last position of the header-wrapped adapter, and its load button asks
        // for the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.load).performClick();
        // Once the count moves off 20, it must equal the full category count. For example, 27
        // matches go from 20 rows to 27.
        AppTestSupport.waitFor(() -> names(list).size() != 20);
        assertEquals(inCategory.size(), names(list).size());
        assertTrue(names(list).containsAll(inCategory));
    }

    @Test
    public void aMenuFilterShowsItsStoresFromTheTopAndClearingTheMenuDropsIt() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final NimApplication app = (NimApplication) home.getApplication();
        AppTestSupport.waitFor(() -> !app.getAreaList().isEmpty());
        Intent intent = new Intent(home, ClassificationActivity.class).putExtra("classification", "美食").putExtra("classificationId", "c01");
        ClassificationActivity screen = Robolectric.buildActivity(ClassificationActivity.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.classification_listview);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(20, names(list).size());

        // 换排序：新列表从头显示
        ListAdapter before = list.getAdapter();
        screen.findViewById(R.id.ll_sort).performClick();
        screen.findViewById(R.id.distance).performClick();
        // A new sort installs a new adapter, so the wait compares by identity with the adapter
        // captured before the clicks.
        AppTestSupport.waitFor(() -> list.getAdapter() != before);
        // The first child row on screen must show the adapter's first name, which means the list
        // was scrolled back to the top.
        assertEquals(names(list).get(0), ((TextView) list.getChildAt(0).findViewById(R.id.branchstore_name)).getText().toString());

        // 选商圈，再清空菜单：排序项都还在，再选排序时不再按商圈筛
        screen.findViewById(R.id.ll_wholecity).performClick();
        ((ListView) screen.findViewById(R.id.holder_left_listview)).performItemClick(null, 1, 1);
        ((ListView) screen.findViewById(R.id.holder_right_listview)).performItemClick(null, 0, 0);
        // Picking left item 1 and then right item 0 of the district menu must narrow the list
        // below the unfiltered 20.
        AppTestSupport.waitFor(() -> names(list).size() < 20);
        ((SelectMenuView) screen.findViewById(R.id.classification_select)).clearAllInfo();
        screen.findViewById(R.id.ll_sort).performClick();
        View intelligence = screen.findViewById(R.id.intelligence);
        assertEquals(View.VISIBLE, intelligence.getVisibility());
        intelligence.performClick();
        AppTestSupport.waitFor(() -> names(list).size() == 20);
    }

    @Test
    public void aSortPickedWhenTheStoresFailedToLoadDoesNotCrash() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final NimApplication app = (NimApplication) home.getApplication();
        AppTestSupport.waitFor(() -> !app.getAreaList().isEmpty());
        CalsalorServer.setDown(true);
        // The server goes down before the screen is built, so its store load fails, and the sort
        // click after that must still set the label.
        ClassificationActivity2 screen = Robolectric.buildActivity(ClassificationActivity2.class, new Intent(home, ClassificationActivity2.class)).setup().get();
        screen.findViewById(R.id.ll_sort).performClick();
        screen.findViewById(R.id.distance).performClick();
        assertEquals("离我最近", ((TextView) screen.findViewById(R.id.comprehensive_sorting)).getText().toString());
    }

    // 列表里显示的店名（去掉下拉头和“更多”尾）
    private static List<String> names(ListView list) {
        // Unwraps the HeaderViewListAdapter so the header and footer rows are not counted. Each
        // row is inflated fresh with a null convertView, and its store name is read from it.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((TextView) rows.getView(i, null, list).findViewById(R.id.branchstore_name)).getText().toString());
        }
        return names;
    }
}
