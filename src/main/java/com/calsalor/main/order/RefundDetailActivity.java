/*
 * Shows a fixed refund-submitted message in the shared text_page layout, titled in code. The back
 * button finishes the activity and returns to the previous screen.
 */
package com.calsalor.main.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalor.R;
import com.calsalor.TActivityWhite;

/**
 * 退款详情
 */
public class RefundDetailActivity extends TActivityWhite {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_page);
        ((TextView) findViewById(R.id.text_page_title)).setText("退款详情");
        ((TextView) findViewById(R.id.text_page_content)).setText("退款申请已提交，等待商家处理。\n退款完成后，款项将按原支付方式退回。");
        findViewById(R.id.text_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
