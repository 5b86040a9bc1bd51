package com.dalvibex.international.sdk.othersdk.onestore;

import com.onestore.iap.api.PurchaseData;

import java.util.List;

public interface OneStorePayListener {
    /**
     * Receives the purchase made by the purchase flow.
     */
    void onSuccess(List<PurchaseData> list);

    void onError(String msg);
}
