/*
 * Read-only serializable order detail. It holds status, quantity, payment amount, payment serial
 * number and time as Strings, plus the bought Coupon and its codes.
 */
package com.calsalor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail implements Serializable {
    private String id;
    private String status;
    private String quantity;
    private String payment;
    private String paymentsn;
    private String paymentTime;
    private Coupon coupon;
    /**
     * Codes issued for this order, each with its own status.
     */
    private List<CouponCode> codelist;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPayment() {
        return payment;
    }

    public String getPaymentsn() {
        return paymentsn;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public List<CouponCode> getCodelist() {
        return codelist;
    }
}
