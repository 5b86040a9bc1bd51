package com.dalvibex.international.sdk.othersdk.onestore;

public interface OneStoreTakenListener {
    /**
     * Called once the confirmed purchases are consumed.
     */
    void onSuccess();
    /**
     * Called on an empty list, no server match, or a request error.
     */
    void onError(String msg);
}
