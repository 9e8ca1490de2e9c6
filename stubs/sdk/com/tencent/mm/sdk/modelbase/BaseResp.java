package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat open SDK's BaseResp (the real SDK is not served by any registry here):
 * WeChat's answer, 0 = done, -2 = cancelled by the user.
 */
public class BaseResp {

    /**
     * Only errCode here; the SDK's abstract BaseResp also carries errStr and openId.
     */
    public int errCode;
}
