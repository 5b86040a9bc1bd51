// Stand-in for the Adjust SDK: one event (token, callback parameters, revenue, order id).
package com.adjust.sdk;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private static final String TAG = "AdjustStub";

    final String token;
    final Map<String, String> callbackParams = new LinkedHashMap<>();
    Double revenue;
    String currency;
    String orderId;

    public AdjustEvent(String token) {
        this.token = token;
        Log.d(TAG, "new AdjustEvent token=" + token);
    }

    /**
     * Any key and value are kept here, even null or empty ones, which the real Adjust event
     * rejects.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParams.put(key, value);
        Log.d(TAG, "addCallbackParameter token=" + token + " " + key + "=" + value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
        Log.d(TAG, "setRevenue token=" + token + " revenue=" + revenue + " currency=" + currency);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
        Log.d(TAG, "setOrderId token=" + token + " orderId=" + orderId);
    }
}
