// Stand-in for the Google Play billing client (the SDK's copy of the billing helper, here playing the store): owned purchases live in memory; the store answers unpaid unless a test has called setStorePays(true).
package com.dalvibex.international.sdk.othersdk.googlepay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    private static final String TAG = "IabHelperStub";
    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_NOT_OWNED = 8;
    static final int RESULT_USER_CANCELLED = -1005;
    static final int RESULT_SUBS_NOT_CONSUMABLE = -1010;
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";

    /** The store account: static, so owned purchases survive a reconnect. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean storePays;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String publicKey;
    private int flowRequestCode;
    private String flowItemType;
    private String flowSku;
    private String flowPayload;
    private OnIabPurchaseFinishedListener flowListener;

    /** Test switch: whether the store takes the player's money in a purchase flow (default false). */
    public static void setStorePays(boolean pays) {
        Log.i(TAG, "setStorePays " + pays);
        storePays = pays;
    }

    /** Test switch: empties the store account and makes the store answer unpaid again. */
    public static void resetStore() {
        Log.i(TAG, "resetStore, dropped " + owned.size() + " owned purchases");
        owned.clear();
        storePays = false;
    }

    public IabHelper(Context context, String publicKey) {
        Log.i(TAG, "IabHelper publicKey length " + (publicKey == null ? 0 : publicKey.length()));
        this.publicKey = publicKey;
    }

    /**
     * Only an empty public key fails setup here; the real helper binds to the Play billing service
     * at setup and checks the key only when verifying purchases.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        final IabResult result = TextUtils.isEmpty(publicKey)
                ? new IabResult(RESULT_BILLING_UNAVAILABLE, "Setup failed: public key is empty.")
                : new IabResult(RESULT_OK, "Setup successful.");
        Log.i(TAG, "startSetup -> " + result.isSuccess());
        handler.post(() -> listener.onIabSetupFinished(result));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        Log.i(TAG, "queryInventoryAsync");
        // Answers from the static account on the main looper, without the real helper's checks
        // that setup is done and that no other async operation is running, which throw
        // IllegalStateException.
        handler.post(() -> {
            Inventory inventory = new Inventory(new ArrayList<>(owned));
            Log.i(TAG, "queryInventoryAsync -> " + owned.size() + " owned purchases");
            listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        Log.i(TAG, "launchPurchaseFlow sku " + sku + " payload " + extraData);
        startFlow(ITEM_TYPE_INAPP, sku, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        Log.i(TAG, "launchSubscriptionPurchaseFlow sku " + sku + " payload " + extraData);
        startFlow(ITEM_TYPE_SUBS, sku, requestCode, listener, extraData);
    }

    private void startFlow(String itemType, String sku, int requestCode,
                           OnIabPurchaseFinishedListener listener, String payload) {
        // The real helper ends a purchase flow only in handleActivityResult; this stub also ends
        // it by itself on the main looper.
        flowItemType = itemType;
        flowSku = sku;
        flowRequestCode = requestCode;
        flowPayload = payload;
        flowListener = listener;
        // The store's purchase screen answers on the main looper, unless an activity result for
        // this request code reaches handleActivityResult first.
        handler.post(this::finishFlow);
    }

    private void finishFlow() {
        OnIabPurchaseFinishedListener listener = flowListener;
        if (listener == null) {
            return;
        }
        flowListener = null;
        if (!storePays) {
            Log.i(TAG, "purchase flow " + flowSku + " -> unpaid");
            listener.onIabPurchaseFinished(new IabResult(RESULT_USER_CANCELLED, "User cancelled."), null);
            return;
        }
        Purchase purchase = new Purchase(flowItemType, flowSku, flowPayload);
        owned.add(purchase);
        Log.i(TAG, "purchase flow " + flowSku + " -> paid " + purchase.getOriginalJson());
        listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Success"), purchase);
    }

    /**
     * resultCode and data are ignored here and the outcome comes from storePays, whereas the real
     * helper reads the response and purchase data from the intent.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = flowListener != null && requestCode == flowRequestCode;
        Log.i(TAG, "handleActivityResult requestCode " + requestCode + " resultCode " + resultCode + " -> " + handled);
        if (handled) {
            finishFlow();
        }
        return handled;
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        Log.i(TAG, "consumeAsync " + purchases.size() + " purchases");
        handler.post(() -> {
            List<IabResult> results = new ArrayList<>();
            for (Purchase purchase : purchases) {
                results.add(consume(purchase));
            }
            listener.onConsumeMultiFinished(purchases, results);
        });
    }

    private IabResult consume(Purchase purchase) {
        if (ITEM_TYPE_SUBS.equals(purchase.getItemType())) {
            return new IabResult(RESULT_SUBS_NOT_CONSUMABLE, "Items of type 'subs' can't be consumed.");
        }
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getToken().equals(purchase.getToken())) {
                owned.remove(i);
                Log.i(TAG, "consumed " + purchase.getSku() + " token " + purchase.getToken());
                return new IabResult(RESULT_OK, "Successful consume of sku " + purchase.getSku());
            }
        }
        Log.i(TAG, "not owned " + purchase.getSku() + " token " + purchase.getToken());
        return new IabResult(RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
    }

    public void dispose() {
        Log.i(TAG, "dispose");
        // A purchase flow still open is dropped, as the real client drops it on unbinding.
        flowListener = null;
    }
}
