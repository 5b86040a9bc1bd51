// Stand-in for the Google Play billing client: the store's details of one product; the price is worked out from the product id ("x.8usd" -> 7.99 USD).
package com.dalvibex.international.sdk.othersdk.googlepay.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkuDetails {
    private static final String TAG = "SkuDetailsStub";
    private final String sku;
    private final String json;

    SkuDetails(String itemType, String sku) {
        this.sku = sku;
        // A product id ending in <whole units><currency>, like "funny.shtx.8usd", is priced one
        // cent below those units; any other id is priced 0 USD.
        Matcher m = Pattern.compile("(\\d{1,9})([A-Za-z]{3})$").matcher(sku);
        boolean priced = m.find();
        long micros = priced ? Math.max(0L, Long.parseLong(m.group(1)) * 1000000L - 10000L) : 0L;
        String currency = priced ? m.group(2).toUpperCase(Locale.US) : "USD";
        JSONObject object = new JSONObject();
        try {
            object.put("productId", sku);
            object.put("type", itemType);
            object.put("price", String.format(Locale.US, "%s %.2f", currency, micros / 1000000.0));
            object.put("price_amount_micros", micros);
            object.put("price_currency_code", currency);
        } catch (JSONException e) {
            Log.e(TAG, "json: " + e.getMessage());
        }
        this.json = object.toString();
    }

    public String getSku() {
        Log.d(TAG, "getSku " + sku);
        return sku;
    }

    public String getJson() {
        Log.d(TAG, "getJson " + json);
        return json;
    }
}
