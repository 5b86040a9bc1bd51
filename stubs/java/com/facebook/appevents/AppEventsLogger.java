// Stand-in for the Facebook SDK: app events logger; each event and purchase is logged, nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

/**
 * newLogger ignores its context and gives a new logger on each call; logEvent prints the Bundle's
 * parameters sorted by key through a TreeMap, so the logged text keeps one order.
 */
public class AppEventsLogger {
    private static final String TAG = "FacebookStub";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        Log.d(TAG, "newLogger");
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "logEvent name=" + eventName + " params=" + format(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.d(TAG, "logPurchase amount=" + purchaseAmount.toPlainString() + " currency=" + currency.getCurrencyCode());
    }

    private static String format(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        Map<String, Object> map = new TreeMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map.toString();
    }
}
