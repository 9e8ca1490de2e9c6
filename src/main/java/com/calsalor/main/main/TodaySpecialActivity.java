/*
 * Shows the web page whose address arrives in the "url" intent extra inside a WebView; without
 * that extra it shows an error toast and closes.
 */
package com.calsalor.main.main;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.calsalor.R;
import com.calsalor.TActivityWhite;

public class TodaySpecialActivity extends TActivityWhite{
    private WebView low_price_webwiew;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.low_price_coupon);

        Intent intent = getIntent();
        // Only null is rejected; an empty string is still passed to loadUrl.
        if(intent.getStringExtra("url")!=null){
            init(intent.getStringExtra("url"));
        }else{
            Toast.makeText(getApplicationContext(),"参数错误",Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void init(String url) {
        low_price_webwiew = (WebView)findViewById(R.id.webview);
        low_price_webwiew.loadUrl(url);
    }


}
