/*
 * Shows the guide layout. Both the enter button and any other call to finish() record the enter
 * flag before the screen closes.
 */
package com.calsalor.main;

import android.os.Bundle;
import android.view.View;

import com.calsalor.R;
import com.calsalor.TActivityWhite;
import com.calsalor.config.Preferences;

/**
 * 首次进入的引导页，离开后不再显示
 */
public class GuidePageActivity extends TActivityWhite {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_page);
        findViewById(R.id.guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Saving the flag in finish(), not in the click handler, covers every path that calls
     * finish(), including the default Back handling.
     */
    @Override
    public void finish() {
        Preferences.saveEnter("false");
        super.finish();
    }
}
