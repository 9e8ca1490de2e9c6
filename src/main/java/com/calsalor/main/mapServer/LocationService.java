/*
 * Location service object that keeps only the application context.
 */
package com.calsalor.main.mapServer;

import android.content.Context;

/**
 * 定位服务，在 Application 中创建
 */
public class LocationService {

    private Context context;

    public LocationService(Context context) {
        // Using the application context means a long-lived instance does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }
}
