/*
 * DecimalUtil adds and multiplies decimal strings exactly and returns strings; each case is one
 * where double arithmetic leaves a trailing error.
 */
package com.calsalor.main.shoppingCart.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecimalUtilTest {

    @Test
    public void moneyIsExactWhereDoublesRoundWrong() {
        assertEquals("0.3", DecimalUtil.add("0.1", "0.2"));      // double: 0.30000000000000004
        assertEquals("0.8", DecimalUtil.add("0.7", "0.1"));      // double: 0.7999999999999999
        assertEquals("3.3", DecimalUtil.multiply("1.1", "3"));   // double: 3.3000000000000003
        // The product keeps the input's two decimal places, so the result is "59.70", not "59.7".
        assertEquals("59.70", DecimalUtil.multiply("19.90", "3")); // double: 59.699999999999996
    }
}
