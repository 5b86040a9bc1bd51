// Stand-in for the Adjust SDK: event tracking; each tracked event is logged, nothing is sent.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "AdjustStub";

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent token=" + event.token + " params=" + event.callbackParams
                + " revenue=" + event.revenue + " currency=" + event.currency + " orderId=" + event.orderId);
    }
}
