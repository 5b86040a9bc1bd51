/*
 * Sends events to Adjust. The count methods take the event token from the caller, while
 * registerSuccess and paySuccess read theirs from MetaConfig keys and add a registration type, or
 * revenue and order id. Every method checks its token first and only logs when it is empty.
 */
package com.dalvibex.international.sdk.othersdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.dalvibex.international.sdk.config.MetaConfig;
import com.dalvibex.international.sdk.utils.LogUtil;

/**
 * Adjust events are identified by token only. An empty token sends nothing.
 */
public class AdjustHelper {

    public static void countEvent(String token) {
        // With a null bundle the event carries no callback parameters.
        countEventWithParams(token, null);
    }

    /**
     * Each bundle entry becomes a callback parameter, its value as text.
     */
    public static void countEventWithParams(String token, Bundle bundle) {
        if (TextUtils.isEmpty(token)) {
            LogUtil.e("adjust count: token is empty");
            return;
        }
        AdjustEvent event = new AdjustEvent(token);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // String.valueOf writes the number 5 as "5" and a null value as "null".
                event.addCallbackParameter(key, String.valueOf(bundle.get(key)));
            }
        }
        Adjust.trackEvent(event);
        LogUtil.i("adjust count: " + token);
    }

    /**
     * adjust注册计数
     */
    public static void registerSuccess(String type) {
        // The token comes from configuration, so without this key registrations are not counted.
        String token = MetaConfig.instance().getString("adJustRegisterSuccess");
        if (TextUtils.isEmpty(token)) {
            LogUtil.e("adjust register: token is empty");
            return;
        }
        AdjustEvent event = new AdjustEvent(token);
        event.addCallbackParameter("type", type);
        Adjust.trackEvent(event);
        LogUtil.i("adjust register: " + type);
    }

    /**
     * adjust付费计数. A price that is not a number sends nothing.
     */
    public static void paySuccess(String price, String orderId, String currency) {
        String token = MetaConfig.instance().getString("adJustPaySuccess");
        if (TextUtils.isEmpty(token)) {
            LogUtil.e("adjust pay: token is empty");
            return;
        }
        double revenue;
        try {
            // "4.99" becomes 4.99; null or "abc" throws, the exception is caught below and nothing
            // is sent.
            revenue = Double.parseDouble(price);
        } catch (Exception e) {
            LogUtil.e("adjust pay: bad price " + price);
            return;
        }
        AdjustEvent event = new AdjustEvent(token);
        // The currency code is passed on as given, unchecked.
        event.setRevenue(revenue, currency);
        // Note the parameter order here is price, orderId, currency.
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
        LogUtil.i("adjust pay: " + price + " " + currency);
    }
}
