/*
 * Callback for a purchase check. checkSuccess receives the owned purchases together with their
 * product details. checkError receives a failure message, or "no purchase".
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import com.dalvibex.international.sdk.othersdk.googlepay.util.Purchase;
import com.dalvibex.international.sdk.othersdk.googlepay.util.SkuDetails;

import java.util.List;

/**
 * google回调封装好了，外部只需要调用其中一个即可
 */
public interface GooglePayCheckListener {

    void checkSuccess(List<Purchase> purchaseList, List<SkuDetails> skuDetailsList);
    void checkError(String errorMessage);
}
