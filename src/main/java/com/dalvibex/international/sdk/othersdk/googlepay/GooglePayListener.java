/*
 * Receives the completed purchase on success, or a failure message.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import com.dalvibex.international.sdk.othersdk.googlepay.util.Purchase;

public interface GooglePayListener {
    void onSuccess(Purchase purchase);
    void onError(String errorMsg);
}
