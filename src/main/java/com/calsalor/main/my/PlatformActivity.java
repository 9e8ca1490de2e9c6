/*
 * Fills the shared text_page layout with a fixed title and a fixed message. The back button simply
 * finishes the activity, returning to the previous screen.
 */
package com.calsalor.main.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.TActivityWhite;

/**
 * 平台券
 */
public class PlatformActivity extends TActivityWhite {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_page);
        ((TextView) findViewById(R.id.text_page_title)).setText("平台券");
        ((TextView) findViewById(R.id.text_page_content)).setText("暂无平台券");
        findViewById(R.id.text_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
