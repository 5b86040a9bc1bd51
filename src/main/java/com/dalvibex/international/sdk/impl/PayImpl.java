/*
 * Runs in-app payments for the selected store through one shared instance, steered by the state
 * string in actionType. A pay call fetches or reuses a cached store key, first consumes purchases
 * left pending at the Google or OneStore store, then asks the server for an order and either opens
 * a web payment page or launches the store purchase, reporting to the PayCallback. After login a
 * single-thread scheduler repeats the key-and-consume steps every 180 seconds with actionType set
 * to login, which stops before the order request and suppresses error callbacks. The offline store
 * type skips all of this and opens a web page from a stored URL.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.onestore.iap.api.PurchaseData;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.othersdk.googlepay.GooglePayCheckListener;
import com.dalvibex.international.sdk.othersdk.googlepay.GooglePayListener;
import com.dalvibex.international.sdk.othersdk.googlepay.GooglePayTakenListener;
import com.dalvibex.international.sdk.othersdk.googlepay.PayGoogleImpl;
import com.dalvibex.international.sdk.othersdk.googlepay.util.Purchase;
import com.dalvibex.international.sdk.othersdk.googlepay.util.SkuDetails;
import com.dalvibex.international.sdk.othersdk.onestore.OneStoreCheckListener;
import com.dalvibex.international.sdk.othersdk.onestore.OneStorePayListener;
import com.dalvibex.international.sdk.othersdk.onestore.OneStoreTakenListener;
import com.dalvibex.international.sdk.othersdk.onestore.PayOneStoreImpl;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PayImpl {

    /**
     * Store type codes passed to setStoreType; Google is the default, and only Google and OneStore
     * enable the background check.
     */
    public static final int STORE_TYPE_DEFAULT = 1;
    public static final int STORE_TYPE_ONESTROE = 5;
    public static final int STORE_TYPE_GOOGLE = 3;
    private static int STORE_TYPE = STORE_TYPE_GOOGLE;
    /**
     * Recomputed from STORE_TYPE only inside startPay, so after setStoreType getPayType keeps
     * returning the previous value until the next payment attempt.
     */
    private static String PAY_TYPE = PayGoogleImpl.PAY_TYPE;

    private static PayImpl instance;

    public void cancelTimerTask() {
        if(future != null) {
            LogUtil.i("stop timeTask!");
            // Passing true also interrupts a check that is running at that moment, not just future
            // runs.
            future.cancel(true);
        }
    }

    public void startTimerTask() {
        if(STORE_TYPE != STORE_TYPE_ONESTROE && STORE_TYPE != STORE_TYPE_GOOGLE) {
            return;
        }

        LogUtil.i("open timeTask!");
        if(fqTimer == null) {
            // One worker thread; the executor is rebuilt here after destroyTimerTask has shut it
            // down and cleared the field.
            fqTimer = new ScheduledThreadPoolExecutor(1);
        }
        // Runs immediately, then 180 seconds after each run ends; a run is skipped while a user
        // payment is in the order or pay state, so it cannot overwrite that actionType.
        future = fqTimer.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("timeTask begin!");
                        if(!actionType.equals(ACTION_LOGIN_PAY) && !actionType.equals(ACTION_PAY_FINISH)) {
                            LogUtil.i("busy type, return!");
                            return;
                        }
                        loginCheckAndPay();
                    }
                },
                0, 180, TimeUnit.SECONDS);
    }

    public void destroyTimerTask() {
        cancelTimerTask();
        if(fqTimer != null) {
            // shutdownNow stops the worker, and nulling the field lets startTimerTask build a new
            // executor after the next login.
            fqTimer.shutdownNow();
            fqTimer = null;
        }
    }

    private ScheduledExecutorService fqTimer;
    private ScheduledFuture future;

    public static String getPayType() {
        return PAY_TYPE;
    }

    public void setStoreType(int type) {
        STORE_TYPE = type;
    }

    /**
     * The activity is captured only on first creation; later calls return the existing instance
     * and ignore their argument.
     */
    public static PayImpl getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayImpl(activity);
        }
        return instance;
    }


    private PayCallback payCallback;
    private PayInfo payInfo;
    private Activity context;
    private PayGoogleImpl googlePayImpl;
    private PayOneStoreImpl oneStorePayImpl;
    private ProgressDialog dialog;
    private String payKey;

    private PayImpl(Activity context) {
        this.context = context;
    }

    private final String ACTION_LOGIN_PAY = "login";
    private final String ACTION_GET_ORDER = "order";
    private final String ACTION_PAY = "pay";
    private final String ACTION_PAY_FINISH = "pay_finish";
    /**
     * State values: login for the background check, order while a user payment waits for key,
     * consumption and order, pay during the Google purchase, and pay_finish once a user payment
     * has ended; the timer acts only in login or pay_finish.
     */
    private String actionType = ACTION_LOGIN_PAY;


    public void pay(PayInfo payInfo, PayCallback payCallback) {
        this.payCallback = payCallback;
        this.payInfo = payInfo;
        // The order state keeps the background check from starting while this payment runs.
        actionType = ACTION_GET_ORDER;
        LogUtil.i(payInfo.toString());
        startPay();
    }


    private void loginCheckAndPay() {
        actionType = ACTION_LOGIN_PAY;
        startPay();
    }

    private void startPay() {
        LogUtil.i("start paying...");
        // The offline store type bypasses the key, consumption and order steps entirely.
        if (STORE_TYPE == STORE_TYPE_DEFAULT) {
            LogUtil.i("off line pay");
            payOffline();
            return;
        }

        PAY_TYPE = PayGoogleImpl.PAY_TYPE;
        if (STORE_TYPE == STORE_TYPE_ONESTROE) {
            PAY_TYPE = PayOneStoreImpl.PAY_TYPE;
        }

        LogUtil.i("current type: " + PAY_TYPE);

        // The background check runs without a progress dialog; only user payments show one.
        if (!actionType.equals(ACTION_LOGIN_PAY)) {
            dialogShow();
        }
        // A cached key is reused; loginSuccess clears it, so the first attempt after each login
        // fetches it from the server.
        payKey = SpUtil.getPayKey();
        if (TextUtils.isEmpty(payKey)) {
            LogUtil.e("pay key is null.");
            getPayKey();
        } else {
            LogUtil.e("pay key is not null.");
            checkPayInfo();
        }

    }

    private void getPayKey() {
        LogUtil.i("getting pay key...");
        WanRequestHelper.getPayKey(context, PAY_TYPE, new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
                // The response field is chosen by store: one_store_key for OneStore,
                // google_pay_key for Google.
                String key = JsonUtils.getStringValue(response, PAY_TYPE.equals(PayOneStoreImpl.PAY_TYPE) ? "one_store_key" : "google_pay_key");
                if (TextUtils.isEmpty(key)) {
                    // An empty key ends the attempt through payError, which stays silent during
                    // the background check.
                    payError("sever return pay key is null!!");
                    return;
                }
                SpUtil.setPayKey(key);
                payKey = key;
                LogUtil.i("get pay key success");
                checkPayInfo();
            }

            @Override
            public void onHttpError(String error) {
                payError("get pay key error:" + error);
            }
        });


    }

    /**
     * Consumes pending purchases of the current store, then requests an order.
     */
    private void checkPayInfo() {
        if (PAY_TYPE.equals(PayOneStoreImpl.PAY_TYPE)) {
            if (!SdkManager.isOneStoreUseable()) {
                LogUtil.e("current version is not support oneStore pay!!");
                return;
            }

            // The store helper is created once with the key current at that time and reused for
            // later attempts.
            if (oneStorePayImpl == null) {
                oneStorePayImpl = new PayOneStoreImpl(context, payKey);
            }

            // Success and failure of the consumption step both continue to getOrder, so a leftover
            // purchase does not block a new order.
            oneStorePayImpl.checkingAndTake(new OneStoreCheckListener() {
                @Override
                public void onSuccess(List<PurchaseData> list) {
                    oneStorePayImpl.purchaseSeverCheck(list, new OneStoreTakenListener() {
                        @Override
                        public void onSuccess() {
                            getOrder();
                        }

                        @Override
                        public void onError(String msg) {
                            getOrder();
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    getOrder();
                }
            });


        } else {
            if (googlePayImpl == null) {
                googlePayImpl = new PayGoogleImpl(context, payKey);
            }

            googlePayImpl.connectAndCheck(new GooglePayCheckListener() {
                @Override
                public void checkSuccess(List<Purchase> list, List<SkuDetails> skuList) {
                    googlePayImpl.purchaesTaking(list, skuList, new GooglePayTakenListener() {
                        @Override
                        public void onSuccess() {
                            getOrder();
                        }

                        @Override
                        public void onError(String s) {
                            getOrder();
                        }
                    });
                }

                @Override
                public void checkError(String msg) {
                    getOrder();
                }
            });
        }


    }

    private void getOrder() {

        // In the background check the flow ends here, after pending purchases have been handled,
        // without creating an order.
        if (actionType.equals(ACTION_LOGIN_PAY)) {
            return;
        }

        LogUtil.i("getting order...");

        WanRequestHelper.getOrder(context, payInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
                String cut = JsonUtils.getStringValue(response, "cut");
                String orderId = JsonUtils.getStringValue(response, "order_id");
                String url = JsonUtils.getStringValue(response, "pay_url");
                String productId = JsonUtils.getStringValue(response, "product_id");
                LogUtil.i("getting order success.");
                LogUtil.i("orderId :" + orderId);
                LogUtil.i("productId :" + productId);

                dialogDismiss();
                // Web payment is used only when cut is "1" and pay_url is non-empty; for example
                // cut "1" with an empty pay_url still falls through to the store purchase.
                if ("1".equals(cut) && !TextUtils.isEmpty(url)) {
                    LogUtil.i("use url..");
                    openWeb(url);
                } else {
                    if (PAY_TYPE.equals(PayOneStoreImpl.PAY_TYPE)) {
                        oneStorePay(orderId, productId);
                    } else {
                        googlePay(orderId, productId);
                    }
                }

            }

            @Override
            public void onHttpError(String error) {
                LogUtil.i("getting order onHttpError :" + error);
                payError(error);
            }
        });
    }

    /*********************google pay*************************/


    private void googlePay(String orderId, String productId) {

        // Setting pay keeps the background check idle while the Google purchase screen is open.
        actionType = ACTION_PAY;

        googlePayImpl.googlePay(orderId, productId, new GooglePayListener() {
            @Override
            public void onSuccess(Purchase purchase) {
                dialogShow();
                // After the purchase the store is queried again and the returned purchases go to
                // purchaesTaking before success is reported; a failure in either step is reported
                // as a payment error.
                googlePayImpl.connectAndCheck(new GooglePayCheckListener() {
                    @Override
                    public void checkSuccess(List<Purchase> list, List<SkuDetails> skuList) {
                        googlePayImpl.purchaesTaking(list, skuList, new GooglePayTakenListener() {
                            @Override
                            public void onSuccess() {
                                paySuccess();
                            }

                            @Override
                            public void onError(String s) {
                                payError(s);
                            }
                        });
                    }

                    @Override
                    public void checkError(String msg) {
                        payError(msg);
                    }
                });
            }

            @Override
            public void onError(String s) {
                payError(s);
            }
        });
    }


    /**********************one store pay*************************/

    /**
     * one store 支付
     */
    private void oneStorePay(String orderId, String productId) {
        // actionType stays at order here, which still keeps the background check idle; the server
        // check of the purchased items decides between success and error.
        oneStorePayImpl.buy(context, orderId, productId, payInfo.getProductName(), new OneStorePayListener() {
            @Override
            public void onSuccess(List<PurchaseData> list) {
                oneStorePayImpl.purchaseSeverCheck(list, new OneStoreTakenListener() {
                    @Override
                    public void onSuccess() {
                        paySuccess();
                    }

                    @Override
                    public void onError(String msg) {
                        payError(msg);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                payError(msg);
            }
        });
    }


    private void openWeb(String url) {
        dialogDismiss();
        // The token is joined with &, so pay_url is expected to carry a query string already.
        WebActivity.openWebPayView(context, url + "&token=" + SpUtil.getSdkToken(), payInfo);
    }


    /**************************dialog**************************/

    private void dialogShow() {
        // Returning here avoids showing a dialog on an activity that has already been destroyed.
        if (context.isDestroyed()) {
            return;
        }
        // The dialog is built once per instance and reused; the user cannot cancel it, so it stays
        // until a dismiss call.
        if (dialog == null) {
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void paySuccess() {
        // pay_finish lets the background check resume on its next run.
        actionType = ACTION_PAY_FINISH;
        dialogDismiss();
        if (payCallback != null) {
            payCallback.onSuccess();
        }
    }

    public void payError(String msg) {
        LogUtil.e(msg);

        // background check after login: no callback to the game
        if(actionType.equals(ACTION_LOGIN_PAY)) {
            return;
        }

        // Setting pay_finish before the callback lets the background check run again.
        actionType = ACTION_PAY_FINISH;
        dialogDismiss();
        if (payCallback != null) {
            payCallback.onError(msg);
        }
    }

    /***************************offline***************************/
    public void payOffline() {
        // With no stored offline URL nothing is opened and no callback fires.
        String url = SpUtil.getPayOfflineUrl();
        if (TextUtils.isEmpty(url)) {
            LogUtil.i("pay offline url is null...");
            return;
        }
        // The stored value is a path relative to Api.BASE_URL and must already hold a query, since
        // the token is appended with &.
        url = Api.BASE_URL + url + "&token=" + SpUtil.getSdkToken();
        WebActivity.openWebFloatView(context, url);
    }


}
