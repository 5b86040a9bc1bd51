/*
 * Runs OneStore in-app purchases for one activity and pay key. checkingAndTake connects through
 * OneStorePayHelper, replacing any earlier client, and lists owned purchases; the caller then
 * passes them to purchaseSeverCheck, which has the server confirm them, consumes the confirmed
 * ones and counts each through EventCountUtil. buy uses the same static client, so it needs a
 * connection made first. Role JSON saved by the role upload goes into every check request.
 */
package com.dalvibex.international.sdk.othersdk.onestore;

import android.app.Activity;

import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * checkingAndTake finds owned purchases, purchaseSeverCheck has the server confirm them, consumes
 * the confirmed ones and counts them; buy starts a new purchase.
 */
public class PayOneStoreImpl {
    /**
     * Activity used as context for connecting, server requests and log upload.
     */
    private Activity context;
    /**
     * Public key handed to PurchaseClient when connecting.
     */
    private String payKey;

    /**
     * Pay type name sent with every server check.
     */
    public static String PAY_TYPE = "onestore";

    public PayOneStoreImpl(Activity context, String payKey) {
        this.context = context;
        this.payKey = payKey;
    }

    /**
     * 连接 OneStore 并 查询帐号中的所有商品
     */
    public void checkingAndTake(OneStoreCheckListener checkListener) {
        LogUtil.i("onestore purchase checking...");
        // A null listener stops the check before any connection is made.
        if (checkListener == null) {
            LogUtil.e("checkListener is null");
            return;
        }
        // Replaces any connected client, so a purchase flow already using it loses its client.
        OneStorePayHelper.connect(context, payKey, new PurchaseClient.ConnectionListener() {
            @Override
            public void onConnected() {
                LogUtil.i("onestore connect success");
                OneStorePayHelper.queryPurchases(new PurchaseClient.PurchaseListener() {
                    @Override
                    public void onSuccess(List<PurchaseData> purchases) {
                        // Null and empty results are treated alike.
                        if (purchases == null || purchases.size() == 0) {
                            LogUtil.i("no purchase");
                            checkListener.onError("no purchase");
                            return;
                        }
                        LogUtil.i("have purchases. ");
                        checkListener.onSuccess(purchases);
                    }

                    @Override
                    public void onError(String message) {
                        LogUtil.i("searching failed..");
                        checkListener.onError(message);
                    }
                });
            }

            @Override
            public void onError(String message) {
                LogUtil.e("onestore connect failed");
                // Connect and query failures reach the same onError, so the message is the only
                // way to tell them apart.
                checkListener.onError(message);
            }
        });
    }

