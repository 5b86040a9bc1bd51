/*
 * Receives a purchase outcome: onSuccess, or onError with a message.
 */
package com.dalvibex.international.sdk.callback;

public interface PayCallback {
    void onSuccess();

    void onError(String errorMsg);
}
