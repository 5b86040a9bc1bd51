package com.dalvibex.international.sdk.utils;

import android.content.Context;

public class ResourceUtil {

    /**
     * The id of the string resource with this name, or 0 when there is none.
     */
    public static int getResStr(String name) {
        Context context = AppUtils.getContext();
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
