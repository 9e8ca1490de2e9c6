/*
 * Reuses the shared text_page layout to show fixed tips. Title and body are set in code, and the
 * back button finishes the activity.
 */
package com.calsalor.main.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.TActivityWhite;

/**
 * 小贴士
 */
public class HelpActivity extends TActivityWhite {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_page);
        ((TextView) findViewById(R.id.text_page_title)).setText("小贴士");
        ((TextView) findViewById(R.id.text_page_content)).setText("1. 免费券领取后在“我的优惠券”中查看券码。\n2. 购买的券在“我的订单”中查看，未消费的券可申请退款。\n3. 到店消费时可用“优惠买单”，选择可用的优惠券抵扣。");
        findViewById(R.id.text_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
