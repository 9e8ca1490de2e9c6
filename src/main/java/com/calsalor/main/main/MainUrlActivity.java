/*
 * Opens the url extra in a WebView. The plain WebViewClient keeps link navigation inside this
 * WebView instead of handing it to an external browser.
 */
package com.calsalor.main.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalor.R;
import com.calsalor.TActivityWhite;

/**
 * 显示轮播图、今日特惠等链接的网页
 */
public class MainUrlActivity extends TActivityWhite {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.low_price_coupon);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
