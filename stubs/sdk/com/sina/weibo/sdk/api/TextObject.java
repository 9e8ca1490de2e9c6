package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's TextObject (the real SDK is not served by any registry here):
 * the text of a Weibo post.
 */
public class TextObject {

    public String text;
}
