package com.dalvibex.international.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * From API 23, asks for the permissions not yet granted; the result goes to the activity's
     * onRequestPermissionsResult. Nothing is asked when all are granted.
     */
    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return;
        }
        LogUtil.i("request permissions: " + denied);
        activity.requestPermissions(denied.toArray(new String[0]), requestCode);
    }
}
