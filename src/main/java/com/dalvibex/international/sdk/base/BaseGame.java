/*
 * Gives a game one entry point for SDK setup, login, role reporting, payment, analytics events,
 * exit and Activity lifecycle forwarding. Each call checks its arguments and then hands off to an
 * implementation singleton or helper. The only state kept here is the user callback, which
 * setUserCallback must store before login. Calls must go init, then login: login checks
 * InitImpl.isInit(), while role upload, payment and the friends view check LoginImpl's hasLogin
 * flag. Lifecycle methods start and cancel PayImpl's timer task and release payment and sign-in
 * connections.
 */
package com.dalvibex.international.sdk.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.applinks.AppLinkData;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.floatview.FloatManager;
import com.dalvibex.international.sdk.impl.ExitImpl;
import com.dalvibex.international.sdk.impl.InitImpl;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.impl.RoleImpl;
import com.dalvibex.international.sdk.othersdk.AdjustHelper;
import com.dalvibex.international.sdk.othersdk.appsFly.AppsFlyHelper;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.firebase.FirebaseHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GooglePayHelper;
import com.dalvibex.international.sdk.othersdk.navercafe.NaverCafeHelper;
import com.dalvibex.international.sdk.othersdk.onestore.OneStorePayHelper;
import com.dalvibex.international.sdk.permission.PermissionHelper;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ToastUtil;

public class BaseGame {
    /**
     * Passed to LoginImpl on each login; login shows a toast and stops while this is null.
     */
    private UserCallback userCallback; //用户中心回调
    private static BaseGame instance;

    protected BaseGame() {
    }

    /**
     * Builds the shared instance on first call, checking null again inside the class lock so that
     * threads racing past the first check do not each construct one.
     */
    public static BaseGame getInstance() {
        if (instance == null) {
            synchronized (BaseGame.class) {
                if (instance == null) {
                    instance = new BaseGame();
                }
            }
        }
        return instance;
    }

    //初始化SDK
    public void init(final Activity context, InitCallback initCallback) {
        if (context == null) {
            LogUtil.e("init error : context is null");
            return;
        }
        if (initCallback == null) {
            ToastUtil.showShort("init error : initCallback is null");
            return;
        }
        // Reached only with a non-null Activity and callback, so InitImpl never sees either as
        // null from this path.
        InitImpl.getInstance().init(context, initCallback);
    }

    //渠道登录回调
    public void setUserCallback(UserCallback userCallback) {
        this.userCallback = userCallback;
    }

    //渠道登录
    public void login(final Activity context) {
        if (context == null) {
            LogUtil.e("login error : context is null");
            return;
        }
        if (userCallback == null) {
            ToastUtil.showShort("login error : userCallback is null");
            return;
        }
        // The init check comes after the callback check so that this failure can be reported
        // through onLoginError instead of a toast.
        if (!InitImpl.isInit()) {
            userCallback.onLoginError("login error : can't login before sdk init");
            return;
        }
        LoginImpl.getInstance().login(context,userCallback);
    }
    //数据上报：提交角色信息
    public void setRoleInfo(Activity context, String eventType, RoleInfo roleInfo) {
        if (context == null) {
            LogUtil.e("setRoleInfo error : context is null");
            return;
        }
        if (roleInfo == null) {
            ToastUtil.showShort("setRoleInfo error : RoleInfo is null");
            return;
        }
        // Before login, role data is dropped with a toast and RoleImpl is never called; eventType
        // is passed through unchecked and may be null.
        if (!LoginImpl.getInstance().hasLogin) {
            ToastUtil.showShort("setRoleInfo error : you haven't login");
            return;
        }


        RoleImpl.getInstance().upload(context, eventType, roleInfo);
    }

    //渠道注销
    public void logout(Activity context) {
        if (context == null) {
            LogUtil.e("logout error : context is null");
            return;
        }
        // Signs out of Google sign-in first, then calls LoginImpl.logout(), so both run even if
        // the user never signed in through Google.
        GoogleLoginHelper.signOut();
        LoginImpl.getInstance().logout();
    }

    //充值
    public void pay(final Activity context, final PayInfo payInfo, final PayCallback payCallback) {
        if (context == null) {
            LogUtil.e("pay error : context is null");
            return;
        }
        if (payCallback == null) {
            ToastUtil.showShort("pay error : payCallback is null");
            return;
        }
        // The login check runs before the payInfo check, so a logged-out caller passing a null
        // payInfo gets onError rather than the null-payInfo toast.
        if (!LoginImpl.getInstance().hasLogin) {
            payCallback.onError("pay error : u can't pay before sdk login");
            return;
        }
        if (payInfo == null) {
            ToastUtil.showShort("pay error : payInfo is null");
            return;
        }
        // PayImpl is looked up by Activity here, just as onRestart and onStop do when they control
        // its timer task.
        PayImpl.getInstance(context).pay(payInfo, payCallback);
    }


