// Stand-in for the Google sign-in service: the client that makes the sign-in intent and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    /** Action of the sign-in intent; its extra "clientId" carries the requested server client id. */
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.stub.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Log.d(GoogleSignInOptions.TAG, "getSignInIntent clientId=" + options.serverClientId);
        return new Intent(ACTION_SIGN_IN).putExtra("clientId", options.serverClientId);
    }

    public Task<Void> signOut() {
        Log.d(GoogleSignInOptions.TAG, "signOut");
        return new Task<>(null, null);
    }

    public Task<Void> revokeAccess() {
        Log.d(GoogleSignInOptions.TAG, "revokeAccess");
        return new Task<>(null, null);
    }
}
