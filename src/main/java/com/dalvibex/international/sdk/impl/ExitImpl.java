/*
 * Shows the exit confirmation through one lazily created instance. The dialog's message and button
 * labels come from the string resources wan_exit_message, wan_exit_ok and wan_exit_cancel, looked
 * up by ResourceUtil.getResStr.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.utils.ResourceUtil;

public class ExitImpl {

    private static ExitImpl instance;

    private ExitImpl() {
    }

    public static ExitImpl getInstance() {
        // The outer check skips the lock once the instance exists; the inner one keeps two threads
        // that both saw null from creating two.
        if (instance == null) {
            synchronized (ExitImpl.class) {
                if (instance == null) {
                    instance = new ExitImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the player to confirm; only the confirm button calls onSuccess, cancel just closes the
     * dialog.
     */
    public void exit(Activity activity, final ExitCallback callback) {
        // callback is used only on confirm, so a null one fails only when that button is pressed.
        new AlertDialog.Builder(activity)
                .setMessage(ResourceUtil.getResStr("wan_exit_message"))
                .setPositiveButton(ResourceUtil.getResStr("wan_exit_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess();
                    }
                })
                .setNegativeButton(ResourceUtil.getResStr("wan_exit_cancel"), null)
                .show();
    }
}
