// Stand-in for the OneStore in-app purchase client: one purchase of the store account, with its original JSON and signature.
package com.onestore.iap.api;

import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Builds its own purchase JSON with a random 32-hex-digit purchase id and the current time, where
 * the real class carries the JSON the store returned with its signature.
 */
public class PurchaseData {
    private static final String TAG = "PurchaseDataStub";
    private final String purchaseId;
    private final String productId;
    private final String developerPayload;
    private final String purchaseData;
    private final String signature;

    PurchaseData(String productId, String developerPayload) {
        this.purchaseId = UUID.randomUUID().toString().replace("-", "");
        this.productId = productId;
        this.developerPayload = developerPayload;
        JSONObject json = new JSONObject();
        try {
            json.put("purchaseId", purchaseId);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("developerPayload", developerPayload);
        } catch (JSONException e) {
            Log.e(TAG, "json: " + e.getMessage());
        }
        this.purchaseData = json.toString();
        this.signature = sign(purchaseData);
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

    public String getPurchaseId() {
        Log.d(TAG, "getPurchaseId " + purchaseId);
        return purchaseId;
    }

    public String getProductId() {
        Log.d(TAG, "getProductId " + productId);
        return productId;
    }

    public String getDeveloperPayload() {
        Log.d(TAG, "getDeveloperPayload " + developerPayload);
        return developerPayload;
    }

    public String getPurchaseData() {
        Log.d(TAG, "getPurchaseData " + purchaseId);
        return purchaseData;
    }

    public String getSignature() {
        Log.d(TAG, "getSignature " + purchaseId);
        return signature;
    }
}
