/*
 * Reports whether server-accepted purchases were consumed, or why not.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

public interface GooglePayTakenListener {
    void onSuccess();
    void onError(String errorMsg);
}
