/*
 * Serializable coupon code. couponStatus is a numeric String that MyCouponDetailActivity parses
 * and uses as an index into its status labels.
 */
package com.calsalor.entity;

import java.io.Serializable;

/**
 * 券码（状态 0：已过期 1：未消费 2：已消费 3：转移中 4：退款中 5：已退款）
 */
public class CouponCode implements Serializable {
    private String id;
    private String couponCode;
    private String couponStatus;

    public String getId() {
        return id;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponStatus() {
        return couponStatus;
    }
}
