/*
 * Base Activity that colors the status bar right after the superclass onCreate, so subclasses get
 * it by calling super first.
 */
package com.calsalor;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

/**
 * 主标签页（首页、附近、券包、我的）的基类：橙色状态栏
 */
public class TActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.parseColor("#Ff9000"));
    }
}
