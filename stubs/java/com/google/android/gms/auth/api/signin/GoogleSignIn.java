// Stand-in for the Google sign-in service: the entry point that makes a client and reads the sign-in result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * The sign-in screen is not part of this stand-in: whoever plays it (a test, the example) hands
 * back a result intent with the extras "id" and "idToken", from which the account is built.
 */
public class GoogleSignIn {

    /** No result intent came back (the screen was left without an answer). */
    static final int STATUS_NO_RESULT = 1;
    /** The result intent lacks the account id or the id token. */
    static final int STATUS_NO_ACCOUNT = 2;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Log.d(GoogleSignInOptions.TAG, "getClient for " + activity.getClass().getName());
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            Log.d(GoogleSignInOptions.TAG, "getSignedInAccountFromIntent: no result");
            return new Task<>(null, new ApiException(STATUS_NO_RESULT));
        }
        String id = data.getStringExtra("id");
        String idToken = data.getStringExtra("idToken");
        Log.d(GoogleSignInOptions.TAG, "getSignedInAccountFromIntent id=" + id + " idToken=" + idToken);
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(idToken)) {
            return new Task<>(null, new ApiException(STATUS_NO_ACCOUNT));
        }
        return new Task<>(new GoogleSignInAccount(id, idToken), null);
    }
}
