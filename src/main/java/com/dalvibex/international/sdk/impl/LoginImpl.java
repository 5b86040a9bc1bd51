/*
 * Runs the account login through one shared instance: login() makes sure a cached SDK token
 * exists, fetching one over HTTP behind a blocking progress dialog if needed, then opens a web
 * login page built from that token. The result comes back through the public loginSuccess,
 * loginFailed and logoutSuccess methods, which set hasLogin and forward to the UserCallback saved
 * by the latest login call. A successful login starts PayImpl's periodic purchase check and may
 * fetch floating icon data; logout stops that check and signs out of the third-party sessions.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.dalvibex.international.sdk.bean.FloatInfo;
import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.floatview.FloatImageDownload;
import com.dalvibex.international.sdk.floatview.FloatManager;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GooglePayHelper;
import com.dalvibex.international.sdk.othersdk.onestore.OneStorePayHelper;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

public class LoginImpl {

    private static LoginImpl instance;

    private LoginImpl() {
    }

    /**
     * Double-checked locking builds the instance once, so every caller shares the same context and
     * callback fields.
     */
    public static LoginImpl getInstance() {
        if (instance == null) {
            synchronized (LoginImpl.class) {
                if (instance == null) {
                    instance = new LoginImpl();
                }
            }
        }
        return instance;
    }

    private Activity context;
    private UserCallback loginCallback;
    private ProgressDialog dialog;
    public boolean hasLogin = false;


    public void login(Activity context, UserCallback loginCallback) {
        // Context and callback are stored before the loading check, so even a call rejected as
        // busy replaces the callback that the pending login reports to.
        this.context = context;
        this.loginCallback = loginCallback;
        //有loading时阻止操作
        if (isLoading) {
            LogUtil.i("is loading return");
            return;
        }
        isFacebook = false;

        isLoading = true;

        // An empty cached token means none was fetched yet or setTokenInVail cleared it, so one is
        // requested first; otherwise the cached token is reused.
        if (TextUtils.isEmpty(SpUtil.getSdkToken())) {
            LogUtil.i("login getToken");
            getToken();
        } else {
            LogUtil.i("login");
            startLogin();
        }
    }

    private void getToken() {
        WanRequestHelper.getToken(context, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setCancelable(false);
                }
                dialog.show();
            }

            @Override
            public void onHttpSuccess(String response) {
                SpUtil.setSdkToken(JsonUtils.getStringValue(response, "token"));
                //开始登陆
                startLogin();
            }

            @Override
            public void onHttpError(String error) {
                loginFailed("get token failed :" + error);
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                // Clearing the flag and dropping the dialog reference lets a later login call
                // proceed and build a fresh dialog for its own context.
                isLoading = false;
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    private boolean isLoading = false;
    public static boolean isFacebook = false;

    private void startLogin() {
        // The flag is cleared before the web page opens, so login can be called again while that
        // page is showing.
        isLoading = false;
        String sdkToken = SpUtil.getSdkToken();
        LogUtil.i("token loaded");
        String url = Api.URL_SDK_HOME + sdkToken;
        WebActivity.openWebLoginView(context, url);
    }

    public void setTokenInVail() {
        SpUtil.setSdkToken(null);
        logout();
    }

    public void logout() {
        PayImpl.getInstance(context).destroyTimerTask();
        logoutSuccess();
    }


    private void getFloatData() {
        WanRequestHelper.getFloatIcon(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(String response) {
                final FloatInfo floatInfo = new FloatInfo(response);
                if (floatInfo.isShowFloat()) {
                    new FloatImageDownload(floatInfo.getAllImgList(), new FloatImageDownload.OnDownLoadFinishBack() {
                        @Override
                        public void onFinish() {
                            // The download callback is posted to the UI thread so the floating
                            // view is created on the main thread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FloatManager.createLogoFloatView(context, floatInfo);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onHttpError(String error) {
                LogUtil.e("get float icon error :" + error);
            }
        });
    }


    /***********************login callback****************************/

    public void loginSuccess(UserInfo info, boolean showFloat) {
        hasLogin = true;
        loginCallback.onLoginSuccess(info);
        if (showFloat) {
            getFloatData();
        }
        // Emptying the stored pay key makes the next startPay fetch a fresh key from the server.
        SpUtil.setPayKey("");
        // Starts the background purchase check, which runs at once and then every 180 seconds for
        // the Google and OneStore store types.
        PayImpl.getInstance(context).startTimerTask();
    }

    public void loginFailed(String msg) {
        hasLogin = false;
        if (loginCallback != null) {
            loginCallback.onLoginError(msg);
        }
    }

    public void logoutSuccess() {
        hasLogin = false;
        // The floating icon, the Facebook and Google sessions and both billing connections are
        // torn down before the game is notified.
        FloatManager.removeLogoFloatView();
        FacebookSdk.logout();
        GoogleLoginHelper.signOut();
        GooglePayHelper.disConnect();
        OneStorePayHelper.disConnect();
        if (loginCallback != null) {
            loginCallback.onLogout();
        }
    }
}
