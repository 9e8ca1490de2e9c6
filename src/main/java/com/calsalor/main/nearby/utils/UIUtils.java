/*
 * Exposes the application context held by DemoCache through one static accessor.
 */
package com.calsalor.main.nearby.utils;

import android.content.Context;

import com.calsalor.DemoCache;

public class UIUtils {

	public static Context getContext() {
		return DemoCache.getContext();
	}

}
