/*
 * InitImpl.init reports only through onSuccess, after isInit is set.
 */
package com.dalvibex.international.sdk.callback;

public interface InitCallback {
    void onSuccess();

    void onError(String errorMsg);
}
