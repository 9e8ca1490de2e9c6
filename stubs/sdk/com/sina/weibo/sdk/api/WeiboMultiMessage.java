package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's WeiboMultiMessage (the real SDK is not served by any registry here):
 * what a Weibo share posts.
 */
public class WeiboMultiMessage {

    public TextObject textObject;
}
