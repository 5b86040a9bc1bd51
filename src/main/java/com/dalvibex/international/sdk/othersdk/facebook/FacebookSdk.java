/*
 * Wraps Facebook features: the friends view, logout and app events. Events and purchases use a
 * logger made per call from the application context, and registerSuccess goes through eventCount.
 */
package com.dalvibex.international.sdk.othersdk.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.friends.FriendsView;
import com.facebook.login.LoginManager;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookSdk {

    public static void openFacebookFriendsView(Activity activity) {
        LogUtil.i("facebook friends view");
        FriendsView.open(activity);
    }

    /**
     * An empty event name is dropped. The bundle may be null.
     */
    public static void eventCount(String eventName, Bundle bundle) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // A new logger each call; no logger state is kept between events.
        AppEventsLogger.newLogger(AppUtils.getContext()).logEvent(eventName, bundle);
        LogUtil.i("facebook count: " + eventName);
    }

    public static void logout() {
        // Only ends the Facebook login; the SDK's own stored values stay.
        LoginManager.getInstance().logOut();
    }

    /**
     * facebook注册计数
     */
    public static void registerSuccess(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_registration_method", type);
        // Goes through eventCount, which drops an empty event name.
        eventCount("fb_mobile_complete_registration", bundle);
    }

    /**
     * facebook付费计数. A price that is not a number or an unknown currency sends nothing.
     */
    public static void paySuccess(String price, String currency) {
        try {
            AppEventsLogger.newLogger(AppUtils.getContext())
                    .logPurchase(new BigDecimal(price), Currency.getInstance(currency));
            LogUtil.i("facebook pay: " + price + " " + currency);
        } catch (Exception e) {
            LogUtil.e("facebook pay error: " + price + " " + currency);
        }
    }
}
