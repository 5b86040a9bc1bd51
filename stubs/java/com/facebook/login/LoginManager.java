// Stand-in for the Facebook SDK: login manager; only logOut, which is logged.
package com.facebook.login;

import android.util.Log;

public class LoginManager {
    private static final String TAG = "FacebookStub";
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        Log.d(TAG, "logOut");
    }
}
