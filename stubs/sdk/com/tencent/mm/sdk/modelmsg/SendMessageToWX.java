package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat open SDK's SendMessageToWX (the real SDK is not served by any registry here):
 * a share request to a chat (session) or to the moments (timeline).
 */
public class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        /**
         * The SDK also defines WXSceneFavorite (2); this stub has only these two.
         */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
