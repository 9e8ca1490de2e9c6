/*
 * Uses the shared text_page layout with a fixed title and a placeholder message. The back button
 * finishes the activity and returns to the previous screen.
 */
package com.calsalor.main.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.TActivityWhite;

/**
 * 会员
 */
public class VipActivity extends TActivityWhite {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_page);
        ((TextView) findViewById(R.id.text_page_title)).setText("会员");
        ((TextView) findViewById(R.id.text_page_content)).setText("会员特权即将上线，敬请期待");
        findViewById(R.id.text_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
