/*
 * Converts between JSON text, Bundles and maps for the payment and tracking code. Purchase lists
 * are serialised for the server, and server replies are parsed into tokens or amounts.
 * PayImpl.getPayType() decides whether a purchase is keyed by purchaseToken or purchase_id. Parse
 * errors are printed, and the method returns whatever it built before the error, or null from
 * getStringValue.
 */
package com.dalvibex.international.sdk.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.othersdk.googlepay.PayGoogleImpl;
import com.dalvibex.international.sdk.othersdk.googlepay.util.Purchase;
import com.dalvibex.international.sdk.othersdk.googlepay.util.SkuDetails;
import com.dalvibex.international.sdk.othersdk.onestore.PayOneStoreImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns null when the text is not valid JSON or the key is missing, because getString throws
     * JSONException for a missing key.
     */
    public static String getStringValue(@NonNull String jsonString, @NonNull String key) {
        String value = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Copies each key and its value as-is into a new HashMap; a null bundle returns null rather
     * than an empty map.
     */
    public static Map<String, Object> bundleToMap(Bundle bundle){
        if (bundle == null) {
            return null;
        }
        Set<String> set = bundle.keySet();
        Map<String, Object> map = new HashMap<>();
        for (String key : set){
            map.put(key,bundle.get(key));
        }
        return map;
    }

    public static String mapToJsonString(@NonNull Map map){
        return new JSONObject(map).toString();
    }

    /**
     * 获取json格式的购买商品信息。
     *
     * @param purchases 购买信息
     * @param skuDetails 商品详情
     * @return 购买信息的json字符串。
     */
    public static String getPayData(List<Purchase> purchases, List<SkuDetails> skuDetails) {
        // A null or empty purchase list gives null, not "[]".
        if (purchases==null||purchases.size() == 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        try {
            // If a JSONException occurs, the loop stops and the array built so far is returned;
            // the purchase being built at that point is left out.
            for (Purchase purchase : purchases) {
                jsonObject = new JSONObject();
                // Each element holds the purchase's raw JSON, its signature, the details of the
                // product with the same SKU and the saved role info.
                jsonObject.put("INAPP_PURCHASE_DATA", new JSONObject(purchase.getOriginalJson()));
                jsonObject.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
                // Every product is checked; if more than one matches the SKU, the last match
                // overwrites INAPP_ORDER_DETAIL.
                for (SkuDetails skuDetail : skuDetails) {
                    // 保存订单的详细信息
                    if (skuDetail.getSku().equals(purchase.getSku())) {
                        jsonObject.put("INAPP_ORDER_DETAIL", new JSONObject(skuDetail.getJson()));
                    }
                }
                jsonObject.put("role_info", SpUtil.getRoleInfo());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    public static List<String> getStringJSONArray(@NonNull String jsonString) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                // Google purchases give "purchaseToken", and every other pay type gives
                // "purchase_id".
                if (PayImpl.getPayType().equals(PayGoogleImpl.PAY_TYPE)) {
                    list.add(jsonObject.getString("purchaseToken"));
                } else {
                    list.add(jsonObject.getString("purchase_id"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 支付统计数据，包含价钱、币种、id(或者token)
     */
    public static List<Map<String, String>> getPayCountInfo(@NonNull String json){
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                Map<String, String> map = new HashMap<>();
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                // This test is on OneStore, whereas getStringJSONArray tests for Google. A pay
                // type that is neither reads "purchaseToken" here but "purchase_id" there.
                if (PayImpl.getPayType().equals(PayOneStoreImpl.PAY_TYPE)) {
                    map.put("purchase_id", jsonObject.getString("purchase_id"));
                } else {
                    map.put("purchaseToken", jsonObject.getString("purchaseToken"));
                }
                map.put("amount", jsonObject.getString("amount"));
                map.put("currency", jsonObject.getString("currency"));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
