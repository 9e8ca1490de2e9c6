/*
 * Holds the title, description and link that the sharing helpers read straight from its
 * package-level fields.
 */
package com.calsalor.main.share;

/**
 * 分享的内容：标题、描述、网页链接
 */
public class ShareContent {

    String title;
    String desc;
    String url;

    public ShareContent(String title, String desc, String url) {
        this.title = title;
        this.desc = desc;
        this.url = url;
    }
}
