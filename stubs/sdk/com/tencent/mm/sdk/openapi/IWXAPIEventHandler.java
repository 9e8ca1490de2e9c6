package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat open SDK's IWXAPIEventHandler (the real SDK is not served by any registry here):
 * what IWXAPI.handleIntent hands WeChat's answer to.
 */
public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
