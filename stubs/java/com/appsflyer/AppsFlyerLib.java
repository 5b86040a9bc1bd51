// Stand-in for the AppsFlyer SDK: in-app event logging; each event is logged, nothing is sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerStub";
    private static AppsFlyerLib instance;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
            Log.d(TAG, "getInstance: created");
        }
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "logEvent name=" + eventName + " values=" + (eventValues == null ? "null" : new TreeMap<>(eventValues)));
    }
}
