// Stand-in for the Facebook SDK: the friends view; opening it is logged, no screen is shown.
package com.facebook.friends;

import android.app.Activity;
import android.util.Log;

public class FriendsView {
    private static final String TAG = "FacebookStub";

    public static void open(Activity activity) {
        Log.d(TAG, "openFriendsView activity=" + activity.getClass().getSimpleName());
    }
}
