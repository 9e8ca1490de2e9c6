/*
 * Receives the payment result intent from WeChat through the SDK's handleIntent, which calls
 * onResp on this activity; onResp rebroadcasts the error code under the action "WXPay_resultCode"
 * and closes the page.
 */
package com.calsalor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calsalor.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信把支付结果交给这个页面，再广播给等待结果的支付页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the incoming intent and dispatches it to onReq or onResp on this
        // object.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 0 支付成功，-2 用户取消
        Intent intent = new Intent("WXPay_resultCode");
        // The code is sent as a String, so receivers must read a String extra, not an int.
        intent.putExtra("errCode", String.valueOf(resp.errCode));
        sendBroadcast(intent);
        // The page sets no layout and closes as soon as the result is passed on.
        finish();
    }
}
