/*
 * Static facade over one shared IabHelper billing connection. connect creates the helper and
 * starts its setup, and the query, buy, consume and result methods then delegate to it. Each
 * delegating method first checks the helper and its arguments. On a failed check it only logs and
 * returns without calling the listener, so a caller that skipped connect never hears back. Other
 * calls should wait until the setup listener reports success. The host Activity must pass purchase
 * results to onPayResult. getGoogleAdId separately fetches the advertising ID on a pool thread and
 * caches it.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dalvibex.international.sdk.othersdk.googlepay.util.IabHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.util.Purchase;
import com.dalvibex.international.sdk.thread.ThreadPoolProxyFactory;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.util.List;

public class GooglePayHelper {
    public static final int REQUEST_CODE_BUY = 1010;

    /**
     * volatile so that a replacement made by connect or disConnect on one thread is seen by reads
     * on another.
     */
    private volatile static IabHelper helper;

    /**
     * Despite its name this only logs a non-empty message. No listener is told.
     */
    private static void onError(String tips){
        if (!TextUtils.isEmpty(tips)){
            LogUtil.e(tips);
        }
    }

    /**
     * 连接google play
     * @param context 上下文
     * @param publicKey google道具生成的public Key。
     * @param setupFinishedListener 连接谷歌后的回调 建立后才可以有以下操作
     *                              探测订单、补单检测、寻找商品等
     */
    public static IabHelper connect(Context context, String publicKey, IabHelper.OnIabSetupFinishedListener setupFinishedListener){
        if (context == null){
            onError("GooglePayHelper connect fail : context is null!");
            return null;
        }
        if (TextUtils.isEmpty(publicKey)){
            onError("GooglePayHelper connect fail : publicKey is null!");
            return null;
        }
        if (setupFinishedListener == null){
            onError("GooglePayHelper connect fail : listener is null!");
            return null;
        }

        // Any existing connection is disposed before the new one replaces it, so at most one
        // IabHelper is held here.
        if (helper != null){
            disConnect();
        }

        //链接google
        helper = new IabHelper(context,publicKey);

        // The helper is returned as soon as startSetup returns. Callers should wait for
        // setupFinishedListener to report success before querying or buying.
        helper.startSetup(setupFinishedListener);

        return helper;
    }

    /**
     *  寻找 查询 产品信息
     *
     * @param queryInventoryFinishedListener 查询完成的回调
     */
    public static void searchProductInfo(IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener){
        if (helper == null){
            onError("GooglePayHelper searchProductInfo fail : helper is null!");
            return;
        }
        if (queryInventoryFinishedListener == null){
            onError("GooglePayHelper searchProductInfo fail : listener is null!");
            return;
        }
        helper.queryInventoryAsync(queryInventoryFinishedListener);
    }

    /**
     *  开始购买Product
     * @param activity      上下文
     * @param productId     谷歌服务器产生的product id
     * @param orderId       你的付款的身份 id,应用生产商希望充值后保存的记录\标识
     * @param purchaseFinishedListener  分为 支付成功后的支付信息回调 用户取消 错误的回调
     */
    public static void buyProduct(Activity activity, String productId,String orderId,
                                  IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener){
        if (helper == null){
            onError("GooglePayHelper buyProduct fail : helper is null!");
            return;
        }
        if (purchaseFinishedListener == null){
            onError("GooglePayHelper buyProduct fail : listener is null!");
            return;
        }
        if (productId == null){
            onError("GooglePayHelper buyProduct fail : productId is null!");
            return;
        }
        if (orderId == null){
            onError("GooglePayHelper buyProduct fail : orderId is null!");
            return;
        }
        // REQUEST_CODE_BUY is the code that onPayResult later hands back to the helper to match
        // this flow's result.
        helper.launchPurchaseFlow(activity, productId, REQUEST_CODE_BUY, purchaseFinishedListener, orderId);
    }


    public static void buySubs(Activity activity, String productId, String orderId,
                                  IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener){
        if (helper == null){
            onError("GooglePayHelper buyProduct fail : helper is null!");
            return;
        }
        if (purchaseFinishedListener == null){
            onError("GooglePayHelper buyProduct fail : listener is null!");
            return;
        }
        if (productId == null){
            onError("GooglePayHelper buyProduct fail : productId is null!");
            return;
        }
        if (orderId == null){
            onError("GooglePayHelper buyProduct fail : orderId is null!");
            return;
        }
        // Uses the same checks, log texts and request code as buyProduct, but starts a
        // subscription flow.
        helper.launchSubscriptionPurchaseFlow(activity, productId, REQUEST_CODE_BUY, purchaseFinishedListener, orderId);
    }

    /**
     * 购买成功后，谷歌返回结果
     */
    public static void onPayResult(int requestCode, int resultCode, Intent data){
        if (helper == null){
            return;
        }
        // The boolean from handleActivityResult only decides whether a line is logged. Every
        // result is passed on, and the helper does the request-code matching.
        if (helper.handleActivityResult(requestCode, resultCode, data)) {
            onError("onActivityResult handled by IABUtil.");
        }
    }

    /**
     * 使用商品
     *
     * @param list              purchase列表
     * @param multiFinishedListener
     */
    public static void useAllProduct(List<Purchase> list, IabHelper.OnConsumeMultiFinishedListener multiFinishedListener){
        if (helper == null){
            onError("GooglePayHelper useProduct fail : helper is null!");
            return;
        }
        if (multiFinishedListener == null){
            onError("GooglePayHelper useProduct fail : listener is null!");
            return;
        }
        if (list == null){
            onError("GooglePayHelper useProduct fail : purchase is null!");
            return;
        }
        // An empty list passes the checks and is handed to consumeAsync as is.
        helper.consumeAsync(list, multiFinishedListener);
    }

    /**
     * 关闭 断开 google play
     */
    public static void disConnect(){
        try {
            if (helper != null){
                helper.dispose();
            }
            // This line runs only if dispose returns normally. Afterwards every delegating method
            // logs and returns until connect runs again.
            helper = null;
        } catch (Exception e) {
            e.getMessage();
        }
    }



    /**
     * 获取google ad id
     */
    public static void getGoogleAdId() {
        // getAdvertisingIdInfo blocks and must not run on the main thread, so the lookup runs on a
        // pool thread. The caller gets nothing back; the result only lands in SpUtil.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(() -> {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppUtils.getContext());
            } catch (Exception e) {
                e.getMessage();
            }

            LogUtil.i(" Google ad id isLimitAdTrackingEnabled :" + (adInfo != null && adInfo.isLimitAdTrackingEnabled()));

            // If the lookup fails or yields an empty ID, nothing is stored and any previously
            // cached value is kept.
            String id = "";
            if (adInfo != null) {
                id = adInfo.getId();
            }

            LogUtil.e("GID: " + id);
            //缓存起来
            if (!TextUtils.isEmpty(id)) {
                SpUtil.setGoogleADID(id);
            }

        });
    }
}
