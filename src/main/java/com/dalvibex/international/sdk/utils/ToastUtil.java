/*
 * Shows toasts from any thread by posting them to the main looper with the application context,
 * which AppUtils.init must have set.
 */
package com.dalvibex.international.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        // A new Handler each call; the toast appears after show returns, not during it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtils.getContext(), msg, duration).show();
            }
        });
    }
}
