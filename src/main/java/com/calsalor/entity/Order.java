/*
 * Serializable data holder for one order and the Coupon it refers to, with amounts and counts kept
 * as text and accessed through plain getters and setters.
 */
package com.calsalor.entity;

import java.io.Serializable;

/**
 * 我的订单
 */
public class Order implements Serializable {
    /**
     * A primitive, so a new Order starts unselected.
     */
    private boolean isSelect;
    /**
     * Payment, status and both quantities are Strings, so a difference such as quantity minus
     * usedQuantity needs parsing first. For example, "3" and "1" give 3 - 1 = 2 after
     * Integer.parseInt, while null or non-numeric text would throw.
     */
    private String id;//优惠券id
    private String payment;//优惠券金额
    private String status;//优惠券状态
    private String quantity;//优惠券使用次数
    private String usedQuantity;//优惠券使用次数
    private String availableDetail;
    private String usedDetail;
    /**
     * Serializing an Order carries this Coupon along with its store lists and codes.
     */
    private Coupon coupon;
    private String payWay;
    private String paybackPrice;
    private String paybackDetail;
    /**
     * A boxed Long, null until setTime is called, and this class does not fix its unit; unboxing a
     * null, as in getTime() > 0, throws NullPointerException.
     */
    private Long time;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPaybackPrice() {
        return paybackPrice;
    }

    public void setPaybackPrice(String paybackPrice) {
        this.paybackPrice = paybackPrice;
    }

    public String getPaybackDetail() {
        return paybackDetail;
    }

    public void setPaybackDetail(String paybackDetail) {
        this.paybackDetail = paybackDetail;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getUsedQuantity() {
        return usedQuantity;
    }

    public void setUsedQuantity(String usedQuantity) {
        this.usedQuantity = usedQuantity;
    }

    public String getAvailableDetail() {
        return availableDetail;
    }

    public void setAvailableDetail(String availableDetail) {
        this.availableDetail = availableDetail;
    }

    public String getUsedDetail() {
        return usedDetail;
    }

    public void setUsedDetail(String usedDetail) {
        this.usedDetail = usedDetail;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
