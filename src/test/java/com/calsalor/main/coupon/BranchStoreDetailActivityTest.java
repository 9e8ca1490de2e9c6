/*
 * Drives BranchStoreDetailActivity under Robolectric, with the server started in setUp. It checks
 * the store header and coupon summary, the all-coupons list and its clicks, the nearby list's buy
 * buttons, the failing-request path and the phone-permission requests. Tests reach the page
 * through open, which returns once the store name has text. serverStore reads the same store
 * straight from the server, so the page can be compared with it. MapActivityTest reuses both
 * helpers.
 */
package com.calsalor.main.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.entity.BranchStore;
import com.calsalor.entity.Coupon;
import com.calsalor.main.login.LoginActivity;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.shoppingCart.entity.ShoppingCartBean;
import com.calsalor.server.CalsalorServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BranchStoreDetailActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void theStorePageShowsItsCoupons() throws Exception {
        BranchStore served = serverStore("s02");
        // Store s02 has three coupons: the page names the first two and folds the rest into the
        // other-coupons line, so 3 - 2 = 1 is the count in the expected text.
        assertEquals(3, served.getCoupons().size());
        final BranchStoreDetailActivity page = open("s02");
        // Only a prefix match, so the name view may hold more text after the store name.
        assertTrue(((TextView) page.findViewById(R.id.store_name)).getText().toString().startsWith(served.getName()));
        assertEquals(served.getCoupons().get(0).getName(), ((TextView) page.findViewById(R.id.coupon1_name)).getText().toString());
        assertEquals(served.getCoupons().get(1).getName(), ((TextView) page.findViewById(R.id.coupon2_name)).getText().toString());
        assertEquals("其他1个优惠劵", ((TextView) page.findViewById(R.id.other_coupon)).getText().toString());
        final ListView nearby = (ListView) page.findViewById(R.id.branchstore_detail_listview);
        // The nearby list's adapter is set later than the header, so the test waits for it before
        // going on.
        AppTestSupport.waitFor(() -> nearby.getAdapter() != null);

        // 全部优惠券
        assertEquals(View.VISIBLE, page.findViewById(R.id.store_allcoupon).getVisibility());
        page.findViewById(R.id.store_allcoupon).performClick();
        // The click only records an intent, so the test builds StoreCouponListActivity from it to
        // follow the flow.
        Intent intent = shadowOf(page).getNextStartedActivity();
        StoreCouponListActivity all = Robolectric.buildActivity(StoreCouponListActivity.class, intent).setup().get();
        ListView list = (ListView) all.findViewById(R.id.store_coupon_listview);
        assertEquals(3, list.getAdapter().getCount());
        // Clicking the third row (position 2) must open CouponDetailActivity with that coupon's id
        // as itemid and the store id as officeid.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent coupon = shadowOf(all).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(served.getCoupons().get(2).getId(), coupon.getStringExtra("itemid"));
        assertEquals("s02", coupon.getStringExtra("officeid"));
        // 付费券的抢购按钮：未登录先去登录
        list.getChildAt(1).findViewById(R.id.btn_text).performClick();
        // Nobody logs in during this test, so the button on row 1 must send the user to
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theNearbyListsButtonsActOnTheCouponsTheyShow() throws Exception {
        AppTestSupport.login("13800000031");
        BranchStoreDetailActivity page = open("s01");
        final ListView nearby = (ListView) page.findViewById(R.id.branchstore_detail_listview);
        AppTestSupport.waitFor(() -> nearby.getAdapter() != null);
        ListAdapter rows = nearby.getAdapter();
        // 一个行视图依次给每一行复用，像列表滚动那样：付费券的按钮下单买这张券，未开抢的券不能下单
        View row = null;
        // getView is called with the row index k / 2, while getItem takes the coupon index k, and
        // k % 2 picks btn1 or btn2 within the row. With getCount() of 3 the loop runs k from 0 to
        // 4, so rows 0, 0, 1, 1, 2 are bound. Each call passes back the same row view, so the view
        // is reused.
        for (int k = 0; k < 2 * rows.getCount() - 1; k++) {
            row = rows.getView(k / 2, row, nearby);
            Coupon c = (Coupon) rows.getItem(k);
            if (!c.isFree()) {
                row.findViewById(k % 2 == 0 ? R.id.btn1 : R.id.btn2).performClick();
                Intent next = shadowOf(page).getNextStartedActivity();
                // With an empty getOpenGrabTime, the coupon's id must be the ProductID of the
                // first entry in goodsList. Otherwise the click must start no activity at all.
                if (c.getOpenGrabTime().isEmpty()) {
                    assertEquals(c.getId(), ((List<ShoppingCartBean.Goods>) next.getSerializableExtra("goodsList")).get(0).getProductID());
                } else {
                    assertNull(next);
                }
            }
        }
        // row is the view bound last in the loop, but the click passes position 0. The detail
        // intent must therefore carry coupon 0's id and the id of coupon 0's own store.
        nearby.performItemClick(row, 0, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(((Coupon) rows.getItem(0)).getId(), detail.getStringExtra("itemid"));
        assertEquals(((Coupon) rows.getItem(0)).getBranchStore().getId(), detail.getStringExtra("officeid"));
    }

    @Test
    public void aFailingStoreRequestIsToldAndTheButtonsWaitForTheStore() throws Exception {
        AppTestSupport.login("13800000032");
        CalsalorServer.setDown(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BranchStoreDetailActivity.class);
        intent.putExtra("officeId", "s01");
        // Built without open, because open waits for a store name, while this test expects the
        // page to finish.
        final BranchStoreDetailActivity page = Robolectric.buildActivity(BranchStoreDetailActivity.class, intent).setup().get();
        // Tapping the favourite and pay buttons before any store data exists must still let the
        // page finish with the request-error toast.
        page.findViewById(R.id.branchstore_detial_collection).performClick();
        page.findViewById(R.id.preferential_pay).performClick();
        AppTestSupport.waitFor(() -> page.isFinishing());
        assertEquals("请求异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callingTheStoreOrTheServiceAsksForThePhonePermission() throws Exception {
        BranchStoreDetailActivity page = open("s01");
        page.findViewById(R.id.branchstore_detial_tel).performClick();
        // The number view inside the call popup must trigger a CALL_PHONE permission request,
        // which getLastRequestedPermission records.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.branchstore_telnumber).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        page.findViewById(R.id.branchstore_detial_doubt).performClick();
        // The customer-service page is reached through this store's doubt button and is checked
        // the same way through its own popup.
        Activity service = Robolectric.buildActivity(CustomerServiceActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        service.findViewById(R.id.customer_service_tel).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.branchstore_telnumber).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(service).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Builds the page for officeId through the full lifecycle and returns only after the store
     * name view has text.
     */
    static BranchStoreDetailActivity open(String officeId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BranchStoreDetailActivity.class);
        intent.putExtra("officeId", officeId);
        final BranchStoreDetailActivity page = Robolectric.buildActivity(BranchStoreDetailActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> ((TextView) page.findViewById(R.id.store_name)).getText().length() > 0);
        return page;
    }

    /**
     * Calls ServerMain.findOffice on the path plus findOffice resource strings with an id
     * parameter, and returns the store as the server gives it.
     */
    static BranchStore serverStore(String officeId) throws Exception {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("id", officeId));
        android.content.Context app = RuntimeEnvironment.getApplication();
        return ServerMain.findOffice(app.getString(R.string.path) + app.getString(R.string.findOffice), params);
    }
}
