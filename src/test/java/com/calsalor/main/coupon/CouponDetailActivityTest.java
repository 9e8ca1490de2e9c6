/*
 * Exercises CouponDetailActivity for coupon cp0101 at store s01 as a logged-in user. It covers the
 * server's coupon data, a like counted once across taps and reopenings, the cart, QQ sharing, the
 * failing-request path, the call permission and the empty other-stores page. open builds the page
 * and waits until the image pager has an adapter. serverCoupon reads the coupon from the server,
 * so the page and the stored like count can be compared.
 */
package com.calsalor.main.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.entity.Coupon;
import com.calsalor.main.serverUtil.ServerMain;
import com.calsalor.main.shoppingCart.ShoppingCartActivity;
import com.calsalor.server.CalsalorServer;
import com.tencent.tauth.Tencent;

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
public class CouponDetailActivityTest {

    /**
     * Runs before each test, so every test starts with the server up and a user logged in.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.login("13800000010");
    }

    @Test
    public void showsTheServersCouponAndALikeIsCountedOnce() throws Exception {
        Coupon served = serverCoupon("cp0101", "s01");
        CouponDetailActivity page = open("cp0101", "s01");
        assertEquals(served.getName(), ((TextView) page.findViewById(R.id.coupon_name)).getText().toString());
        TextView favourites = (TextView) page.findViewById(R.id.favourite_num);
        assertEquals(served.getFavouriteNum(), favourites.getText().toString());
        // The count is text, so the expected value after one like is parsed, raised by one and
        // turned back into text; for example "7" becomes "8".
        final String liked = String.valueOf(Integer.parseInt(served.getFavouriteNum()) + 1);

        page.findViewById(R.id.coupon_fabulous).performClick();
        // Two taps in a row must raise the shown count only once.
        page.findViewById(R.id.coupon_fabulous).performClick();
        assertEquals(liked, favourites.getText().toString());
        // The server's count is waited for rather than asserted at once, since it can change after
        // the text does.
        AppTestSupport.waitFor(() -> serverCoupon("cp0101", "s01").getFavouriteNum().equals(liked));

        // 再次打开：显示服务器的点赞数，已赞过的不再计数
        CouponDetailActivity again = open("cp0101", "s01");
        // A tap on a freshly opened page must change neither the shown count nor the server's,
        // because this user has already liked the coupon.
        again.findViewById(R.id.coupon_fabulous).performClick();
        assertEquals(liked, ((TextView) again.findViewById(R.id.favourite_num)).getText().toString());
        assertEquals(liked, serverCoupon("cp0101", "s01").getFavouriteNum());
    }

    @Test
    public void addingToTheCartTwiceGivesOneLineOfNumberTwo() throws Exception {
        CouponDetailActivity page = open("cp0101", "s01");
        page.findViewById(R.id.coupon_detial_add_shoppingcart).performClick();
        // Two adds of the same coupon must leave the badge at 1.
        page.findViewById(R.id.coupon_detial_add_shoppingcart).performClick();
        assertEquals("1", ((TextView) page.findViewById(R.id.shopping_cart_num)).getText().toString());

        page.findViewById(R.id.coupon_detial_shoppingcart).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), intent.getComponent().getClassName());
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, intent).setup().get();
        final ListView lines = (ListView) cart.findViewById(R.id.cart_listview);
        // Both an adapter row and a drawn child are waited for, because the child views are read
        // next.
        AppTestSupport.waitFor(() -> lines.getAdapter().getCount() > 0 && lines.getChildCount() > 0);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("50元火锅代金券", ((TextView) lines.getChildAt(0).findViewById(R.id.cart_item_name)).getText().toString());
        // The single cart line holds both adds as quantity 2.
        assertEquals("2", ((TextView) lines.getChildAt(0).findViewById(R.id.cart_item_num)).getText().toString());
    }

    @Test
    public void aQQShareReachesTheStandInWithTheTitleAndLink() throws Exception {
        CouponDetailActivity page = open("cp0101", "s01");
        page.findViewById(R.id.coupon_detial_share).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The QQ icon in the share popup must send the app name as the title and the fixed
        // about-us page as the target, and the success toast must then show.
        pop.getContentView().findViewById(R.id.iv_share_qq).performClick();

        Bundle shared = Tencent.getLastQQShare();
        assertEquals(page.getString(R.string.app_name), shared.getString("title"));
        assertEquals("http://www.shop.example/aboutus.html", shared.getString("targetUrl"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailingCouponRequestIsToldAndClosesThePage() throws Exception {
        // Set before the page is built, so the very first coupon request runs while setDown is in
        // force.
        CalsalorServer.setDown(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class);
        intent.putExtra("itemid", "cp0101");
        intent.putExtra("officeid", "s01");
        // Built without open, because open waits for a pager adapter, while this test expects the
        // page to finish.
        final CouponDetailActivity page = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> page.isFinishing());
        assertEquals("请求异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callingAnApplicableStoreAsksForThePhonePermission() throws Exception {
        CouponDetailActivity page = open("cp0101", "s01");
        ListView stores = (ListView) page.findViewById(R.id.applicable_store_listview);
        // getView is called straight on the adapter with no view to reuse, which gives the first
        // applicable store's row without waiting for layout.
        stores.getAdapter().getView(0, null, stores).findViewById(R.id.applicable_item_tel).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.branchstore_telnumber).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theOtherStoresPageOpensEmptyWithoutAStoreList() throws Exception {
        // Built with no intent extras, so the list it shows must be empty.
        BranchStoreListActivity other = Robolectric.buildActivity(BranchStoreListActivity.class).setup().get();
        assertEquals(0, ((ListView) other.findViewById(R.id.other_branchstore_listview)).getAdapter().getCount());
    }

    private static CouponDetailActivity open(String itemid, String officeid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class);
        intent.putExtra("itemid", itemid);
        intent.putExtra("officeid", officeid);
        final CouponDetailActivity page = Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
        // A set ViewPager adapter is taken as the sign that the coupon detail has loaded.
        AppTestSupport.waitFor(() -> ((ViewPager) page.findViewById(R.id.viewPager)).getAdapter() != null);
        return page;
    }

    /**
     * Queries the coupon detail with itemid and officeid, the same pair that open puts in the
     * intent.
     */
    private static Coupon serverCoupon(String itemid, String officeid) throws Exception {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("itemid", itemid));
        params.add(new BasicNameValuePair("officeid", officeid));
        android.content.Context app = RuntimeEnvironment.getApplication();
        return ServerMain.getCouponDetial(app.getString(R.string.path) + app.getString(R.string.getCouponDetial), params);
    }
}
