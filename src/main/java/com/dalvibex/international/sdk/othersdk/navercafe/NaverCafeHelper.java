/*
 * Opens the Naver Cafe home page and shows or hides its floating widget on an activity, passing
 * calls straight to CafeSdk.
 */
package com.dalvibex.international.sdk.othersdk.navercafe;

import android.app.Activity;

import com.dalvibex.international.sdk.utils.LogUtil;
import com.naver.cafe.CafeSdk;

public class NaverCafeHelper {

    public static void setFloatViewVisible(Activity activity, boolean visible) {
        CafeSdk.setWidgetVisible(activity, visible);
    }

    public static void startHome(Activity activity) {
        LogUtil.i("naver cafe home");
        CafeSdk.startHome(activity);
    }
}
