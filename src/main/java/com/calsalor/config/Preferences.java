/*
 * Stores and reads string settings in the private SharedPreferences file "com.calsalor". Each
 * public save/get pair maps to one key and goes through saveString or getString. Those open the
 * file from DemoCache's context on every call, so DemoCache must hold a context before any method
 * here runs.
 */
package com.calsalor.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsalor.DemoCache;

/**
 * 基于SharedPreferences的应用配置存取
 */
public class Preferences {

    private static final String KEY_USED_PHONE = "usedphone";//账号
    private static final String KEY_USER_PHONE = "phone";//账号
    private static final String KEY_USER_TOKEN = "token";//token
    private static final String KEY_USER_CITY = "city";//城市
    private static final String KEY_FIRST_ENTER = "firstEnter";
    private static final String KEY_FIRST_ENTER_MY = "firstEnterMy";
    private static final String KEY_USER_id = "id";

    public static void saveEnter(String first) {
        saveString(KEY_FIRST_ENTER, first);
    }

    public static String getEnter() {
        return getString(KEY_FIRST_ENTER);
    }

    public static void saveEnterMy(String first) {
        saveString(KEY_FIRST_ENTER_MY, first);
    }

    public static String getEnterMy() {
        return getString(KEY_FIRST_ENTER_MY);
    }

    public static void saveUserId(String userId) {
        saveString(KEY_USER_id, userId);
    }

    public static String getUserId() {
        return getString(KEY_USER_id);
    }

    public static String getUserPhone() {
        return getString(KEY_USER_PHONE);
    }

    /**
     * 保存用户账号
     *
     * @param phone
     */
    public static void saveUserPhone(String phone) {
        saveString(KEY_USER_PHONE, phone);
    }

    /**
     * 保存城市
     *
     * @param city
     */
    public static void saveCity(String city) {
        saveString(KEY_USER_CITY, city);
    }


    public static String getCity() {
        return getString(KEY_USER_CITY);
    }

    public static void saveToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }


    public static String getToken() {
        return getString(KEY_USER_TOKEN);
    }


    public static void saveUsedPhone(String userPhone) {
        saveString(KEY_USED_PHONE, userPhone);
    }

    public static String getUsedPhone() {
        return getString(KEY_USED_PHONE);
    }

    /**
     * Writes with commit, which blocks until the value is written; passing a null value to
     * putString makes Android remove the key instead of storing text.
     */
    private static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null both when the key was never saved and when getSharedPreferences yields null, so
     * callers such as NimApplication.onCreate must handle null.
     */
    private static String getString(String key) {
        return getSharedPreferences() != null ? getSharedPreferences()
                .getString(key, null) : null;
    }

    static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("com.calsalor", Context.MODE_PRIVATE);
    }
}
