/*
 * Sends one ShareContent to WeChat, Sina Weibo or QQ through the SDK handle each caller passes in.
 * Both WeChat targets build the same webpage message and differ only in the scene constant. Weibo
 * gets a single text post. Both QQ targets share one parameter bundle. Nothing is kept between
 * calls, and the Activity argument is used only on the Weibo and QQ paths.
 */
package com.calsalor.main.share;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 把分享内容发到微信、新浪微博、QQ
 */
public class ShareUtil {

    // 微信好友
    public static void shareToWX(Activity context, IWXAPI api, ShareContent content) {
        shareWebpageToWX(api, content, SendMessageToWX.Req.WXSceneSession);
    }

    // 微信朋友圈
    public static void shareToWXCircle(Activity context, IWXAPI api, ShareContent content) {
        shareWebpageToWX(api, content, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Wraps the link in a webpage object, puts the title and description on the message, and sends
     * it to the scene given; the SDK's return value is ignored.
     */
    private static void shareWebpageToWX(IWXAPI api, ShareContent content, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.title;
        msg.description = content.desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    // 新浪微博：标题、描述和链接作一条微博
    public static void shareToSina(Activity context, IWeiboShareAPI api, ShareContent content) {
        TextObject text = new TextObject();
        // Weibo gets plain text only, so the three parts are joined with single spaces; a null
        // field shows up as the text null.
        text.text = content.title + " " + content.desc + " " + content.url;
        WeiboMultiMessage msg = new WeiboMultiMessage();
        msg.textObject = text;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.multiMessage = msg;
        api.sendRequest(context, request);
    }

    // QQ好友
    public static void shareToQQ(Activity context, Tencent tencent, ShareContent content, IUiListener listener) {
        tencent.shareToQQ(context, qqParams(content), listener);
    }

    // QQ空间
    public static void shareToQQZone(Activity context, Tencent tencent, ShareContent content, IUiListener listener) {
        tencent.shareToQzone(context, qqParams(content), listener);
    }

    // 图文分享的参数
    private static Bundle qqParams(ShareContent content) {
        // Both QQ friend and Qzone sharing get this same bundle, built fresh on each call.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content.title);
        params.putString("summary", content.desc);
        params.putString("targetUrl", content.url);
        return params;
    }
}
