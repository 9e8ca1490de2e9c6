/*
 * Tests the coupon wallet screen against the test server. One test switches the server down so
 * that loading more stores fails, and checks that the load-more button recovers. The other
 * receives a free coupon from the nearby screen, then follows the started intents into the wallet
 * and on to the coupon's detail screen. Each test logs in its own phone number.
 */
package com.calsalor.main.securitypackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.entity.MyAllCoupon;
import com.calsalor.main.nearby.NearbyActivity;
import com.calsalor.main.order.MyCouponDetailActivity;
import com.calsalor.server.CalsalorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityPackageActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void loadingMoreFromAFailingServerGivesTheButtonBack() throws Exception {
        AppTestSupport.login("13900000019");
        SecurityPackageActivity wallet = Robolectric.buildActivity(SecurityPackageActivity.class).setup().get();
        final ListView stores = (ListView) wallet.findViewById(R.id.nearby_listview);
        AppTestSupport.waitFor(() -> stores.getAdapter() != null);
        // The last adapter position is the row holding the load-more button.
        final Button more = (Button) stores.getAdapter().getView(stores.getAdapter().getCount() - 1, null, stores)
                .findViewById(R.id.load);
        // The server is switched down before the click, so the load request fails.
        CalsalorServer.setDown(true);
        more.performClick();
        // The button shows the loading text at once, on the click, before any response arrives.
        assertEquals("正在加载...", more.getText().toString());
        // Being enabled again marks the end of the failed request. The text then reverts and a
        // failure toast is shown.
        AppTestSupport.waitFor(() -> more.isEnabled());
        assertEquals("更多优惠劵", more.getText().toString());
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWalletListsTheCouponsTheUserReceived() throws Exception {
        AppTestSupport.login("13900000009");
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        final ListView stores = (ListView) nearby.findViewById(R.id.nearby_listview);
        AppTestSupport.waitFor(() -> stores.getAdapter() != null);
        // 第一家店的第二张券免费领取
        View row = ((HeaderViewListAdapter) stores.getAdapter()).getWrappedAdapter().getView(0, null, stores);
        // The coupon's name is kept so the wallet entry and the detail extra can be matched
        // against it.
        String received = ((TextView) row.findViewById(R.id.nearby_item_coupon2_name)).getText().toString();
        row.findViewById(R.id.nearby_item_coupon2_freebtn).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        nearby.findViewById(R.id.nearby_securitypackage).performClick();
        Intent intent = shadowOf(nearby).getNextStartedActivity();
        assertEquals(SecurityPackageActivity.class.getName(), intent.getComponent().getClassName());
        SecurityPackageActivity wallet = Robolectric.buildActivity(SecurityPackageActivity.class, intent).setup().get();
        // The wallet stays open for the logged-in user instead of finishing at once.
        assertFalse(wallet.isFinishing());
        // Tapping the my-coupon tab loads the user's coupons asynchronously into
        // my_coupon_listview.
        wallet.findViewById(R.id.my_coupon).performClick();
        final ListView mine = (ListView) wallet.findViewById(R.id.my_coupon_listview);
        AppTestSupport.waitFor(() -> mine.getAdapter() != null);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.content).getVisibility());
        // Exactly one entry: the coupon just received is the only one this user has.
        assertEquals(1, mine.getAdapter().getCount());
        View item = mine.getAdapter().getView(0, null, mine);
        assertEquals(received, ((TextView) item.findViewById(R.id.my_coupon_name)).getText().toString());

        // Clicking position 0 passes that item's MyAllCoupon as the serializable extra "myCoupon"
        // to the detail screen.
        mine.performItemClick(item, 0, 0);
        Intent detail = shadowOf(wallet).getNextStartedActivity();
        assertEquals(MyCouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(received, ((MyAllCoupon) detail.getSerializableExtra("myCoupon")).getCoupon().getName());
    }
}
