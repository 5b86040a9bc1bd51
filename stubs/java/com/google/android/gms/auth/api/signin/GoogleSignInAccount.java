// Stand-in for the Google sign-in service: the signed-in account built from the sign-in result.
package com.google.android.gms.auth.api.signin;

import android.util.Log;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        Log.d(GoogleSignInOptions.TAG, "getId " + id);
        return id;
    }

    public String getIdToken() {
        Log.d(GoogleSignInOptions.TAG, "getIdToken " + idToken);
        return idToken;
    }
}
