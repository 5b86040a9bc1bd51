/*
 * Keeps the application context set by init; getContext returns null before init.
 */
package com.dalvibex.international.sdk.utils;

import android.content.Context;

public class AppUtils {
    private static Context context;

    public static void init(Context context) {
        // The application context outlives any activity passed in.
        AppUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
