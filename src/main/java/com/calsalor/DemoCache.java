/*
 * Keeps process-wide static state for the app: the application Context, plus the current account
 * and mobile number, which callers set and any class may read.
 */
package com.calsalor;

import android.content.Context;

/**
 * 全局缓存：应用 Context、当前登录账号和手机号
 */
public class DemoCache {

    private static Context context;

    private static String account;

    private static String mobile;

    public static void setContext(Context context) {
        // Only the application context is stored, so this static reference does not keep an
        // Activity alive after it is destroyed.
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static void setMobile(String mobile) {
        DemoCache.mobile = mobile;
    }
}
