/*
 * Keeps one process-wide FirebaseAnalytics instance in a static field and sends named events, each
 * with a Bundle of parameters, through it. onCreate must run before any event is sent. Until then,
 * and after onDestroy clears the field, eventCount drops events silently. registerSuccess and
 * paySuccess build fixed parameter bundles and route them through eventCount.
 */
package com.dalvibex.international.sdk.othersdk.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.LogUtil;

public class FirebaseHelper {
    private static FirebaseAnalytics firebaseAnalytics;

    public static void onCreate(Context context) {
        if (firebaseAnalytics == null) {
            // The instance is created only once, so later onCreate calls keep the first instance
            // even when given another context. EventCountUtil.openApp still runs on every call.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        EventCountUtil.openApp("firebase");
    }

    /**
     * firebase注册计数
     */
    public static void registerSuccess(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        eventCount("sign_up", bundle);
    }

    /**
     * firebase付费计数
     */
    public static void paySuccess(String amount, String currencyCode, String orderId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("currency", currencyCode);
            bundle.putString("transaction_id", orderId);
            // Double.valueOf throws NumberFormatException for non-numeric text such as "abc" and
            // NullPointerException for null. The catch below swallows either one, so no event is
            // sent for that payment.
            bundle.putDouble("value", Double.valueOf(amount));
            eventCount("ecommerce_purchase", bundle);
            LogUtil.i("FirebaseHelper count: " + Double.valueOf(amount) + " " + currencyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void eventCount(String event, Bundle bundle) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        if (null != firebaseAnalytics) {
            firebaseAnalytics.logEvent(event, bundle);
            LogUtil.i("firebase count: " + event);
        }
    }

    public static void onDestroy() {
        if (firebaseAnalytics != null) {
            firebaseAnalytics = null;
        }
    }
}
