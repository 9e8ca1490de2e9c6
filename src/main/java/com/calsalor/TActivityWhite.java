/*
 * Base Activity that sets a white status bar right after the superclass onCreate, so subclasses
 * get it by calling super first.
 */
package com.calsalor;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

/**
 * 其他页面的基类：白色状态栏
 */
public class TActivityWhite extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.WHITE);
    }
}
