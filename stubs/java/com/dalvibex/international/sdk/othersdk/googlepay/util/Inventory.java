// Stand-in for the Google Play billing client: the owned purchases of the store account with the details of their products.
package com.dalvibex.international.sdk.othersdk.googlepay.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private static final String TAG = "InventoryStub";
    private final List<Purchase> purchases;
    private final List<SkuDetails> skuDetails = new ArrayList<>();

    /**
     * Details here are made from the owned purchases alone, one per SKU, not from a store query.
     */
    Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
        for (Purchase purchase : purchases) {
            boolean known = false;
            for (SkuDetails details : skuDetails) {
                known |= details.getSku().equals(purchase.getSku());
            }
            if (!known) {
                skuDetails.add(new SkuDetails(purchase.getItemType(), purchase.getSku()));
            }
        }
    }

    public boolean hasGoods() {
        Log.d(TAG, "hasGoods " + purchases.size());
        return !purchases.isEmpty();
    }

    public List<Purchase> getAllPurchases() {
        Log.d(TAG, "getAllPurchases " + purchases.size());
        return new ArrayList<>(purchases);
    }

    public List<SkuDetails> getAllSkuDetails() {
        Log.d(TAG, "getAllSkuDetails " + skuDetails.size());
        return new ArrayList<>(skuDetails);
    }
}
