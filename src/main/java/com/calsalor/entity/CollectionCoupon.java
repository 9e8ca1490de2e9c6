/*
 * Pairs a Coupon with a selection flag that starts false; the no-argument constructor leaves
 * coupon null.
 */
package com.calsalor.entity;

import java.io.Serializable;

/**
 * 我的收藏
 */
public class CollectionCoupon implements Serializable {
    /**
     * Kept outside Coupon, so marking an entry selected does not touch the wrapped coupon.
     */
    private boolean isSelecte = false;
    private Coupon coupon;

    public CollectionCoupon() {
    }

    public CollectionCoupon(boolean isSelecte, Coupon coupon) {
        this.isSelecte = isSelecte;
        this.coupon = coupon;
    }

    public boolean isSelecte() {
        return isSelecte;
    }

    public void setSelecte(boolean selecte) {
        isSelecte = selecte;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }
}
