/*
 * Owns one static OneStore PurchaseClient shared by all callers. connect creates it, query, buy
 * and consume forward to it with the caller's listener, onActivityResult hands purchase-flow
 * results back, and disConnect terminates it. connect must come first; a later connect replaces
 * the client other calls use.
 */
package com.dalvibex.international.sdk.othersdk.onestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.List;

/**
 * Keeps one static PurchaseClient. Calls made without a connection report an error to their
 * listener.
 */
public class OneStorePayHelper {
    /**
     * Request code of the purchase flow; onActivityResult gives every result to the client, which
     * checks this code itself.
     */
    public static final int REQUEST_CODE_BUY = 1020;

    /**
     * Volatile so a client set by connect on one thread is seen by calls on another.
     */
    private volatile static PurchaseClient client;

    /**
     * 连接 OneStore, 先断开旧的连接
     */
    public static void connect(Context context, String publicKey, PurchaseClient.ConnectionListener listener) {
        if (client != null) {
            disConnect();
        }
        client = new PurchaseClient(context, publicKey);
        // Connecting is asynchronous; the listener reports success or failure, and calls made
        // before it succeeds reach an unconnected client.
        client.connect(listener);
    }

    public static void queryPurchases(PurchaseClient.PurchaseListener listener) {
        if (client == null) {
            listener.onError("OneStorePayHelper queryPurchases fail : client is null!");
            return;
        }
        client.queryPurchasesAsync(listener);
    }

    /**
     * orderId is sent as the developer payload and read back by the server check.
     */
    public static void buyProduct(Activity activity, String productId, String productName, String orderId,
                                  PurchaseClient.PurchaseListener listener) {
        if (client == null) {
            listener.onError("OneStorePayHelper buyProduct fail : client is null!");
            return;
        }
        client.launchPurchaseFlow(activity, REQUEST_CODE_BUY, productId, productName, orderId, listener);
    }

    public static void consume(List<PurchaseData> list, PurchaseClient.PurchaseListener listener) {
        if (client == null) {
            listener.onError("OneStorePayHelper consume fail : client is null!");
            return;
        }
        client.consumeAsync(list, listener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosting activity must forward its onActivityResult here for the purchase flow to
        // reach its listener.
        if (client != null && client.handleActivityResult(requestCode, resultCode, data)) {
            LogUtil.i("onActivityResult handled by OneStore.");
        }
    }

    /**
     * 关闭 断开 OneStore
     */
    public static void disConnect() {
        if (client != null) {
            client.terminate();
        }
        // Set to null even when already null, so later calls fail until connect runs again.
        client = null;
    }
}
