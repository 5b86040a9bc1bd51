// Stand-in for the Google sign-in service: the failure of a Google API call, with its status code.
package com.google.android.gms.common.api;

import android.util.Log;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        Log.d("GoogleSignInStub", "ApiException status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        Log.d("GoogleSignInStub", "getStatusCode " + statusCode);
        return statusCode;
    }
}
