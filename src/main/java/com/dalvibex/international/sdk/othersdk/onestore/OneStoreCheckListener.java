package com.dalvibex.international.sdk.othersdk.onestore;

import com.onestore.iap.api.PurchaseData;

import java.util.List;

public interface OneStoreCheckListener {
    /**
     * Receives the owned purchases; never an empty list.
     */
    void onSuccess(List<PurchaseData> list);
    /**
     * Also receives "no purchase" when nothing is owned.
     */
    void onError(String msg);
}
