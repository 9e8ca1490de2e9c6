/*
 * Wraps a Coupon with a selected flag, two counts and a type string.
 */
package com.calsalor.entity;

import java.io.Serializable;

public class MyCoupon implements Serializable {
    private boolean selected = false;
    /**
     * Starts at 1 and totalNum at 0; the no-argument constructor keeps these defaults, and
     * setPayNum stores any int unchecked.
     */
    private int payNum = 1;
    private int totalNum = 0;
    private Coupon coupon;
    private String type;

    public MyCoupon() {
    }

    /**
     * Sets everything except type, which stays null; call setType afterwards if it is needed.
     */
    public MyCoupon(boolean selected, int payNum, int totalNum, Coupon coupon) {
        this.selected = selected;
        this.payNum = payNum;
        this.totalNum = totalNum;
        this.coupon = coupon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPayNum() {
        return payNum;
    }

    public void setPayNum(int payNum) {
        this.payNum = payNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
