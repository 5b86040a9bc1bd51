// Stand-in for the Google Play billing client: one purchase of the store account, with its original JSON and signature.
package com.dalvibex.international.sdk.othersdk.googlepay.util;

import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Purchase {
    private static final String TAG = "PurchaseStub";
    private final String itemType;
    private final String sku;
    private final String developerPayload;
    private final String token;
    private final String originalJson;
    private final String signature;

    /**
     * The real Purchase parses the store's JSON and signature; this one invents a random token, an
     * order id cut from it, and the JSON itself.
     */
    Purchase(String itemType, String sku, String developerPayload) {
        this.itemType = itemType;
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "GPA." + token.replace("-", "").substring(0, 20));
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", token);
        } catch (JSONException e) {
            Log.e(TAG, "json: " + e.getMessage());
        }
        this.originalJson = json.toString();
        // The real signature is the store's RSA signature over this JSON.
        this.signature = sign(originalJson);
    }

    /** The store's signature over the original JSON: here a SHA-256 digest, Base64. */
    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    String getItemType() {
        Log.d(TAG, "getItemType " + itemType);
        return itemType;
    }

    public String getToken() {
        Log.d(TAG, "getToken " + token);
        return token;
    }

    public String getSku() {
        Log.d(TAG, "getSku " + sku);
        return sku;
    }

    public String getDeveloperPayload() {
        Log.d(TAG, "getDeveloperPayload " + developerPayload);
        return developerPayload;
    }

    public String getOriginalJson() {
        Log.d(TAG, "getOriginalJson " + token);
        return originalJson;
    }

    public String getSignature() {
        Log.d(TAG, "getSignature " + token);
        return signature;
    }
}
