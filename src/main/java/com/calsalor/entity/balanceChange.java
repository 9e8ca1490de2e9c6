/*
 * Serializable balance-history entry holding the update date, the change type code and the amount,
 * all as Strings.
 */
package com.calsalor.entity;

import java.io.Serializable;

/**
 * 余额变动（1：订单付款 2：订单退款 3：提现）
 */
public class balanceChange implements Serializable {
    private String updateDate;
    private String balanceChangeType;
    private String money;

    public String getUpdateDate() {
        return updateDate;
    }

    public String getBalanceChangeType() {
        return balanceChangeType;
    }

    public String getMoney() {
        return money;
    }
}
