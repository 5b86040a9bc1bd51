// Stand-in for the Naver Cafe SDK: cafe home and its floating widget; calls are logged, no screen is shown.
package com.naver.cafe;

import android.app.Activity;
import android.util.Log;

public class CafeSdk {
    private static final String TAG = "NaverCafeStub";

    public static void startHome(Activity activity) {
        Log.d(TAG, "startHome activity=" + activity.getClass().getSimpleName());
    }

    public static void setWidgetVisible(Activity activity, boolean visible) {
        Log.d(TAG, "setWidgetVisible visible=" + visible);
    }
}
