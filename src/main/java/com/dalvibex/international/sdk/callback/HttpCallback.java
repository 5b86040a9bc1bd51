package com.dalvibex.international.sdk.callback;

/**
 * All four calls arrive on the main thread: onHttpStart, then onHttpSuccess or onHttpError, then
 * onHttpEnd.
 */
public abstract class HttpCallback {
    public void onHttpStart() {
    }

    public abstract void onHttpSuccess(String response);

    public abstract void onHttpError(String error);

    public void onHttpEnd() {
    }
}
