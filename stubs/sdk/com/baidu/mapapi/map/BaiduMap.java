package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's BaiduMap controller (the real SDK is not served by any registry here).
 * It draws nothing: it keeps the map type, the last zoom and centre, and the overlays added, for a run to read.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private int mapType;
    private float zoom;
    private LatLng center;
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

    BaiduMap() {
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /**
     * This only records zoom and centre, while the real BaiduMap moves the shown map.
     */
    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        if (update.target != null) {
            center = update.target;
        }
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public int getMapType() {
        return mapType;
    }

    public float getZoom() {
        return zoom;
    }

    public LatLng getCenter() {
        return center;
    }

    public List<OverlayOptions> getOverlays() {
        return overlays;
    }
}
