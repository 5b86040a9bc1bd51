/*
 * Logs events to AppsFlyer with the application context. The register and pay helpers build maps
 * of AppsFlyer standard keys and go through eventCount, so they share its empty-name check.
 */
package com.dalvibex.international.sdk.othersdk.appsFly;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyHelper {

    /**
     * An empty event name is dropped. The map may be null.
     */
    public static void eventCount(String eventName, Map<String, Object> map) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Needs AppUtils.init to have run, or the context passed is null.
        AppsFlyerLib.getInstance().logEvent(AppUtils.getContext(), eventName, map);
        LogUtil.i("appsflyer count: " + eventName);
    }

    /**
     * appsflyer注册计数
     */
    public static void registerSuccess(String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("af_registration_method", type);
        eventCount("af_complete_registration", map);
    }

    /**
     * appsflyer付费计数
     */
    public static void paySuccess(String price, String currency, String orderId) {
        Map<String, Object> map = new HashMap<>();
        // The price goes in as the given string; it is not parsed.
        map.put("af_revenue", price);
        map.put("af_currency", currency);
        map.put("af_order_id", orderId);
        eventCount("af_purchase", map);
    }
}
