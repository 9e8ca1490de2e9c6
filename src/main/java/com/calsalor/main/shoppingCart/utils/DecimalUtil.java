/*
 * Adds and multiplies decimal strings through BigDecimal and returns plain notation; an unparsable
 * or null input throws. Scale grows with multiplication, e.g. 1.50 × 2 gives 3.00.
 */
package com.calsalor.main.shoppingCart.utils;

import java.math.BigDecimal;

/**
 * 金额计算（用字符串的BigDecimal，避免double的精度误差）
 */
public class DecimalUtil {

    public static String add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).toPlainString();
    }

    public static String multiply(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toPlainString();
    }
}
