/*
 * Drives Google Play purchase flows on top of GooglePayHelper. connectAndCheck connects, then
 * queries owned purchases and product details and reports them. purchaesTaking sends those
 * purchases to the server through WanRequestHelper and keeps only those whose tokens the server
 * returns. It then consumes them and passes each successful consume to EventCountUtil.paySuccess.
 * googlePay starts a new purchase with an existing order ID. Each step runs inside the callback of
 * the step before it, so the order is fixed. All flows share the static connection in
 * GooglePayHelper, so googlePay and purchaesTaking need a connection made earlier.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import android.app.Activity;

import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.util.IabHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.util.IabResult;
import com.dalvibex.international.sdk.othersdk.googlepay.util.Inventory;
import com.dalvibex.international.sdk.othersdk.googlepay.util.Purchase;
import com.dalvibex.international.sdk.othersdk.googlepay.util.SkuDetails;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayGoogleImpl {
    private Activity context;
    private String payKey;

    /**
     * Payment type sent to the server through WanRequestHelper.getPayCallback.
     */
    public static String PAY_TYPE = "google";

    public PayGoogleImpl(Activity context, String payKey) {
        this.context = context;
        this.payKey = payKey;
    }

    /**
     * 连接 google play 并 寻找Google Play 帐号中的 所有商品
     *
     * @param checkListener 回调封装好了，外部只需要调用其中一个即可
     */
    public void connectAndCheck(GooglePayCheckListener checkListener) {
        LogUtil.i("google purchase checking...");
        if (checkListener == null) {
            LogUtil.e("checkListener is null");
            return;
        }
        LogUtil.i("google play connecting...");
        //链接 google play
        GooglePayHelper.connect(context, payKey, result -> {
            if (result.isFailure()) {
                //google play connect failed:
                LogUtil.e("google play connect failed");
                checkListener.checkError(result.getMessage());
                return;
            }

            LogUtil.i("google play connect success");
            // The query starts only after setup reports success.
            startChecking(checkListener);
        });
    }

    /**
     * 寻找 查询 Google Play 帐号中的 所有商品
     */
    private void startChecking(GooglePayCheckListener checkListener) {
        LogUtil.i("searching purchases... ");
        // Catches only exceptions thrown while starting the query; failures reported later arrive
        // through result.
        try {
            GooglePayHelper.searchProductInfo((result, inventory) -> {
                if (result.isFailure()) {
                    LogUtil.i("searching failed..");
                    checkListener.checkError(result.getMessage());
                    return;
                }
                LogUtil.i("searching success.");
                // When hasGoods is false the caller gets checkError with the text "no purchase".
                // An empty result and a real failure therefore arrive through the same method.
                if (inventory == null || !inventory.hasGoods()) {
                    // 没有商品
                    LogUtil.i("no purchase");
                    checkListener.checkError("no purchase");
                    return;
                }
                //have purchase
                LogUtil.i("have purchases. ");
                //返回查询到并解析的数据
                checkListener.checkSuccess(inventory.getAllPurchases(), inventory.getAllSkuDetails());
            });
        } catch (Exception e) {
            checkListener.checkError(e.getMessage());
        }

    }

    /**
     * @param purchase               purchase列表
     * @param googlePayTakenListener 兑换商品的回调
     */
    public void purchaesTaking(List<Purchase> purchase, List<SkuDetails> skuDetails,
                               GooglePayTakenListener googlePayTakenListener) {
        LogUtil.i("purchase taking..");
        if (googlePayTakenListener == null) {
            LogUtil.e("payTakenListener is null.");
            return;
        }
        if (purchase == null || purchase.size() == 0) {
            LogUtil.e("Purchase list is empty.");
            googlePayTakenListener.onError("Purchase list is empty.");
            return;
        }
        LogUtil.i("sever checking..");
        // The same string is sent to the server and, on an HTTP error, included in the uploaded
        // log.
        final String checkData = JsonUtils.getPayData(purchase, skuDetails);
        WanRequestHelper.getPayCallback(context, PAY_TYPE, checkData, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("checking Success...");
                // The reply is read as the list of purchase tokens the server accepted. Only
                // purchases with a matching token go on to be consumed.
                List<String> checkedTokenList = JsonUtils.getStringJSONArray(data);

                LogUtil.i("The number of checked list is :" + checkedTokenList.size());
                // 经过CP的check之后，需要修改的结果 如果为空，就停止执行
                final List<Purchase> correctPurchaseList = getCheckedPurchases(checkedTokenList, purchase);
                final String descriptionStr = "The number of  corrected is: " + correctPurchaseList.size();
                LogUtil.i(descriptionStr);
                // If the server accepted none, nothing is consumed and the purchases stay
                // unconsumed.
                if (correctPurchaseList.size() == 0) {
                    googlePayTakenListener.onError(descriptionStr);
                    return;
                }

                LogUtil.i("start taking...");
                try {
                    GooglePayHelper.useAllProduct(correctPurchaseList, (purchases, results) -> {
                        LogUtil.i("taking finish");
                        // onSuccess fires once consumeAsync finishes, whether or not each single
                        // consume succeeded. Only the successful ones are counted below.
                        googlePayTakenListener.onSuccess();
                        // The same server reply is read a second time, for the amount and currency
                        // of each token.
                        final List<Map<String, String>> payCountInfo = JsonUtils.getPayCountInfo(data);

                        //google play的支付计数
                        countPaySuccess(purchases, results, payCountInfo);
                    });
                } catch (Exception e) {
                    googlePayTakenListener.onError(e.getMessage());
                }

            }

            @Override
            public void onHttpError(String error) {
                LogUtil.i("checking error : " + error);
                googlePayTakenListener.onError(error);
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append("request:").append("\n").append(checkData)
                        .append("\n")
                        .append("result:").append("\n").append(error);
                // The request body and the error text are uploaded as a log after the listener has
                // been told of the error.
                WanRequestHelper.uploadLog(context, sBuilder.toString(), null);
            }
        });


    }

    /**
     * Example: server tokens [B, C] against purchases with tokens A, B, C give [B, C], in the
     * server's order. A token the server repeats adds its purchase twice, and a purchase whose
     * token is absent is dropped.
     */
    private List<Purchase> getCheckedPurchases(List<String> checkedTokenList, List<Purchase> purchases) {
        final List<Purchase> purchaseList = new ArrayList<>();
        if (checkedTokenList.isEmpty()) {
            LogUtil.i("server callback token list size is 0");
            return purchaseList;
        }
        for (String oneToken : checkedTokenList) {
            for (Purchase purchase : purchases) {
                if (oneToken.equals(purchase.getToken())) {
                    purchaseList.add(purchase);
                }
            }
        }
        return purchaseList;
    }

    private void countPaySuccess(List<Purchase> purchases, List<IabResult> results, List<Map<String, String>> payCountInfo) {
        if (results != null && results.size() > 0) {
            List<Purchase> purchaseList = new ArrayList<>();
            // Index i of results is taken to describe index i of purchases, so result i decides
            // whether purchase i is counted.
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).isSuccess()) {
                    purchaseList.add(purchases.get(i));
                }
            }

            if (purchaseList.size() > 0) {
                LogUtil.i("counting...");
                for (Purchase purchase : purchaseList) {
                    // Each consumed purchase is matched to the server's per-token entries by
                    // purchaseToken. With no matching entry it is not counted, and with two
                    // matching entries it is counted twice.
                    for (int i = 0; i < payCountInfo.size(); i++) {
                        final String token = payCountInfo.get(i).get("purchaseToken");
                        if (purchase.getToken().equals(token)) {
                            final String currencyCode = payCountInfo.get(i).get("currency"); //货币符号
                            // The order ID is read from the purchase's developer payload, not from
                            // the server reply.
                            final String orderId = purchase.getDeveloperPayload();
                            final String amount = payCountInfo.get(i).get("amount"); //new计数
                            EventCountUtil.paySuccess(amount, currencyCode, orderId);
                            LogUtil.i("counted :" + orderId + "  currencyCode:" + currencyCode + "  amount："+ amount);
                        }

                    }
                }
            }
        }
    }

    /**
     * 用已有的orderId 发起google支付
     */
    public void googlePay(String orderId, String productId,
                          GooglePayListener googlePayListener) {
        LogUtil.i("google paying...");
        LogUtil.i("orderId :" + orderId);
        LogUtil.i("productId :" + productId);
        if (googlePayListener == null) {
            LogUtil.e("googlePayListener is null");
            return;
        }
        //谷歌支付过程是 新建一个activity  在该activity中与谷歌服务交互 走的回调是在谷歌支付回调
        try {
            // This needs a connection made earlier. Without one, GooglePayHelper only logs, and
            // googlePayListener is never called.
            GooglePayHelper.buyProduct(context, productId, orderId, (result, info) -> {
                if (result.isFailure()) {
                    LogUtil.i("google pay error:" + result.getMessage());
                    googlePayListener.onError(result.getMessage());
                    return;
                }
                LogUtil.i("google pay success");
                //purchase的参数
                googlePayListener.onSuccess(info);
            });
        } catch (Exception e) {
            googlePayListener.onError(e.getMessage());
        }

    }

}
