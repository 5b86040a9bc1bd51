/*
 * Runs Google sign-in for an Activity and hands the resulting ID token to a caller-supplied
 * callback. googleLogin stores the callback and the sign-in client in static fields, then starts
 * the sign-in activity. The host Activity must forward its onActivityResult here, where the
 * account is read from the returned Intent and the callback gets onSuccess or onError.
 * setGoogleServerClientId must be called before googleLogin. Otherwise the login stops with only a
 * log line and no callback. signOut and revokeAccess reuse the client built by the latest
 * googleLogin until destroy clears it.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dalvibex.international.sdk.utils.LogUtil;

public class GoogleLoginHelper {
    private static String GOOGLE_SERVER_CLIENT_ID;
    private static GoogleSignInClient googleSignInClient;
    /**
     * Each googleLogin call overwrites this field, so only the most recent caller receives a
     * result.
     */
    private static GoogleLoginCallback googleLoginCallback;

    /**
     * onActivityResult matches on this code. Results carrying any other code are ignored and
     * return null.
     */
    private static final int RC_GET_AUTH_CODE = 9999;
    public static String getGoogleServerClientId() {
        return GOOGLE_SERVER_CLIENT_ID;
    }

    public static void setGoogleServerClientId(String googleServerClientId) {
        GOOGLE_SERVER_CLIENT_ID = googleServerClientId;
    }


    public static void googleLogin(Activity context, GoogleLoginCallback googleLoginCallback) {
        if (context == null) {
            LogUtil.e("google login failed. context is null:");
            return ;
        }
        LogUtil.i("google login context: "+context.getPackageName());
        // Both early returns happen before the callback is stored, so on these paths the callback
        // passed in is never invoked.
        if (TextUtils.isEmpty(GOOGLE_SERVER_CLIENT_ID)) {
            LogUtil.e("google login failed. client ID is null");
            return;
        }
        GoogleLoginHelper.googleLoginCallback = googleLoginCallback;
        // requestIdToken takes the server client ID so that the returned account carries the ID
        // token that loginSuccess passes on.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(GOOGLE_SERVER_CLIENT_ID)
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(context, gso);

        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The result arrives later in the Activity's onActivityResult, not here.
        context.startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
    }


    /**
     * @return  signed-in Google account, or null
     */
    public static GoogleSignInAccount onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Task returned from this call is always completed, no need to attach
        // a listener.
        if(requestCode == RC_GET_AUTH_CODE){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // On ApiException the callback's onError gets the failure and null is returned.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                loginSuccess(account);
                return account;
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                LogUtil.e("Sign-in failed" + e);
                loginFailed(e.getMessage());
            }
        }
        return null;
    }

    /**
     * The callback receives the ID token. The account ID is only logged.
     */
    private static void loginSuccess(GoogleSignInAccount account) {
        if (account == null) {
            loginFailed("account is null");
            return;
        }
        if (googleLoginCallback != null) {
            LogUtil.i("google login success: " + account.getId());
            googleLoginCallback.onSuccess(account.getIdToken());
        }
    }

    private static void loginFailed(String message) {
        if (googleLoginCallback != null) {
            LogUtil.i("google login error: " + message);
            googleLoginCallback.onError(message);
        }
    }

    /**
     * Sign out
     */
    public static void signOut() {
        if (googleSignInClient == null) {
            LogUtil.e("google Sign-out failed. signInClient is null");
            return;
        }
        googleSignInClient.signOut();
    }


    /**
     * Revoke Access
     */
    public void revokeAccess(OnCompleteListener<Void> onCompleteListener) {
        if (googleSignInClient == null) {
            LogUtil.e("google revokeAccess failed. signInClient is null");
            return;
        }
        googleSignInClient.revokeAccess()
                .addOnCompleteListener(onCompleteListener);
    }

    /**
     * Only the client is cleared. Afterwards signOut and revokeAccess log an error and return
     * until googleLogin builds a new client.
     */
    public static void destroy() {
        googleSignInClient = null;
    }

}