    /**
     * The server confirms purchase ids; only the confirmed purchases are consumed and counted.
     */
    public void purchaseSeverCheck(List<PurchaseData> list, OneStoreTakenListener takenListener) {
        LogUtil.i("purchase taking..");
        if (takenListener == null) {
            LogUtil.e("takenListener is null.");
            return;
        }
        // Reported before any server request is made.
        if (list == null || list.size() == 0) {
            LogUtil.e("Purchase list is empty.");
            takenListener.onError("Purchase list is empty.");
            return;
        }
        LogUtil.i("sever checking..");
        // Built once and reused in the log uploaded on error.
        final String checkData = getPayData(list);
        WanRequestHelper.getPayCallback(context, PAY_TYPE, checkData, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("checking Success...");
                // The answer is read as a list of confirmed purchase ids; ids A, B, C with answer
                // ["A","C"] consume A and C, and B stays owned.
                List<String> checkedIdList = JsonUtils.getStringJSONArray(data);
                final List<PurchaseData> correctPurchaseList = new ArrayList<>();
                for (PurchaseData purchase : list) {
                    if (checkedIdList.contains(purchase.getPurchaseId())) {
                        correctPurchaseList.add(purchase);
                    }
                }
                final String descriptionStr = "The number of  corrected is: " + correctPurchaseList.size();
                LogUtil.i(descriptionStr);
                // Unconfirmed purchases stay owned and show up again on the next check.
                if (correctPurchaseList.size() == 0) {
                    takenListener.onError(descriptionStr);
                    return;
                }

                LogUtil.i("start taking...");
                // Only server-confirmed purchases are consumed, so an unconfirmed one is never
                // used up here.
                OneStorePayHelper.consume(correctPurchaseList, new PurchaseClient.PurchaseListener() {
                    @Override
                    public void onSuccess(List<PurchaseData> purchases) {
                        LogUtil.i("taking finish");
                        // The listener hears of success before counting runs.
                        takenListener.onSuccess();
                        // Counts what OneStore reports consumed, with amounts read from the same
                        // server answer.
                        countPaySuccess(purchases, JsonUtils.getPayCountInfo(data));
                    }

                    @Override
                    public void onError(String message) {
                        // The server confirmed these but they were not consumed, so they are not
                        // counted.
                        takenListener.onError(message);
                    }
                });
            }

            @Override
            public void onHttpError(String error) {
                LogUtil.i("checking error : " + error);
                takenListener.onError(error);
                StringBuilder sBuilder = new StringBuilder();
                // The log holds both the sent data and the error text, so the failed check can be
                // matched to its request.
                sBuilder.append("request:").append("\n").append(checkData)
                        .append("\n")
                        .append("result:").append("\n").append(error);
                WanRequestHelper.uploadLog(context, sBuilder.toString(), null);
            }
        });
    }

    /**
     * Same array shape as the Google check data, without INAPP_ORDER_DETAIL.
     */
    private String getPayData(List<PurchaseData> list) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (PurchaseData purchase : list) {
                JSONObject jsonObject = new JSONObject();
                // Parsed so the purchase goes in as a nested object, not a string; a JSONException
                // ends the loop, so if the second of three fails only the first is sent.
                jsonObject.put("INAPP_PURCHASE_DATA", new JSONObject(purchase.getPurchaseData()));
                jsonObject.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
                // The same stored role JSON, as a string, goes with each purchase; it is "" before
                // any role upload.
                jsonObject.put("role_info", SpUtil.getRoleInfo());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Each consumed purchase is counted once, with the amount and currency the server gave for
     * its purchase id; the order id is the developer payload sent by buy.
     */
    private void countPaySuccess(List<PurchaseData> purchases, List<Map<String, String>> payCountInfo) {
        for (PurchaseData purchase : purchases) {
            for (Map<String, String> info : payCountInfo) {
                // A purchase with no entry of its id is not counted; break stops at the first
                // match.
                if (purchase.getPurchaseId().equals(info.get("purchase_id"))) {
                    final String orderId = purchase.getDeveloperPayload();
                    // Arguments go in the order amount, currency, order id.
                    EventCountUtil.paySuccess(info.get("amount"), info.get("currency"), orderId);
                    LogUtil.i("counted :" + orderId + "  currencyCode:" + info.get("currency") + "  amount：" + info.get("amount"));
                    break;
                }
            }
        }
    }

    /**
     * 用已有的orderId 发起 OneStore 支付
     */
    public void buy(Activity activity, String orderId, String productId, String productName,
                    OneStorePayListener payListener) {
        LogUtil.i("onestore paying...");
        LogUtil.i("orderId :" + orderId);
        LogUtil.i("productId :" + productId);
        // A null listener means no purchase flow starts.
        if (payListener == null) {
            LogUtil.e("payListener is null");
            return;
        }
        // Needs the client connected by checkingAndTake; without it payListener gets the
        // client-null error at once.
        OneStorePayHelper.buyProduct(activity, productId, productName, orderId, new PurchaseClient.PurchaseListener() {
            @Override
            public void onSuccess(List<PurchaseData> purchases) {
                LogUtil.i("onestore pay success");
                payListener.onSuccess(purchases);
            }

            @Override
            public void onError(String message) {
                LogUtil.i("onestore pay error:" + message);
                payListener.onError(message);
            }
        });
    }
}
