/*
 * Shows fixed about text in the shared text_page layout. Title and body are set in code, and the
 * back button finishes the activity.
 */
package com.calsalor.main.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.TActivityWhite;

/**
 * 关于我们
 */
public class aboutUsActivity extends TActivityWhite {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_page);
        ((TextView) findViewById(R.id.text_page_title)).setText("关于我们");
        ((TextView) findViewById(R.id.text_page_content)).setText("卡沙龙是合肥本地的优惠券平台：附近门店的代金券、折扣券、满减券和每日特价，领券、购券、到店优惠买单，一个应用就够了。");
        findViewById(R.id.text_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
