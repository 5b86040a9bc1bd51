/*
 * Dispatches broadcasts to four abstract hooks that a subclass implements. The intent's action
 * alone picks the hook. The pull action is built from the receiving context's package name, so the
 * alarm's intent must carry that same package name.
 */
package com.velvato.game.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Routes the pull alarm (package name + ".push.receiver.pull"), screen off and on, and network
 * changes to their handlers. Other actions are ignored.
 */
public abstract class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Each test calls equals on a non-null string, so an intent with a null action matches no
        // branch and does not throw.
        if ((context.getPackageName() + ".push.receiver.pull").equals(action)) {
            onPullData(context, intent);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            onScreenOff(context, intent);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            onScreenOn(context, intent);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            onNetworkStateChange(context, intent);
        }
    }

    public abstract void onPullData(Context context, Intent intent);

    public abstract void onScreenOff(Context context, Intent intent);

    public abstract void onScreenOn(Context context, Intent intent);

    public abstract void onNetworkStateChange(Context context, Intent intent);
}
