/*
 * Serializable id-and-name pair for one coupon category, read through getters.
 */
package com.calsalor.entity;

import java.io.Serializable;

/**
 * 优惠券分类
 */
public class CouponClassification implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
