/*
 * Reads and writes the SDK's string values in a private preferences file, each under its own fixed
 * key, through the application context, so AppUtils.init must run first.
 */
package com.dalvibex.international.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK values kept in one preferences file. Getters give "" when nothing is stored; setting null
 * removes the value.
 */
public class SpUtil {
    private static final String FILE_NAME = "wan_sdk";
    private static final String KEY_SDK_TOKEN = "sdk_token";
    private static final String KEY_PAY_KEY = "pay_key";
    private static final String KEY_PAY_OFFLINE_URL = "pay_offline_url";
    private static final String KEY_GOOGLE_ADID = "google_adid";
    private static final String KEY_USER_ID = "user_id";
    /**
     * Written by the role upload and read into OneStore check data.
     */
    private static final String KEY_ROLE_INFO = "role_info";

    /**
     * Fetched on each call; Android hands back the same cached instance per file name.
     */
    private static SharedPreferences sp() {
        return AppUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return sp().getString(key, "");
    }

    private static void set(String key, String value) {
        // apply writes to disk in the background, but later reads in this process see the value at
        // once.
        sp().edit().putString(key, value).apply();
    }

    /**
     * The caller picks the key; reusing a string key here makes its getter throw
     * ClassCastException.
     */
    public static void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static String getSdkToken() {
        return get(KEY_SDK_TOKEN);
    }

    public static void setSdkToken(String token) {
        set(KEY_SDK_TOKEN, token);
    }

    public static String getPayKey() {
        return get(KEY_PAY_KEY);
    }

    public static void setPayKey(String payKey) {
        set(KEY_PAY_KEY, payKey);
    }

    public static String getPayOfflineUrl() {
        return get(KEY_PAY_OFFLINE_URL);
    }

    public static void setPayOfflineUrl(String url) {
        set(KEY_PAY_OFFLINE_URL, url);
    }

    public static String getGoogleADID() {
        return get(KEY_GOOGLE_ADID);
    }

    public static void setGoogleADID(String id) {
        set(KEY_GOOGLE_ADID, id);
    }

    public static String getUserId() {
        return get(KEY_USER_ID);
    }

    public static void setUserId(String userId) {
        set(KEY_USER_ID, userId);
    }

    public static String getRoleInfo() {
        return get(KEY_ROLE_INFO);
    }

    public static void setRoleInfo(String json) {
        set(KEY_ROLE_INFO, json);
    }
}
