/*
 * Serializable pair of a Coupon and its codes. MyCouponDetailActivity receives it as the myCoupon
 * extra and treats a null code list as empty.
 */
package com.calsalor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的优惠券及其券码
 */
public class MyAllCoupon implements Serializable {
    private Coupon coupon;
    private List<CouponCode> couponCodeList;

    public Coupon getCoupon() {
        return coupon;
    }

    public List<CouponCode> getCouponCodeList() {
        return couponCodeList;
    }
}
