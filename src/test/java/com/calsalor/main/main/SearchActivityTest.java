/*
 * Robolectric tests for search against the test server. search() types a word on SearchActivity,
 * clicks search, waits for that screen to finish and returns the first started intent that names a
 * component. The tests check four things. A matching word opens the success page with its one
 * store and coupon, and a non-match opens the fail page quoting the word. Searches from both
 * result pages fail with a toast while the server is down and work again once it is up. A
 * suggestion tapped while newer suggestions load searches the word on screen. A district with no
 * matches empties the list, and clearing the menu and re-sorting restores it.
 */
package com.calsalor.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.NimApplication;
import com.calsalor.R;
import com.calsalor.entity.BranchStore;
import com.calsalor.main.nearby.SelectMenuView2;
import com.calsalor.server.CalsalorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void aMatchingWordShowsItsStoresAndAnotherOpensTheFailPage() throws Exception {
        Intent found = search("火锅");
        assertEquals(SearchSuccessActivity.class.getName(), found.getComponent().getClassName());
        SearchSuccessActivity success = Robolectric.buildActivity(SearchSuccessActivity.class, found).setup().get();
        ListView list = (ListView) success.findViewById(R.id.search_success_listview);
        // In the test data "火锅" matches exactly one store.
        assertEquals(1, list.getAdapter().getCount());
        BranchStore store = (BranchStore) list.getAdapter().getItem(0);
        assertEquals("小肥羊火锅(三里庵店)", store.getName());
        assertEquals("50元火锅代金券", store.getCoupons().get(0).getName());

        Intent missed = search("不存在的店");
        assertEquals(SearchFailActivity.class.getName(), missed.getComponent().getClassName());
        SearchFailActivity fail = Robolectric.buildActivity(SearchFailActivity.class, missed).setup().get();
        // The fail page shows the keyword wrapped in double quotes.
        assertEquals("\"不存在的店\"", ((TextView) fail.findViewById(R.id.fail_keyword)).getText().toString());
    }

    @Test
    public void aFailedSearchSaysSoAndTheSameWordCanBeSearchedAgain() throws Exception {
        SearchSuccessActivity success = Robolectric.buildActivity(SearchSuccessActivity.class, search("火锅")).setup().get();
        SearchFailActivity fail = Robolectric.buildActivity(SearchFailActivity.class, search("不存在的店")).setup().get();
        ((EditText) success.findViewById(R.id.search_success_keyword)).setText("牛排");
        ((EditText) fail.findViewById(R.id.search_fail_keyword)).setText("牛排");
        // Both pages now search "牛排" with the server down, and each failure shows a toast, so the
        // wait is for two.
        CalsalorServer.setDown(true);
        success.findViewById(R.id.success_search).performClick();
        fail.findViewById(R.id.fail_search).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("请求异常", ShadowToast.getTextOfLatestToast());

        CalsalorServer.setDown(false);
        success.findViewById(R.id.success_search).performClick();
        final ListView list = (ListView) success.findViewById(R.id.search_success_listview);
        // More than one row shows the success page replaced its single-store result with the new
        // search.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        fail.findViewById(R.id.fail_search).performClick();
        // With the server back up, searching from the fail page must open the success page.
        assertEquals(SearchSuccessActivity.class.getName(), AppTestSupport.next(fail).getComponent().getClassName());
    }

    @Test
    public void aSuggestionTappedWhileTheNextLoadsSearchesTheWordShown() throws Exception {
        final SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText keyword = (EditText) screen.findViewById(R.id.search_keyword);
        final ListView words = (ListView) screen.findViewById(R.id.search_association_listview);
        keyword.setText("火锅");
        AppTestSupport.waitFor(() -> words.getVisibility() == View.VISIBLE);
        // Remembers the text at position 1 of the suggestions shown for the first word.
        String shown = (String) words.getAdapter().getItem(1);
        keyword.setText("火锅没有的词");
        Thread.sleep(1000);//新联想词已取回，还没交给页面
        // Tapping position 1 must search the remembered word, not whatever sits at position 1 of
        // the newer suggestions still waiting to be shown.
        words.performItemClick(null, 1, 1);
        AppTestSupport.waitFor(() -> screen.isFinishing());
        // The chosen word is passed to the next page in the "keyWord" extra.
        assertEquals(shown, shadowOf(screen).getNextStartedActivity().getStringExtra("keyWord"));
    }

    @Test
    public void aMenuAreaWithoutMatchesEmptiesTheListAndClearingTheMenuShowsAllAgain() throws Exception {
        final NimApplication app = (NimApplication) Robolectric.buildActivity(MainActivity.class).setup().get().getApplication();
        AppTestSupport.waitFor(() -> !app.getAreaList().isEmpty());//首页取来筛选菜单的商圈
        SearchSuccessActivity success = Robolectric.buildActivity(SearchSuccessActivity.class, search("牛排")).setup().get();
        final ListView list = (ListView) success.findViewById(R.id.search_success_listview);
        // Unfiltered row count, used at the end to check that the district filter is gone.
        final int all = list.getAdapter().getCount();
        assertTrue(all > 1);

        // 政务区/天鹅湖没有牛排店
        success.findViewById(R.id.ll_wholecity).performClick();
        ((ListView) success.findViewById(R.id.holder_left_listview)).performItemClick(null, 4, 4);
        ((ListView) success.findViewById(R.id.holder_right_listview)).performItemClick(null, 0, 0);
        AppTestSupport.waitFor(() -> true);//列表重新布局
        assertEquals(0, list.getAdapter().getCount());
        // The adapter count and the child count are both 0, so no stale rows stay on screen.
        assertEquals(0, list.getChildCount());

        // 清空菜单后换个排序：不再按商圈筛
        ((SelectMenuView2) success.findViewById(R.id.search_select)).clearAllInfo();
        success.findViewById(R.id.ll_sort).performClick();
        success.findViewById(R.id.intelligence).performClick();
        // After the menu is cleared, picking a sort must bring back every row of the unfiltered
        // search.
        assertEquals(all, list.getAdapter().getCount());
    }

    // 在搜索页输入 word 并点搜索，返回它打开的页面
    private static Intent search(String word) throws Exception {
        final SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_keyword)).setText(word);
        screen.findViewById(R.id.search).performClick();
        AppTestSupport.waitFor(() -> screen.isFinishing());
        // Skips intents without a component, such as action-only ones, and returns the first that
        // names an activity. If none does, the test fails with an AssertionError.
        for (Intent i = shadowOf(screen).getNextStartedActivity(); i != null; i = shadowOf(screen).getNextStartedActivity()) {
            if (i.getComponent() != null) {
                return i;
            }
        }
        throw new AssertionError("nothing opened");
    }
}
