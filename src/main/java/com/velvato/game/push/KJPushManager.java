/*
 * Starts the app's background pull service and registers a broadcast receiver for screen-on,
 * screen-off and connectivity changes, then tells the Unity side that custom push is open. One
 * shared instance comes from a lazily loaded holder class. The static fields cxt, receiverClazz
 * and receiver are written by startWork and read by the private helpers, so startWork must run
 * before stopWork has anything to unregister. The service is addressed by an action built from the
 * package name; from API 21 that intent is limited to this package and turned into an explicit
 * component intent before it is started.
 */
package com.velvato.game.push;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import com.velvato.game.HaoyueUtils;

import java.util.List;

public class KJPushManager {
    public static Context cxt;
    static Class<?> receiverClazz;
    static BroadcastReceiver receiver;

    /**
     * The instance is built when this holder class is first initialised, which happens on the
     * first create() call; the JVM makes that initialisation thread-safe.
     */
    public static class KJPushManagerHolder {
        private static KJPushManager instance = new KJPushManager();
    }

    public static KJPushManager create() {
        return KJPushManagerHolder.instance;
    }

    private KJPushManager() {

    }

    public void startWork(Context context, Class<? extends PushReceiver> receCls, String deviceId, String pullDataUrl)
    {
        HaoyueUtils.logUnity("startWork:" + (context==null));
        // Kept static so the helpers below and a later stopWork use the same context; each
        // startWork call replaces it.
        cxt = context;
        receiverClazz = receCls;

        // startPullService catches its own exceptions, so a failed service start still lets the
        // receiver be registered.
        startPullService(deviceId,pullDataUrl);
        startReceiver();
        HaoyueUtils.sendU3dMessage("SetCustomPushOpen", null);
    }

    public void stopWork()
    {
        stopReceiver();
    }

    private void startPullService(String deviceId,String pullDataUrl) {
        try {
            // From API 21, startService rejects implicit service intents, so this branch resolves
            // the action to one concrete component first.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                Intent _service = new Intent(cxt.getPackageName() + ".push.service.pull_service");
                _service.putExtra("android_device_id",deviceId);
                _service.putExtra("pull_data_url",pullDataUrl);
                _service.setPackage(cxt.getPackageName());
                // Any exception thrown while resolving or starting is only logged by the catch
                // below, and startWork carries on.
                final Intent eintent = new Intent(getExplicitIntent(cxt,_service));
                cxt.startService(eintent);
            } else {
                Intent _service = new Intent(cxt.getPackageName() + ".push.service.pull_service");
                _service.putExtra("android_device_id",deviceId);
                _service.putExtra("pull_data_url",pullDataUrl);
                cxt.startService(_service);
            }
        } catch (Exception e) {
            Log.i("---startPullServiceException---", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Asks the package manager which services match the intent and accepts only exactly one match;
     * zero or several matches return null. The result copies the original intent, extras included,
     * and sets the matched package and class as its component.
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    private void startReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The class is created by reflection through its no-argument constructor, so it must
            // have an accessible one; a failure is logged, and receiver keeps its earlier value.
            receiver = (BroadcastReceiver) receiverClazz.newInstance();
            // Registered on cxt, which stopReceiver later uses to unregister it.
            cxt.registerReceiver(receiver, filter);
        } catch (Exception e) {
            Log.i("---startReceiverException---", e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Does nothing when no receiver is registered; clearing the field stops a second call from
     * unregistering again, which Android rejects with an exception.
     */
    private void stopReceiver() {
        if (receiver != null) {
            cxt.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
