/*
 * Serializable record of one home carousel slide, read only through getters, so it can travel
 * between screens as an Intent extra.
 */
package com.calsalor.cycleViewPager.bean;

import com.calsalor.entity.Coupon;
import java.io.Serializable;

/**
 * 首页轮播图（contentCat 1：优惠券 2：门店 4：链接）
 */
public class FrontSlide implements Serializable {
    private String id;
    private String pic;
    private String url;
    private String contentCat;
    /**
     * The coupon attached to the slide, read through getCoupon.
     */
    private Coupon coupon;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getContentCat() {
        return contentCat;
    }

    public Coupon getCoupon() {
        return coupon;
    }
}
