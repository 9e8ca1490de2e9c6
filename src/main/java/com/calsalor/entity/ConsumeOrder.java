/*
 * Read-only serializable summary of one consume order, with every field, including payment and
 * status, kept as a String that callers must parse themselves.
 */
package com.calsalor.entity;

import java.io.Serializable;

/**
 * 消费订单（1：消费券 2：优惠买单）
 */
public class ConsumeOrder implements Serializable {
    private String id;
    private String storeName;
    private String payment;
    private String num;
    private String status;

    public String getId() {
        return id;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getPayment() {
        return payment;
    }

    public String getNum() {
        return num;
    }

    public String getStatus() {
        return status;
    }
}
