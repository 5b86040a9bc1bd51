// Stand-in for Firebase Analytics: getInstance and logEvent; each event is logged, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * The context passed to getInstance is never used; one instance is kept, and each event is printed
 * with its parameters sorted by key.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseStub";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
            Log.d(TAG, "getInstance: created");
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "logEvent name=" + name + " params=" + format(params));
    }

    private static String format(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        Map<String, Object> map = new TreeMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map.toString();
    }
}
