/*
 * Shows short or custom-length toasts from any thread, either directly on the main thread or by
 * posting to it.
 */
package com.brinevo.gshop.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 *  Toast 工具类，任意线程调用都在主线程显示
 */
public class ToastUtils {

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, final String msg, final int duration) {
        // Using the application context keeps a pending post from holding on to an activity.
        final Context appContext = context.getApplicationContext();
        // Comparing loopers tells whether the caller is already on the main thread; a background
        // thread has a different looper or none.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, duration).show();
                }
            });
        }
    }
}
