/*
 * Turns arbitrary values into strings or numbers with defaults: null gives "" or "0", and text
 * that doesn't parse gives 0.
 */
package com.calsalor.util;

/**
 * 空值转换：null、空串或不是数字时给出默认值
 */
public class Transformation {

    public static String null2String(Object o) {
        return o == null ? "" : o.toString();
    }

    public static String null2ZeroString(Object o) {
        // Only null or empty text becomes "0"; blank spaces are returned as they are.
        return o == null || o.toString().length() == 0 ? "0" : o.toString();
    }

    public static double null2Double(Object o) {
        try {
            // Whitespace is trimmed first, so " 12 " gives 12.0; null becomes "", which fails to
            // parse and yields 0.
            return Double.parseDouble(null2String(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int null2Integer(Object o) {
        try {
            // Decimal text such as "3.5" fails integer parsing and yields 0.
            return Integer.parseInt(null2String(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
