/*
 * Logs the user out by clearing the cached mobile and account and the saved phone, user id, token
 * and city. It then overwrites the stored user with an empty User and drops the application's
 * user, which requires the application context to be a NimApplication.
 */
package com.calsalor.util;

import android.content.Context;

import com.calsalor.DemoCache;
import com.calsalor.NimApplication;
import com.calsalor.config.Preferences;
import com.calsalor.entity.User;

public class LoginOut {
    public static void out(Context context){
        DemoCache.setMobile(null);
        DemoCache.setAccount(null);
        Preferences.saveUserPhone(null);
        Preferences.saveUserId(null);
        Preferences.saveToken(null);
        Preferences.saveCity(null);
        SaveUser.saveUser(new User(),context);
        ((NimApplication) context.getApplicationContext()).setUser(null);
    }
}
