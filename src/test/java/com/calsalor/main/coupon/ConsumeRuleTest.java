/*
 * Pins down ConsumeRule.ruleCalculate. The discount scales the bill first, the full-cut is
 * subtracted when the bill reaches full, the cash value comes off last, and the result is cut to
 * two decimals.
 */
package com.calsalor.main.coupon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConsumeRuleTest {

    // new ConsumeRule(cash, discount, full, fullCut, totalPrice, type)

    @Test
    public void cashCouponIsTakenOffAtFaceValueAndMayGoBelowZero() {
        assertEquals(78.8, new ConsumeRule(10, 1, 0, 0, 88.8, "1").ruleCalculate(), 0);
        // Nothing floors the result at zero: 15 - 20 gives -5.0.
        assertEquals(-5.0, new ConsumeRule(20, 1, 0, 0, 15, "1").ruleCalculate(), 0);
    }

    @Test
    public void discountCouponScalesTheBillToCents() {
        // 123.45 x 0.85 = 104.9325
        assertEquals(104.93, new ConsumeRule(0, 0.85, 0, 0, 123.45, "1").ruleCalculate(), 0);
        // 先打折再减代金券: 200 x 0.8 - 30
        assertEquals(130.0, new ConsumeRule(30, 0.8, 0, 0, 200, "1").ruleCalculate(), 0);
    }

    /**
     * The threshold is checked against the bill before the discount: 100 reaches full 100, even
     * though 100 x 0.9 = 90 would not.
     */
    @Test
    public void fullCutAppliesWhenTheBillReachesTheThreshold() {
        // 满100减20，账单正好100，九折: 100 x 0.9 - 20
        assertEquals(70.0, new ConsumeRule(0, 0.9, 100, 20, 100, "1").ruleCalculate(), 0);
        // 两张满100减20 (full 200, cut 40) 加10元代金券: 250 - 40 - 10
        assertEquals(200.0, new ConsumeRule(10, 1, 200, 40, 250, "1").ruleCalculate(), 0);
    }

    @Test
    public void fullCutDoesNotApplyBelowTheThreshold() {
        // 99.99 x 0.9 = 89.991
        assertEquals(89.99, new ConsumeRule(0, 0.9, 100, 20, 99.99, "1").ruleCalculate(), 0);
        assertEquals(180.0, new ConsumeRule(0, 1, 200, 40, 180, "1").ruleCalculate(), 0);
    }
}
