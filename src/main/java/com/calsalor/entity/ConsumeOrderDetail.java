/*
 * Read-only serializable detail of a consume order, made of the branch store, its coupon codes and
 * payment data such as trade number, time, method and amounts, all kept as Strings.
 */
package com.calsalor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 消费订单详情
 */
public class ConsumeOrderDetail implements Serializable {
    private BranchStore branchStore;
    /**
     * Codes bought in this order, each carrying its own couponStatus.
     */
    private List<CouponCode> list;
    private String tradeSn;
    private String paymentTime;
    private String payWay;
    private String discountBuyTotalPrice;
    private String payment;

    public BranchStore getBranchStore() {
        return branchStore;
    }

    public List<CouponCode> getList() {
        return list;
    }

    public String getTradeSn() {
        return tradeSn;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getDiscountBuyTotalPrice() {
        return discountBuyTotalPrice;
    }

    public String getPayment() {
        return payment;
    }
}
