/*
 * Follows the map button on store s01's detail page into MapActivity. It checks that the map holds
 * one overlay, a marker at the store's server coordinates, that the map centres on it and that the
 * store name is shown. It borrows open and serverStore from BranchStoreDetailActivityTest.
 */
package com.calsalor.main.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.calsalor.AppTestSupport;
import com.calsalor.R;
import com.calsalor.entity.BranchStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void theMarkerIsAtTheStoresCoordinates() throws Exception {
        BranchStore served = BranchStoreDetailActivityTest.serverStore("s01");
        BranchStoreDetailActivity store = BranchStoreDetailActivityTest.open("s01");
        store.findViewById(R.id.branchstore_detial_map).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());

        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // Idling the main looper runs the tasks queued during setup before the overlays are read.
        shadowOf(Looper.getMainLooper()).idle();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        assertEquals(1, baiduMap.getOverlays().size());
        MarkerOptions marker = (MarkerOptions) baiduMap.getOverlays().get(0);
        // The store keeps its coordinates as strings, so they are parsed and compared within 1e-9.
        assertEquals(Double.parseDouble(served.getLatitude()), marker.getPosition().latitude, 1e-9);
        assertEquals(Double.parseDouble(served.getLongitude()), marker.getPosition().longitude, 1e-9);
        assertEquals(marker.getPosition().latitude, baiduMap.getCenter().latitude, 1e-9);
        assertEquals(marker.getPosition().longitude, baiduMap.getCenter().longitude, 1e-9);
        assertEquals(served.getName(), ((TextView) map.findViewById(R.id.store_name)).getText().toString());
    }
}
