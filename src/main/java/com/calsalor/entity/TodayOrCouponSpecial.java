/*
 * Serializable promo tile holding an id, an image address and a link address, read only through
 * getters.
 */
package com.calsalor.entity;

import java.io.Serializable;

/**
 * 今日特惠 / 券享低价
 */
public class TodayOrCouponSpecial implements Serializable {
    private String id;
    private String pic;
    private String url;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
