/*
 * Selectable refund reason. The text is fixed when the object is built, while isSelected can
 * change, so a list can toggle the choice in place.
 */
package com.calsalor.entity;

import java.io.Serializable;

/**
 * 退款原因
 */
public class RefundReason implements Serializable {
    private boolean isSelected;
    private String reason;

    public RefundReason(boolean isSelected, String reason) {
        this.isSelected = isSelected;
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Callers keep the single-choice rule themselves, since this setter does not clear other
     * reasons.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
