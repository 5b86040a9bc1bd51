// Stand-in for the Google sign-in service: the sign-in options and their builder.
package com.google.android.gms.auth.api.signin;

import android.util.Log;

/**
 * Keeps only the server client id; requestEmail and requestId are logged and change nothing,
 * whereas the real builder adds those requests to the options. DEFAULT_SIGN_IN carries no client
 * id until requestIdToken sets one.
 */
public class GoogleSignInOptions {

    static final String TAG = "GoogleSignInStub";

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            Log.d(TAG, "Builder from options, clientId=" + options.serverClientId);
            serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            Log.d(TAG, "requestEmail");
            return this;
        }

        public Builder requestId() {
            Log.d(TAG, "requestId");
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            Log.d(TAG, "requestIdToken clientId=" + serverClientId);
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            Log.d(TAG, "build clientId=" + serverClientId);
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
