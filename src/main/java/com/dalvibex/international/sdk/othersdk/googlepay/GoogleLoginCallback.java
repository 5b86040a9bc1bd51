/*
 * Receives a Google sign-in result: an ID token or an error message.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

public interface GoogleLoginCallback {
    void onSuccess(String idToken);

    void onError(String msg);
}
