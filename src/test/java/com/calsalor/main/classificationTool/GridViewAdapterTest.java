/*
 * Checks that GridViewAdapter shows one page of a category list: given the list, a page index and
 * a page size, the adapter exposes only that page's slice, and item positions count from the page
 * start.
 */
package com.calsalor.main.classificationTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridViewAdapterTest {

    @Test
    public void thirteenCategoriesAtTenAPage() {
        List<FrontCat> cats = new ArrayList<FrontCat>();
        for (int i = 0; i < 13; i++) {
            cats.add(new FrontCat());
        }
        GridViewAdapter first = new GridViewAdapter(RuntimeEnvironment.getApplication(), cats, 0, 10);
        assertEquals(10, first.getCount());
        assertSame(cats.get(0), first.getItem(0));
        assertSame(cats.get(9), first.getItem(9));

        GridViewAdapter last = new GridViewAdapter(RuntimeEnvironment.getApplication(), cats, 1, 10);
        // Page 1 of size 10 over 13 items starts at index 10 and holds 13 - 10 = 3 items, so
        // position i maps to cats.get(10 + i).
        assertEquals(3, last.getCount());
        for (int i = 0; i < 3; i++) {
            assertSame(cats.get(10 + i), last.getItem(i));
        }
    }
}
