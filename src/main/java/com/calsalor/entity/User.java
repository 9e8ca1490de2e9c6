/*
 * Serializable logged-in user. Id, coupon count and the wxOpenid and wxName fields are read-only.
 * Phone, username, balance and freezeBanlance have setters, so the object can be updated in place
 * instead of rebuilt.
 */
package com.calsalor.entity;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {
    private String id;
    private String phone;
    private String username;
    /**
     * Money amounts are Strings as received, so convert them before doing any arithmetic.
     */
    private String balance;
    private String freezeBanlance;
    private String couponNums;
    private String wxOpenid;
    private String wxName;

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFreezeBanlance() {
        return freezeBanlance;
    }

    public void setFreezeBanlance(String freezeBanlance) {
        this.freezeBanlance = freezeBanlance;
    }

    public String getCouponNums() {
        return couponNums;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public String getWxName() {
        return wxName;
    }
}
