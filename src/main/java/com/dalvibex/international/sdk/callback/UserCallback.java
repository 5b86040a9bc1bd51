/*
 * Receives login results, with the player's details on success, and logouts.
 */
package com.dalvibex.international.sdk.callback;

import com.dalvibex.international.sdk.bean.UserInfo;

public interface UserCallback {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginError(String errorMsg);

    void onLogout();
}
