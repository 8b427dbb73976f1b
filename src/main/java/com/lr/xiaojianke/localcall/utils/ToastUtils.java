package com.lr.xiaojianke.localcall.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts. They use the application context, so a toast may outlive the screen that
 * showed it.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
