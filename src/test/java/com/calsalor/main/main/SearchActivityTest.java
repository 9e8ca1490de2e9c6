package com.calsalor.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.entity.BranchStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(1, list.getAdapter().getCount());
        BranchStore store = (BranchStore) list.getAdapter().getItem(0);
        assertEquals("小肥羊火锅(三里庵店)", store.getName());
        assertEquals("50元火锅代金券", store.getCoupons().get(0).getName());

        Intent missed = search("不存在的店");
        assertEquals(SearchFailActivity.class.getName(), missed.getComponent().getClassName());
        SearchFailActivity fail = Robolectric.buildActivity(SearchFailActivity.class, missed).setup().get();
        assertEquals("\"不存在的店\"", ((TextView) fail.findViewById(R.id.fail_keyword)).getText().toString());
    }

    // 在搜索页输入 word 并点搜索，返回它打开的页面
    private static Intent search(String word) throws Exception {
        final SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_keyword)).setText(word);
        screen.findViewById(R.id.search).performClick();
        AppTestSupport.waitFor(() -> screen.isFinishing());
        for (Intent i = shadowOf(screen).getNextStartedActivity(); i != null; i = shadowOf(screen).getNextStartedActivity()) {
            if (i.getComponent() != null) {
                return i;
            }
        }
        throw new AssertionError("nothing opened");
    }
}
