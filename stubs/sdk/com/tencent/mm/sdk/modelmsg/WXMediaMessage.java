package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's WXMediaMessage (the real SDK is not served by any registry here):
 * the title, description and object of a share.
 */
public class WXMediaMessage {

    public interface IMediaObject {
    }

    /**
     * No thumbData here; the SDK's WXMediaMessage also carries a thumbnail.
     */
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
