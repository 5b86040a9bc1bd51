// Stand-in for Google Play services' advertising id client: an id made once per install (random UUID kept in its own preferences).
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * Reads or makes the id on the calling thread, with no check against the main thread, unlike
 * Google Play services, whose getAdvertisingIdInfo throws IllegalStateException there;
 * limit-ad-tracking is read from the same preferences and is false unless something writes it.
 */
public class AdvertisingIdClient {
    private static final String TAG = "AdIdStub";
    private static final String PREFS = "ad_id_stub";
    private static final String KEY_ID = "ad_id";
    private static final String KEY_LIMIT = "limit_ad_tracking";

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (context == null) {
            Log.d(TAG, "getAdvertisingIdInfo: no context");
            throw new IOException("no context");
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_ID, id).commit();
        }
        Info info = new Info(id, sp.getBoolean(KEY_LIMIT, false));
        Log.d(TAG, "getAdvertisingIdInfo id=" + info.id + " limitAdTracking=" + info.limitAdTracking);
        return info;
    }

    public static class Info {
        private final String id;
        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            Log.d(TAG, "getId " + id);
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            Log.d(TAG, "isLimitAdTrackingEnabled " + limitAdTracking);
            return limitAdTracking;
        }
    }
}