    //facebook接口调用
    public void requestFacebookFriends(Activity context){
        if (context == null) {
            LogUtil.e("FacebookFriends error : context is null");
            return;
        }
        if (!LoginImpl.getInstance().hasLogin) {
            LogUtil.e("FacebookFriends error : u can't pay before sdk login");
            return;
        }
        FacebookSdk.openFacebookFriendsView(context);
    }

    //打开Naver Cafe首页
    public void openNaverHome(Activity context){
        // Only init state is checked; the Activity is not tested for null here, unlike the other
        // entry points.
        if(!InitImpl.isInit()){
            LogUtil.e("hasn't been init!");
            //SDK未初始化
            return;
        }
        // Hides the floating view before opening the home page.
        NaverCafeHelper.setFloatViewVisible(context, false);
        NaverCafeHelper.startHome(context);
    }

    /**
     * 已废弃，不做任何处理
     */
    @Deprecated
    public void eventCount(String adjustId, Bundle bundle, String eventType){
    }

    /**
     * facebook打点
     */
    public void countFaceBookEvent(String eventType, Bundle bundle){
        LogUtil.i("***** cp facebook count  *****");
        LogUtil.i("event: " + eventType);
        // Analytics calls do no checks or login gating; the event name and bundle go straight to
        // the helper.
        FacebookSdk.eventCount(eventType,bundle);
    }
    /**
     * firebase打点
     */
    public void countFirebaseEvent(String eventType, Bundle bundle){
        LogUtil.i("***** cp firebase count *****");
        LogUtil.i("event: " + eventType);

        FirebaseHelper.eventCount(eventType,bundle);
    }
    /**
     * adjust打点
     */
    public void countAdjustEvent(String adjustId, Bundle bundle){
        LogUtil.i("***** cp adjust count *****");
        LogUtil.i("adjustId: " + adjustId);

        AdjustHelper.countEventWithParams(adjustId,bundle);
    }

    public void countAppsFlyerEvent(String eventType, Bundle bundle){
        LogUtil.i("***** cp appsflyer count *****");


        // This helper takes a Map, so the Bundle is converted with JsonUtils.bundleToMap; unlike
        // the other counters, the event name is not logged.
        AppsFlyHelper.eventCount(eventType, JsonUtils.bundleToMap(bundle));
    }


    //退出游戏
    public void exit(Activity context, ExitCallback fqExitCallback) {
        if (context == null) {
            LogUtil.e("exit error : context is null");
            return;
        }
        if (fqExitCallback == null) {
            ToastUtil.showShort("exit error : fqExitCallback is null");
            return;
        }
        ExitImpl.getInstance().exit(context, fqExitCallback);
    }


    //onCreate()建议写在游戏的MainActivity中
    public void onCreate(final Activity context) {
        // Requests phone-state and storage permissions with request code 2, then asks Facebook for
        // deferred app link data, whose completion handler does nothing with the result.
        LogUtil.i("********** onCreate **********");
        //动态权限申请
        PermissionHelper.requestPermission(context,2, Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //FB延迟深度链路
        AppLinkData.fetchDeferredAppLinkData(context,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    }
                });
    }

    public void onRestart(Activity context) {
        LogUtil.i("********** onRestart **********");

        // The timer restarts only for logged-in users, while onStop cancels it every time, so a
        // stop followed by a restart resumes it after login.
        if (LoginImpl.getInstance().hasLogin) {
            PayImpl.getInstance(context).startTimerTask();
        }
    }

    public void onStart(Activity context) {
        LogUtil.i("********** onStart **********");
    }

    public void onPause(Activity context) {
        LogUtil.i("********** onPause **********");
    }


    public void onStop(Activity context) {
        LogUtil.i("********** onStop **********");
        PayImpl.getInstance(context).cancelTimerTask();
    }

    public void onResume(Activity context) {
        LogUtil.i("********** onResume **********");
    }


    /*
     * 游戏最后关闭的调用
     */
    public void onDestroy(Activity context) {
        LogUtil.i("********** onDestroy **********");
        // Removes the floating logo and releases Google Play billing, Google sign-in and OneStore
        // billing connections at final shutdown.
        FloatManager.removeLogoFloatView();//隐藏FLOAT
        GooglePayHelper.disConnect();//谷歌支付断开连接
        GoogleLoginHelper.destroy();//谷歌登录销毁
        OneStorePayHelper.disConnect();//onestore支付断开连接
    }

    /*
     * 回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("********** onActivityResult **********");
        // Both payment helpers receive every result with its request code, so each must pick out
        // its own codes.
        GooglePayHelper.onPayResult(requestCode, resultCode, data);//谷歌支付
        OneStorePayHelper.onActivityResult(requestCode, resultCode, data);//OneStore支付
    }

}
