/*
 * A static facade that forwards game lifecycle, account, payment and analytics calls to one
 * GameSDKInterface implementation. That implementation is loaded by reflection from the class
 * named in the "sdk_class_name" manifest meta-data. initInstance creates it once and caches it in
 * _instance. init and init2 call initInstance first, and they must run before login, auth, logout,
 * switchAccount, quitGame, killGame, pay, userCenter, extFunc and onWindowFocusChanged, which use
 * _instance without a null check. The other forwards do nothing while there is no instance. The
 * SDK type and push credentials come from the implementation when it returns non-empty values, and
 * otherwise from defaults or manifest meta-data.
 */
package com.velvato.game.sdks;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velvato.game.GameActivity;
import com.iflytek.cloud.SpeechUtility;

import java.util.List;

public class GameSDKManager {

    public static final String MIPUSH_TAG = "com.xiaomi.mipushdemo";
    /**
     * The six-character default, kept unless setSDKType replaces it.
     */
    private static String _SDKType = "000064";

    /**
     * Stays null until initInstance manages to load the configured class.
     */
    private static GameSDKInterface _instance = null;

    public static Application MyApp = null;

    public static void init() {
        initInstance();
        _instance.init();
    }

    /**
     * The speech utility is created on GameActivity.This, so the activity must exist before init2
     * is called.
     */
    public static void init2(Bundle savedInstanceState) {
        initInstance();
        SpeechUtility.createUtility(GameActivity.This, "appid=YOUR_IFLYTEK_APPID");
        _instance.init2(savedInstanceState);
    }

    public static void login() {
        _instance.login();
    }

    public static void auth(final String userInfo) {
        _instance.auth(userInfo);
    }

    public static void logout() {
        _instance.logout();
    }

    public static void switchAccount() {
        _instance.switchAccount();
    }

    public static void quitGame(String args) {
        _instance.quitGame(args);
    }

    public static void killGame() {
        _instance.killGame();
    }

    public static void pay(String params) {
        _instance.pay(params);
    }

    /**
     * From here on, each forward checks for an instance and does nothing while none is loaded.
     */
    public static void pause() {
        if (null != _instance) {
            _instance.pause();
        }
    }

    public static void resume() {
        if (null != _instance) {
            _instance.resume();
        }
    }

    public static void stop() {
        if (null != _instance) {
            _instance.stop();
        }
    }

    public static void start() {
        if (null != _instance) {
            _instance.start();
        }
    }

    public static void restart() {
        if (null != _instance) {
            _instance.restart();
        }
    }

    public static void finish() {
        if (null != _instance) {
            _instance.finish();
        }
    }

    public static void destroy() {
        if (null != _instance) {
            _instance.destroy();
        }
    }

    public static void configurationChanged(Configuration newConfig) {
        if (null != _instance) {
            _instance.configurationChanged(newConfig);
        }
    }

    public static void saveInstanceState(Bundle outState) {
        if (null != _instance) {
            _instance.saveInstanceState(outState);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != _instance) {
            _instance.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != _instance) {
            _instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void backPressed() {
        if (null != _instance) {
            _instance.backPressed();
        }
    }

    public static void onNewIntent(Intent intent) {
        if (null != _instance) {
            _instance.onNewIntent(intent);
        }
    }

    public static void enterScene(String params) {
        if (null != _instance) {
            _instance.enterScene(params);
        }
    }

    public static void setGoodsCode(String params){
        if (null != _instance) {
            _instance.setGoodsCode(params);
        }
    }

    public static void payFeedback(String params) {
        if (null != _instance) {
            _instance.payFeedback(params);
        }
    }

    public static void createRole(String params) {
        if (null != _instance) {
            _instance.createRole(params);
        }
    }

    public static void roleUpgrade(String params) {
        if (null != _instance) {
            _instance.roleUpgrade(params);
        }
    }

    public static void uploadScore(String appId, String params) {
        if (null != _instance) {
            _instance.uploadScore(appId, params);
        }
    }

    public static void loginStastic(String value) {
        if (null != _instance) {
            _instance.loginStastic(value);
        }
    }

    public static void realNameRegister() {
        if (null != _instance) {
            _instance.realNameRegister();
        }
    }

    public static void setUid(String params) {
        if (null != _instance) {
            _instance.setUid(params);
        }
    }

    /**
     * Pads shorter types on the left to six characters: "64" takes "000000".substring(0, 4) =
     * "0000" and becomes "000064". Types of six or more characters are kept unchanged.
     */
    public static void setSDKType(String type) {
        // left-pad the type with zeros to six characters
        if (type.length() < 6) {
            _SDKType = "000000".substring(0, 6 - type.length()) + type;
        } else {
            _SDKType = type;
        }


        // The implementation is loaded here if needed so that its own non-empty type, when
        // present, overrides the padded value.
        if (_instance == null) {
            initInstance();
        }

        if(null != _instance && !TextUtils.isEmpty(_instance.getSdkType())) {
            _SDKType = _instance.getSdkType();
        }
    }

    public static String getSDKType() {
        return _SDKType;
    }

    /**
     * Falls back to the "mipush_appkey" meta-data with every "mipush_" occurrence removed, so
     * "mipush_123" gives "123". The implementation's key wins whenever it is non-empty.
     */
    public static String getPushKey() {
        if(null != _instance) {
            String key = _instance.getPushKey();
            if(null != key && !key.isEmpty()) {
                return key;
            }
        }

        return GameActivity.getMetaValue("mipush_appkey").replace("mipush_","");
    }

    /**
     * Same fallback rule as getPushKey, applied to the "mipush_appid" meta-data.
     */
    public static String getPushAppId() {
        if(null != _instance) {
            String key = _instance.getPushAppId();
            if(null != key && !key.isEmpty()) {
                return key;
            }
        }

        return GameActivity.getMetaValue("mipush_appid").replace("mipush_","");
    }

    public static void userCenter() {
        _instance.userCenter();
    }

    public static void extFunc(String func, String params) {
        _instance.extFunc(func, params);
    }

    public static void onWindowFocusChanged(boolean bFocus) {
        _instance.onWindowFocusChanged(bFocus);
    }

    /**
     * Reads the class name from meta-data on every call but creates the object only when _instance
     * is null. Any failure, such as a missing name, a missing class or a type that is not a
     * GameSDKInterface, is logged and returns null, which leaves _instance null.
     */
    public static GameSDKInterface initInstance() {
        Log.d("Unity","initInstance now....");
        String sdk = GameActivity.getMetaValue("sdk_class_name");

        try {
            if (_instance == null) {
                // The class needs an accessible no-argument constructor for newInstance.
                _instance = (GameSDKInterface)Class.forName(sdk).newInstance();
            }

            return _instance;
        }catch (Exception e) {
            Log.d("Unity","enterScene excetion:" + sdk + "," + e.toString());
        }

        return null;
    }

    /**
     * Returns null for a null context or key, and "" when the meta-data or the key is absent;
     * otherwise it returns the value's text, so an integer entry 5 yields "5".
     */
    public static String getMetaValue(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }

        Object value = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai != null ? ai.metaData : null;
            if (bundle != null) {
                Object object = bundle.get(key);
                if (object != null) {
                    value = object.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Unity", "get meta:" + key + " error:");
        }

        if (value != null) {
            Log.d("Unity", "get meta:" + key + " :" + value);
        }
        Log.d("Unity", "get meta:" + key + " :" + value);

        return (value == null) ? "" : value.toString();
    }

    /**
     * True only when the current pid is listed among the running processes under a name equal to
     * the package name, which is the main process; any process with a different name gives false.
     */
    private static boolean shouldInit(Application context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

}
