// Stand-in for the Facebook SDK: deferred app links; there is no deferred link, the handler gets null.
package com.facebook.applinks;

import android.content.Context;
import android.util.Log;

public class AppLinkData {
    private static final String TAG = "FacebookStub";

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() {
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        Log.d(TAG, "fetchDeferredAppLinkData: no deferred link");
        completionHandler.onDeferredAppLinkDataFetched(null);
    }
}
