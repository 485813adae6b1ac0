/*
 * Static helpers for device and time details: a local IPv4 address, the app's version name, and
 * conversions between epoch milliseconds, text in one fixed pattern, Date and a Chinese weekday
 * name. Methods that can fail catch their checked exception and return a fixed fallback rather
 * than throwing.
 */
package com.brinevo.gshop.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

/**
 *  App 工具类
 */
public class AppUtils {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 本机 IPv4 地址(非回环)，没有时返回 127.0.0.1
     */
    public static String getIPAddress(Context context) {
        try {
            // getNetworkInterfaces returns null when the device has no interfaces, hence the
            // check.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "127.0.0.1";
            }
            for (NetworkInterface ni : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Four address bytes mean IPv4; the first non-loopback match in enumeration
                    // order is returned, so with several interfaces the pick depends on that
                    // order.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /**
     * 当前版本名称，例如 "1.0"
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 毫秒值转时间 yyyy-MM-dd HH:mm:ss
     */
    public static String longToTime(long time) {
        // A new SimpleDateFormat is made per call because that class must not be shared between
        // threads; the result uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * 毫秒值转日期 yyyy-MM-dd
     */
    public static String longToDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 字符串 yyyy-MM-dd HH:mm:ss 转 Date，格式不对返回 null
     */
    public static Date StrToDate(String str) {
        if (str == null) {
            return null;
        }
        try {
            // Parsing is lenient and ignores text after the pattern, so out-of-range fields roll
            // over and trailing text is dropped instead of returning null.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 日期对应的星期，例如 "星期一"；date 为 null 时返回 ""
     */
    public static String getWeekOfDate(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // WEEK_DAYS; e.g. Monday is 2, giving index 1.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
