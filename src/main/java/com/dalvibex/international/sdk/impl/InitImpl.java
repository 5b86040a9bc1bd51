/*
 * Runs SDK start-up on each call to init. It sets up AppUtils with the activity, copies optional
 * package settings into the pay, storage and login helpers, and starts the tracking helpers. It
 * then sets the static isInit flag and reports success. Nothing in this class resets isInit, so it
 * stays true after the first init that completes.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.config.MetaConfig;
import com.dalvibex.international.sdk.othersdk.firebase.FirebaseHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

public class InitImpl {

    private static InitImpl instance;
    /**
     * If any step in init throws, this stays false and the callback is not called.
     */
    private static boolean isInit = false;

    private InitImpl() {
    }

    public static InitImpl getInstance() {
        if (instance == null) {
            synchronized (InitImpl.class) {
                if (instance == null) {
                    instance = new InitImpl();
                }
            }
        }
        return instance;
    }

    public static boolean isInit() {
        return isInit;
    }

    /**
     * Applies the package config keys that are present, starts the trackers, then reports success.
     */
    public void init(Activity activity, InitCallback callback) {
        AppUtils.init(activity);
        LogUtil.showSdkInfo();

        MetaConfig config = MetaConfig.instance();
        int storeType = config.getInt("store_type");
        // A store type of -1 leaves PayImpl's setting unchanged; any other value is passed on.
        if (storeType != -1) {
            PayImpl.getInstance(activity).setStoreType(storeType);
        }
        String payOfflineUrl = config.getString("pay_offline_url");
        // TextUtils.isEmpty covers null as well as "", so both are skipped and the stored value
        // stays.
        if (!TextUtils.isEmpty(payOfflineUrl)) {
            SpUtil.setPayOfflineUrl(payOfflineUrl);
        }
        String googleClientId = config.getString("google_client_id");
        if (!TextUtils.isEmpty(googleClientId)) {
            GoogleLoginHelper.setGoogleServerClientId(googleClientId);
        }

        // FirebaseHelper counts its own app open
        FirebaseHelper.onCreate(activity);
        // Each of the three tracker types records an app open.
        EventCountUtil.openApp(EventCountUtil.TYPE_ADJUST);
        EventCountUtil.openApp(EventCountUtil.TYPE_FACEBOOK);
        EventCountUtil.openApp(EventCountUtil.TYPE_APPSFLYER);

        // Set before the callback runs, so isInit() already returns true inside onSuccess.
        isInit = true;
        LogUtil.i("init success");
        callback.onSuccess();
    }
}
