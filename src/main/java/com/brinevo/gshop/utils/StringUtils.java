/*
 * Small string helpers for blank checks and two-decimal money text.
 */
package com.brinevo.gshop.utils;

import java.util.Locale;

/**
 *  字符串工具类
 */
public class StringUtils {

    /**
     * null 或者只有空白字符
     */
    public static boolean isEmpty(String str) {
        // Trimming first means "  " counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 保留两位小数，例如 12.5 -> "12.50"
     */
    public static String formatDouble(double d) {
        // Locale.US keeps '.' as the separator whatever the device locale; the value is rounded,
        // e.g. 3.456 gives "3.46".
        return String.format(Locale.US, "%.2f", d);
    }

    /**
     * 金额显示，保留两位小数，null 显示 "0.00"
     */
    public static String formatAmount(Double amount) {
        if (amount == null) {
            return formatDouble(0);
        }
        return formatDouble(amount);
    }
}
