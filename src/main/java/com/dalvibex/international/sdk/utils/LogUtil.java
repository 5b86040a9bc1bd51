/*
 * Writes SDK messages to Android's log under one tag, and prints the SDK tag, version and API base
 * as a banner.
 */
package com.dalvibex.international.sdk.utils;

import android.util.Log;

import com.dalvibex.international.sdk.config.Constants;

/**
 * Log辅助类
 */

public class LogUtil {

    private static boolean isDebug;
    /**
     * The tag is the SDK tag followed by "Sdk"; every message also begins with the SDK tag.
     */
    private static String TAG = Constants.SDK_TAG + "Sdk";

    private LogUtil() {
        
    }

    public static void e(String msg) {
        // When isDebug is true the message is dropped; otherwise it is written to the log.
        if (isDebug) return;
        Log.e(TAG, Constants.SDK_TAG + " --> : " + msg);
    }

    public static void i(String msg) {
        if (isDebug) return;
        Log.i(TAG, Constants.SDK_TAG + " --> : " + msg);
    }

    /**
     * Goes through i, so the banner is also left out whenever isDebug is true.
     */
    public static void showSdkInfo() {
        i("************************");
        i("TAG: " + Constants.SDK_TAG);
        i("VERSION: " + Constants.SDK_VERSION);
        i("URL: " + Constants.API_BASE);
        i("************************");
    }
}
