/*
 * Serializable daily-special entry pairing an id with the Coupon it promotes.
 */
package com.calsalor.entity;

import java.io.Serializable;

/**
 * 天天特价
 */
public class DailySpecial implements Serializable {
    private String id;
    private Coupon coupon;

    public String getId() {
        return id;
    }

    public Coupon getCoupon() {
        return coupon;
    }
}
