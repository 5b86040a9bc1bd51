package com.dalvibex.international.sdk.othersdk;

import com.dalvibex.international.sdk.utils.LogUtil;

public class SdkManager {

    /**
     * OneStore pay works only in builds that ship the OneStore client classes.
     */
    public static boolean isOneStoreUseable() {
        try {
            Class.forName("com.onestore.iap.api.PurchaseClient");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtil.e("OneStore client not found");
            return false;
        }
    }
}
