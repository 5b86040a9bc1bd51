// Stand-in for the OneStore in-app purchase client: owned purchases live in memory; the store answers unpaid unless a test has called setStorePays(true).
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {
    private static final String TAG = "PurchaseClientStub";

    /** The store account: static, so owned purchases survive a reconnect. */
    private static final List<PurchaseData> owned = new ArrayList<>();
    private static boolean storePays;

    public interface ConnectionListener {
        void onConnected();

        void onError(String message);
    }

    /**
     * Answers a query (the owned purchases), a purchase flow (the new purchase) or a consume (the
     * purchases actually consumed).
     */
    public interface PurchaseListener {
        void onSuccess(List<PurchaseData> purchases);

        void onError(String message);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String publicKey;
    private int flowRequestCode;
    private String flowProductId;
    private String flowPayload;
    private PurchaseListener flowListener;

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

    public PurchaseClient(Context context, String publicKey) {
        Log.i(TAG, "PurchaseClient publicKey length " + (publicKey == null ? 0 : publicKey.length()));
        this.publicKey = publicKey;
    }

    public void connect(final ConnectionListener listener) {
        final boolean ok = !TextUtils.isEmpty(publicKey);
        Log.i(TAG, "connect -> " + ok);
        handler.post(() -> {
            if (ok) {
                listener.onConnected();
            } else {
                listener.onError("connect failed: public key is empty");
            }
        });
    }

    public void queryPurchasesAsync(final PurchaseListener listener) {
        Log.i(TAG, "queryPurchasesAsync");
        handler.post(() -> {
            Log.i(TAG, "queryPurchasesAsync -> " + owned.size() + " owned purchases");
            listener.onSuccess(new ArrayList<>(owned));
        });
    }

    public void launchPurchaseFlow(Activity activity, int requestCode, String productId, String productName,
                                   String developerPayload, PurchaseListener listener) {
        Log.i(TAG, "launchPurchaseFlow " + productId + " (" + productName + ") payload " + developerPayload);
        flowRequestCode = requestCode;
        flowProductId = productId;
        flowPayload = developerPayload;
        flowListener = listener;
        // The store's purchase screen answers on the main looper, unless an activity result for
        // this request code reaches handleActivityResult first.
        handler.post(this::finishFlow);
    }

    private void finishFlow() {
        PurchaseListener listener = flowListener;
        if (listener == null) {
            return;
        }
        flowListener = null;
        if (!storePays) {
            Log.i(TAG, "purchase flow " + flowProductId + " -> unpaid");
            listener.onError("user canceled the purchase");
            return;
        }
        PurchaseData purchase = new PurchaseData(flowProductId, flowPayload);
        owned.add(purchase);
        Log.i(TAG, "purchase flow " + flowProductId + " -> paid " + purchase.getPurchaseData());
        List<PurchaseData> list = new ArrayList<>();
        list.add(purchase);
        listener.onSuccess(list);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = flowListener != null && requestCode == flowRequestCode;
        Log.i(TAG, "handleActivityResult requestCode " + requestCode + " resultCode " + resultCode + " -> " + handled);
        if (handled) {
            finishFlow();
        }
        return handled;
    }

    public void consumeAsync(final List<PurchaseData> purchases, final PurchaseListener listener) {
        Log.i(TAG, "consumeAsync " + purchases.size() + " purchases");
        handler.post(() -> {
            List<PurchaseData> consumed = new ArrayList<>();
            for (PurchaseData purchase : purchases) {
                for (int i = 0; i < owned.size(); i++) {
                    if (owned.get(i).getPurchaseId().equals(purchase.getPurchaseId())) {
                        owned.remove(i);
                        consumed.add(purchase);
                        break;
                    }
                }
            }
            Log.i(TAG, "consumeAsync -> consumed " + consumed.size() + " of " + purchases.size());
            listener.onSuccess(consumed);
        });
    }

    public void terminate() {
        Log.i(TAG, "terminate");
        flowListener = null;
    }
}
