/*
 * Singleton that records the player's role: upload saves the role as JSON in preferences, then
 * reports it with an event type to the server, whose answer is only logged.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;

import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

public class RoleImpl {
    public static final String TYPE_ROLE_CREATE = "create_role";
    public static final String TYPE_ROLE_ENTER = "enter_server";
    public static final String TYPE_ROLE_LEVEL_UP = "level_up";

    private static RoleImpl instance;

    private RoleImpl() {
    }

    /**
     * Creates the single instance on first call, checking again inside the lock so two racing
     * threads do not both construct one.
     */
    public static RoleImpl getInstance() {
        if (instance == null) {
            synchronized (RoleImpl.class) {
                if (instance == null) {
                    instance = new RoleImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Reports the role to the server and keeps it as JSON for the pay data ("role_info").
     */
    public void upload(Activity activity, String eventType, RoleInfo roleInfo) {
        // Saved before the request, whatever its outcome, so OneStore check data built later
        // carries this role even if the upload fails.
        SpUtil.setRoleInfo(JsonUtils.mapToJsonString(roleInfo.toMap()));
        WanRequestHelper.uploadRole(activity, eventType, roleInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
                LogUtil.i("upload role success");
            }

            @Override
            public void onHttpError(String error) {
                // Failure is only logged; the caller gets no result and nothing retries.
                LogUtil.e("upload role error: " + error);
            }
        });
    }
}
