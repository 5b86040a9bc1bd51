// Stand-in for the Google Play billing client: the result of one billing call (response code 0 = success).
package com.dalvibex.international.sdk.othersdk.googlepay.util;

import android.util.Log;

public class IabResult {
    private static final String TAG = "IabResultStub";
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        Log.d(TAG, "isSuccess response " + response);
        return response == IabHelper.RESULT_OK;
    }

    public boolean isFailure() {
        Log.d(TAG, "isFailure response " + response);
        return response != IabHelper.RESULT_OK;
    }

    public String getMessage() {
        Log.d(TAG, "getMessage response " + response);
        // Shows the bare code; the real class appends a text description of the response instead.
        return message + " (response: " + response + ")";
    }
}
