// Stand-in for the iFlytek speech SDK's SpeechUtility: createUtility sets up the speech engine with its parameters; the engine is not here, so the call is logged.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
    private static final String TAG = "SpeechUtility";

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        Log.d(TAG, "createUtility(" + (context == null ? null : context.getClass().getName()) + ", " + params + ")");
        return new SpeechUtility();
    }
}
