package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Weibo SDK's WeiboShareSDK and the Weibo app behind it (neither is served here).
 * No post is made: the last share request is kept for a run to read (getLastRequest) and reported sent.
 */
public class WeiboShareSDK {

    private static SendMultiMessageToWeiboRequest lastRequest;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return true;
            }

            public boolean isWeiboAppInstalled() {
                return true;
            }

            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                lastRequest = request;
                return true;
            }
        };
    }

    public static SendMultiMessageToWeiboRequest getLastRequest() {
        return lastRequest;
    }
}
