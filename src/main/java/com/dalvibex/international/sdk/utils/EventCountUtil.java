/*
 * Reports login, registration and payment events to four tracking services: Adjust, Facebook,
 * AppsFlyer and Firebase. openApp sends to just one service, chosen by a type string. Each
 * login-page method passes a fixed event name, plus an Adjust token read from MetaConfig, to
 * count, which forwards them to all four services. registerSuccess and paySuccess call each
 * helper's own method directly. paySuccess first strips the price down to digits and dots with
 * getPrice.
 */
package com.dalvibex.international.sdk.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalvibex.international.sdk.config.MetaConfig;
import com.dalvibex.international.sdk.othersdk.AdjustHelper;
import com.dalvibex.international.sdk.othersdk.appsFly.AppsFlyHelper;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.firebase.FirebaseHelper;

public class EventCountUtil {

    /**
     * Type strings that openApp matches against; a value that matches none of them sends no event.
     */
    public static final String TYPE_FACEBOOK = "facebook";
    public static final String TYPE_ADJUST = "adjust";
    public static final String TYPE_FIREBASE = "firebase";
    public static final String TYPE_APPSFLYER = "appsflyer";

    /**
     * Sends "open_app" to the one service named by loginType, except Adjust, which gets the token
     * stored under the "adJustOpenApp" key. loginType must not be null, since equals is called on
     * it.
     */
    public static void openApp(String loginType) {
        // 打开应用
        LogUtil.i("********* count *********");
        if (loginType.equals(TYPE_ADJUST)) {
            AdjustHelper.countEvent(MetaConfig.instance().getString("adJustOpenApp"));
        } else if (loginType.equals(TYPE_FACEBOOK)) {
            FacebookSdk.eventCount("open_app", null);
        } else if (loginType.equals(TYPE_APPSFLYER)) {
            AppsFlyHelper.eventCount("open_app", null);
        } else if (loginType.equals(TYPE_FIREBASE)) {
            FirebaseHelper.eventCount("open_app", null);
        }
    }

    public static void openLoginPage() {
        LogUtil.i("********* count choose login page open *********");
        String countName = "choose_login_page";
        // Adjust takes a per-event token from MetaConfig, while the other three services share the
        // plain event name given in countName.
        String adjustAppID = MetaConfig.instance().getString("adJustLoginChoose");
        count(countName, adjustAppID, null);
    }

    public static void fBLoginClick() {
        String countName = "fb_login";
        String adjustAppID = MetaConfig.instance().getString("adJustFBLoginClick");
        count(countName, adjustAppID, null);
    }

    public static void fBLoginSuccess() {
        String countName = "fb_login_succeeded";
        String adjustAppID = MetaConfig.instance().getString("adJustFBLoginSuccess");
        count(countName, adjustAppID, null);
    }

    public static void googleLoginSuccess() {
        String countName = "google_login_succeeded";
        String adjustAppID = MetaConfig.instance().getString("adJustGoogleLoginSuccess");
        count(countName, adjustAppID, null);
    }

    public static void accountLoginClick() {
        String countName = "account_login";
        String adjustAppID = MetaConfig.instance().getString("adJustAccountLoginClick");
        count(countName, adjustAppID, null);
    }

    public static void accountLoginSuccess() {
        String countName = "account_login_succeeded";
        String adjustAppID = MetaConfig.instance().getString("adJustAccountLoginSuccess");
        count(countName, adjustAppID, null);
    }

    public static void fastLoginClick() {
        String countName = "quick_login";
        String adjustAppID = MetaConfig.instance().getString("adJustFastLoginClick");
        count(countName, adjustAppID, null);
    }

    public static void fastLoginSuccess() {
        String countName = "quick_login_succeeded";
        String adjustAppID = MetaConfig.instance().getString("adJustFastLoginSuccess");
        count(countName, adjustAppID, null);
    }

    /**
     * Passes the same registration type on to all four helpers, one after another.
     */
    public static void registerSuccess(String type) {
        AdjustHelper.registerSuccess(type);
        FacebookSdk.registerSuccess(type);
        AppsFlyHelper.registerSuccess(type);
        FirebaseHelper.registerSuccess(type);
    }

    /**
     * The price is normalised once and the same string goes to every service; for example,
     * "US$4.99" becomes "4.99".
     */
    public static void paySuccess(String price, String currency, String orderId) {
        price = getPrice(price);

        FacebookSdk.paySuccess(price, currency);
        // Adjust takes its arguments in the order price, orderId, currency, unlike the AppsFlyer
        // and Firebase calls below.
        AdjustHelper.paySuccess(price, orderId, currency);
        AppsFlyHelper.paySuccess(price, currency, orderId);
        FirebaseHelper.paySuccess(price, currency, orderId);
    }

    /**
     * Keeps only the characters 0-9 and '.', in order; "1,299.00" gives "1299.00". A null or empty
     * price gives "0", but a price with no digits, such as "free", gives "". Several dots are all
     * kept.
     */
    private static String getPrice(String price) {
        if (TextUtils.isEmpty(price)) return "0";
        StringBuilder sb = new StringBuilder();
        char temp;
        for (int i = 0; i < price.length(); i++) {
            temp = price.charAt(i);
            if (temp >= '0' && temp <= '9') { // 判断是否为数字
                sb.append(temp);
            } else if (temp == '.') {
                sb.append(temp);
            }
        }
        return sb.toString();
    }

    /**
     * Adjust gets only the token; the bundle goes unchanged to Facebook and Firebase. AppsFlyer
     * gets the bundle as a map, which is null when the bundle is null.
     */
    public static void count(String facebookEventName,String adjustAppID,Bundle facebookBundle){
        AdjustHelper.countEvent(adjustAppID);
        FacebookSdk.eventCount(facebookEventName, facebookBundle);
        FirebaseHelper.eventCount(facebookEventName, facebookBundle);
        AppsFlyHelper.eventCount(facebookEventName, JsonUtils.bundleToMap(facebookBundle));
    }
}
