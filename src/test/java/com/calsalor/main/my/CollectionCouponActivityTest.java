/*
 * Robolectric tests of favourite coupons, with a user logged in before each test. tapHeart() opens
 * the coupon detail for a store and coupon id, waits until the coupon type text appears, then taps
 * the collect button. The first tap on a coupon collects it and the second removes it. The tests
 * check the list order, that a row opens the detail with both ids, and that uncollecting or an
 * edit-mode delete removes entries, which stays so after reopening. With the server down, both
 * collection screens disable editing, show two error toasts and keep the saved coupon list.
 */
package com.calsalor.main.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.main.coupon.CouponDetailActivity;
import com.calsalor.server.CalsalorServer;
import com.calsalor.util.SaveUser;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectionCouponActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.login("13900000112");
    }

    @Test
    public void aCollectedCouponIsListedAndLeavesTheListWhenUncollected() throws Exception {
        tapHeart("s01", "cp0101");
        assertEquals("收藏优惠劵成功", ShadowToast.getTextOfLatestToast());
        tapHeart("s02", "cp0201");

        CollectionCouponActivity collection = open();
        ListView list = (ListView) collection.findViewById(R.id.collection_coupon_listview);
        // Names are joined with commas in adapter order, which follows the order the coupons were
        // collected.
        assertEquals("50元火锅代金券,全场8折券", names(list));
        // Row 1 is coupon cp0201 of store s02, so those ids must reach the detail page.
        list.getAdapter().getView(1, null, list).performClick();
        Intent detail = shadowOf(collection).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cp0201", detail.getStringExtra("itemid"));
        assertEquals("s02", detail.getStringExtra("officeid"));

        // 在详情页取消收藏
        tapHeart("s01", "cp0101");
        assertEquals("已取消收藏该优惠劵", ShadowToast.getTextOfLatestToast());
        collection = open();
        list = (ListView) collection.findViewById(R.id.collection_coupon_listview);
        assertEquals("全场8折券", names(list));

        // 在收藏列表里编辑、选中、删除
        collection.findViewById(R.id.collection_coupon_edit).performClick();
        // In edit mode, tapping the row selects it for the delete button.
        list.getAdapter().getView(0, null, list).performClick();
        collection.findViewById(R.id.deleteBtn).performClick();
        assertEquals(View.VISIBLE, collection.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // A freshly built screen is still empty, so the delete was saved and not just removed from
        // view.
        collection = Robolectric.buildActivity(CollectionCouponActivity.class).setup().get();
        assertEquals(View.VISIBLE, collection.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aFailingServerLeavesBothCollectionsKeptAndNotEditable() throws Exception {
        // Saved coupons are stored as "storeId:couponId" and saved stores as the bare store id.
        SaveUser.saveCollectionCoupon(Arrays.asList("s01:cp0101"), RuntimeEnvironment.getApplication());
        SaveUser.saveCollectionStore(Arrays.asList("s01"), RuntimeEnvironment.getApplication());
        CalsalorServer.setDown(true);
        final View couponEdit = Robolectric.buildActivity(CollectionCouponActivity.class).setup().get()
                .findViewById(R.id.collection_coupon_edit);
        // The edit button becomes unclickable once the failed load has been handled.
        AppTestSupport.waitFor(() -> !couponEdit.isClickable());
        final View storeEdit = Robolectric.buildActivity(MyCollectionStoreActivity.class).setup().get()
                .findViewById(R.id.edit_collectionstore);
        AppTestSupport.waitFor(() -> !storeEdit.isClickable());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请求异常", ShadowToast.getTextOfLatestToast());
        // The failed load must not drop the coupon entry saved before it.
        assertEquals(Arrays.asList("s01:cp0101"), SaveUser.readCollectionCoupon(RuntimeEnvironment.getApplication()));
    }

    // 打开券详情页（如首页、列表打开它那样），等它加载完再点收藏
    private static void tapHeart(String officeId, String couponId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class)
                .putExtra("itemid", couponId).putExtra("officeid", officeId);
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
        final TextView type = (TextView) detail.findViewById(R.id.coupon_detial_type);
        AppTestSupport.waitFor(() -> type.getText().length() > 0);
        detail.findViewById(R.id.coupon_detial_collection).performClick();
    }

    private static CollectionCouponActivity open() throws Exception {
        CollectionCouponActivity collection = Robolectric.buildActivity(CollectionCouponActivity.class).setup().get();
        final ListView list = (ListView) collection.findViewById(R.id.collection_coupon_listview);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        return collection;
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A comma is written only before the second and later names, so a single row gives
            // just its name.
            names.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.collection_name)).getText());
        }
        return names.toString();
    }
}
