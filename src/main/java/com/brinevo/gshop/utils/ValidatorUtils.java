/*
 * Checks a phone number with an anchored pattern: 13800000000 passes, 1390000000 (ten digits)
 * fails, and null is rejected.
 */
package com.brinevo.gshop.utils;

import java.util.regex.Pattern;

/**
 *  校验工具类
 */
public class ValidatorUtils {

    /** 大陆手机号：1开头的11位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * 校验手机号
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
