package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat open SDK's BaseReq (the real SDK is not served by any registry here):
 * the base of the requests sent with IWXAPI.sendReq.
 */
public abstract class BaseReq {
}
