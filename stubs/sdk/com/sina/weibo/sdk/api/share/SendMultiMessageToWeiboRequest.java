package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's SendMultiMessageToWeiboRequest (the real SDK is not served by any registry here):
 * a share request.
 */
public class SendMultiMessageToWeiboRequest {

    public WeiboMultiMessage multiMessage;
}
