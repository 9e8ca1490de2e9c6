package com.calsalor.main.nearby.utils;

import android.content.Context;

public class UIUtils {

	public static Context getContext() {
		return getContext();
	}

}
