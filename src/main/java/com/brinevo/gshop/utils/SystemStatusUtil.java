/*
 * Colors an activity's status bar from a color resource on API 21 (Lollipop) and later, and does
 * nothing on older versions.
 */
package com.brinevo.gshop.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 *  状态栏工具类
 */
public class SystemStatusUtil {

    /**
     * 设置状态栏颜色
     * @param colorRes 颜色资源id
     */
    public static void setTranslucentStatus(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only shows when the translucent status flag is cleared and the
            // window draws its own system bar backgrounds, so both flags are set first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
