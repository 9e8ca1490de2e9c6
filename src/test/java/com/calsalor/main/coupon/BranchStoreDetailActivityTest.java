package com.calsalor.main.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.entity.BranchStore;
import com.calsalor.main.serverUtil.ServerMain;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BranchStoreDetailActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void theStorePageShowsItsCoupons() throws Exception {
        BranchStore served = serverStore("s02");
        assertEquals(3, served.getCoupons().size());
        final BranchStoreDetailActivity page = open("s02");
        assertTrue(((TextView) page.findViewById(R.id.store_name)).getText().toString().startsWith(served.getName()));
        assertEquals(served.getCoupons().get(0).getName(), ((TextView) page.findViewById(R.id.coupon1_name)).getText().toString());
        assertEquals(served.getCoupons().get(1).getName(), ((TextView) page.findViewById(R.id.coupon2_name)).getText().toString());
        assertEquals("其他1个优惠劵", ((TextView) page.findViewById(R.id.other_coupon)).getText().toString());
        final ListView nearby = (ListView) page.findViewById(R.id.branchstore_detail_listview);
        AppTestSupport.waitFor(() -> nearby.getAdapter() != null);

        // 全部优惠券
        assertEquals(View.VISIBLE, page.findViewById(R.id.store_allcoupon).getVisibility());
        page.findViewById(R.id.store_allcoupon).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        StoreCouponListActivity all = Robolectric.buildActivity(StoreCouponListActivity.class, intent).setup().get();
        ListView list = (ListView) all.findViewById(R.id.store_coupon_listview);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent coupon = shadowOf(all).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(served.getCoupons().get(2).getId(), coupon.getStringExtra("itemid"));
        assertEquals("s02", coupon.getStringExtra("officeid"));
    }

    static BranchStoreDetailActivity open(String officeId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BranchStoreDetailActivity.class);
        intent.putExtra("officeId", officeId);
        final BranchStoreDetailActivity page = Robolectric.buildActivity(BranchStoreDetailActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> ((TextView) page.findViewById(R.id.store_name)).getText().length() > 0);
        return page;
    }

    static BranchStore serverStore(String officeId) throws Exception {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("id", officeId));
        android.content.Context app = RuntimeEnvironment.getApplication();
        return ServerMain.findOffice(app.getString(R.string.path) + app.getString(R.string.findOffice), params);
    }
}
