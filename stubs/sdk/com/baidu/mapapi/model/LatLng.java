package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu Map SDK's LatLng (the real SDK is not served by any registry here):
 * a point given by latitude and longitude.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
