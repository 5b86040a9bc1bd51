/*
 * Bridges a Unity game to the WanGame SDK on Android: Unity calls the overridden methods, which
 * forward login, logout, payment, role reports, exit and activity lifecycle events to WanGame, and
 * send analytics events through three channels. Most calls are posted to the UI thread of the
 * activity captured at construction, while extFunc and the lifecycle forwarders run on whatever
 * thread calls them. Role state parsed from JSON by createRole, enterScene and roleUpgrade is kept
 * in instance fields and read back by getRoleInfo, so payment and role reports carry the most
 * recently received values. init2 must run before login or pay, because it calls WanGame onCreate
 * and init and installs the user callback that hands login results back to Unity.
 */
package com.velvato.game.sdks;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.widget.Toast;

import com.velvato.game.GameActivity;
import com.velvato.game.HaoyueUtils;
import com.unity3d.player.UnityPlayer;
import com.dalvibex.international.sdk.WanGame;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.impl.RoleImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDK extends GameSDKInterface {
    /**
     * Log tag used by showLog and by the error logs in the JSON parsing catch blocks.
     */
    private final String TAG = "Unity";
    /**
     * Captured once, when this GameSDK is constructed, and used for every UI-thread post and every
     * WanGame call that needs an activity.
     */
    private Activity activity = GameActivity.This;
    /**
     * Role fields start as empty strings, level 1 and server 0, and keep those values until
     * createRole, enterScene or roleUpgrade parses a payload; getRoleInfo reads them as they
     * stand.
     */
    String roleId = "";
    String roleName = "";
    int roleLevel = 1;
    int serverId = 0;
    String serverName = "";

    //监控使用
    int diamond = 0;
    /**
     * Monitoring values are also overwritten by each role payload; vipLevel is set as well by the
     * VipUp branch of extFunc.
     */
    String guildName = "";
    int vipLevel = 0;
    int regTime = 0;
    /**
     * Starts true and is cleared by the first LoginPage call to extFunc, so Login_page is sent at
     * most once for each GameSDK instance.
     */
    private boolean LoginPage = true;
    /**
     * 固定接口
     */

    /**
     * 初始化SDK接口实现，由应用提供，将被 unity 的资源调用
     */
    @Override
    public void init() {
        // Reports success to Unity straight after super.init without waiting on WanGame, whose own
        // init runs in init2 and only logs its result.
        super.init();
        showLog("---init---");
        showLog("初始化成功");
        // Sends "1_success" to the Unity object "driver" through its SDKKitOnResponse method.
        UnityPlayer.UnitySendMessage("driver", "SDKKitOnResponse", "1_success");
    }

    /**
     * 初始化SDK接口实现(无初始化返回)，由应用提供，将被 unity 的资源调用
     *
     * @param savedInstanceState
     */
    @Override
    public void init2(Bundle savedInstanceState) {
        // savedInstanceState is not read; all SDK setup is posted to the UI thread in a fixed
        // order: lifecycle onCreate, init, user callback, then permission events.
        showLog("---OnCreate---");
        // Because the work is posted, init2 returns before any of it runs, so anything that needs
        // the SDK ready must not assume it is set up once init2 returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //SDK生命周期处理
                WanGame.getInstance().onCreate(activity);

                //设置SDK初始化回调事件
                WanGame.getInstance().init(activity, new InitCallback() {
                    // Init success and failure are only logged; nothing is reported back to Unity
                    // from this callback.
                    @Override
                    public void onSuccess() {
                        showLog("init Success");
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showLog("init Error : " + errorMsg);
                    }
                });

                //设置SDK用户回调
                WanGame.getInstance().setUserCallback(new UserCallback() {
                    // Installed once here; login() relies on this callback to deliver the result,
                    // so calling login before init2 leaves the result without this handler.
                    @Override
                    public void onLoginSuccess(UserInfo userInfo) {
                        String uid = userInfo.getUid();
                        String sign = userInfo.getSign();
                        String timeStamp = userInfo.getTimeStamp();
                        // The sign is left out of this log line but is still passed on to Unity
                        // below.
                        String loginInfo = "uid:" + uid + "\ntimeStamp:" + timeStamp;
                        showLog("登录成功，loginInfo:" + loginInfo);

                        //向unity发送玩家登录信息，之后需要去服务器去验证
                        HaoyueUtils.unitySendLoginInfo(uid, sign,timeStamp);
                    }

                    // Login failure and logout are only logged, so Unity is not told about either
                    // from here.
                    @Override
                    public void onLoginError(String errorMsg) {
                        showLog("登录失败，onLoginError : " + errorMsg);
                    }

                    @Override
                    public void onLogout() {
                        showLog("登出，onLogout");
                    }
                });
                // Runtime permission checks exist only from API 23; on older devices none of the
                // three permission events are sent from init2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    int locationResult = PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                    // Each event fires again on every init2 call and
                    // every permission result, so it can repeat.
                    if (locationResult == PermissionChecker.PERMISSION_GRANTED){
                        showLog("--TJ111111:--Location_permission");
                        updateInfo("jt7f5t","Location_permission","Location_permission",null);
                    }
                    int writeStorageResult = PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int readStorageResult = PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                    // Storage counts as granted when either read or write is granted, for example
                    // write denied and read granted still sends the event.
                    if (writeStorageResult == PermissionChecker.PERMISSION_GRANTED || readStorageResult == PermissionChecker.PERMISSION_GRANTED){
                        showLog("--TJ111111:--Storage_permission");
                        updateInfo("4yxgk7","Storage_permission","Storage_permission",null);
                    }
                    int phoneStateResult = PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
                    if (phoneStateResult == PermissionChecker.PERMISSION_GRANTED){
                        showLog("--TJ111111:--Call_permission");
                        updateInfo("y38522","Call_permission","Call_permission",null);
                    }
                }
            }
        });
    }

    /**
     * 登录接口实现，由应用提供，将被 unity 的资源调用
     */
    @Override
    public void login() {
        showLog("---login---");
        // Login runs on the UI thread; the outcome comes back through the UserCallback set in
        // init2, not through a return value.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WanGame.getInstance().login(activity);
            }
        });

    }

    /**
     * 登出接口实现，由应用提供，将被 unity 的资源调用
     */
    @Override
    public void logout() {
        showLog("---logout---");
        // Logout result arrives only as onLogout in the user callback, which just logs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WanGame.getInstance().logout(activity);
            }
        });

    }

    /**
     * 执行SDK支付
     *
     * @param data 需要的支付参数，由json传入
     */
    @Override
    public void pay(final String data) {
        showLog("---pay---");
        // Payload parsing and the pay call run on the UI thread, so pay returns before the JSON is
        // checked.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every key read below is required: getString and getInt throw JSONException
                    // on a missing key or a value that cannot be converted, which goes to the
                    // catch block and no payment starts.
                    JSONObject dataObject = new JSONObject(data);
                    String productId = dataObject.getString("goodsCode");//商品Id： 对应美金
                    String order = dataObject.getString("orderId");// 游戏订单号
                    // amount is in cents, so 799 would mean 7.99.
                    int money = dataObject.getInt("amount");// 元宝充值金额 分为单位
                    String productNum = dataObject.getString("productNum");// 元宝数量
                    String productName = dataObject.getString("productName");// 商品名称
                    // These role and server values are locals read from the payload and only feed
                    // the log line and extParam; the PayInfo role data comes from the fields via
                    // getRoleInfo.
                    String roleId = dataObject.getString("roleId");// 角色 id
                    String roleName = dataObject.getString("roleName");// 角色名称
                    int roleLevel = dataObject.getInt("roleLevel");// 角色等级
                    String serverId = dataObject.getString("serverId");// 服务器 id
                    String serverName = dataObject.getString("serverName");// 服务器名
                    // The pass-through string joins SDK type, role id and server id with
                    // underscores, for example role "1001" on server "7" gives "<sdk
                    // type>_1001_7".
                    String extParam = GameSDKManager.getSDKType()+"_"+roleId+"_"+serverId; //自定义透传参数
                    String price = String.valueOf((float)money/100);
                    Log.e(TAG, "支付参数->productId:" + productId +",order:" +order+",amount:" +money+",productNum:" +productNum+",productName:" +productName+",roleId:" +roleId+",roleName:" +roleName+",roleLevel:" +roleLevel+",serverId:" +serverId+",serverName:" +serverName+",extParam:" +extParam);
                    // The final price string is fixed per product id, for example
                    // "funny.shtx.8usd" gives "7.99" and "funny.shtx.5usd" gives "4.99".
                    switch (productId) {
                        case "funny.shtx.1usd":
                            price="0.99";
                            break;
                        case "funny.shtx.3usd":
                            price="2.99";
                            break;
                        case "funny.shtx.8usd":
                            price="7.99";
                            break;
                        case "funny.shtx.15usd":
                            price="14.99";
                            break;
                        case "funny.shtx.30usd":
                            price="29.99";
                            break;
                        case "funny.shtx.50usd":
                            price="49.99";
                            break;
                        case "funny.shtx.100usd":
                            price="99.99";
                            break;
                        case "funny.shtx.5usd":
                            price="4.99";
                            break;
                        case "funny.shtxhj.4usd":
                            price="3.99";
                            break;
                        case "funny.shtxmj.9usd":
                            price="8.99";
                            break;
                        case "funny.shtxfl.16usd":
                            price="15.99";
                            break;
                        case "funny.shtxtz.95usd":
                            price="94.99";
                            break;
                        // An unknown product id shows a short toast and returns before any PayInfo
                        // is built, so no payment is started and nothing is reported to Unity.
                        default:
                            Toast.makeText(activity, "商品ID错误", Toast.LENGTH_SHORT).show();
                            return;
                    }
                    showLog("price=" + price);
                    //封装下单参数
                    PayInfo payInfo = new PayInfo();
                    payInfo.setExtraInfo(extParam);                          //游戏方定约返回参数
                    payInfo.setMoney(price);                                 //商品价格
                    payInfo.setProductId(productId);                         //商品ID
                    payInfo.setProductName(productName);
                    payInfo.setDesc(productName);                            //商品描述
                    // Role info reflects the last createRole, enterScene or roleUpgrade payload,
                    // not the role fields inside this pay payload.
                    payInfo.setRoleInfo(getRoleInfo());                           //角色信息

                    // The callback runs after the purchase finishes; productId is captured from
                    // the enclosing run method.
                    WanGame.getInstance().pay(activity, payInfo, new PayCallback() {
                        @Override
                        public void onSuccess() {
                            showLog("paySuccess");
                                // Only three product ids send a purchase event on success; every
                                // other successful purchase is just logged.
                                if (productId.equals("funny.shtx.5usd")){
                                    showLog("--TJ:--Purchase_monthcard");
                                    updateInfo("7rcyno","Purchase_monthcard","Purchase_monthcard",null);
                                }else if (productId.equals("funny.shtx.8usd")){
                                    showLog("--TJ:--Purchase7.99");
                                    updateInfo("6ofo1w","Purchase_8","Purchase_8",null);
                                }else if (productId.equals("funny.shtx.30usd")){
                                    showLog("--TJ:--Purchase29.99");
                                    updateInfo("hirtsf","Purchase_30","Purchase_30",null);
                                }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            // Pay errors are logged only; Unity hears nothing of the failure from
                            // here.
                            showLog("payError : " + errorMsg);
                        }
                    });
                } catch (JSONException e) {
                    Log.e(TAG, "支付数据解析异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Builds a fresh RoleInfo on each call from the shared fields, turning numbers into strings.
     */
    public RoleInfo getRoleInfo(){
        //封装当前游戏角色数据用于上报
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setBalance(String.valueOf(diamond));                   //玩家元宝钻石数量
        roleInfo.setCreateTime(String.valueOf(regTime));               //角色创建时间
        // Level time is the current Unix time in seconds, not a stored upgrade time, for example
        // 1,234,567 ms gives "1234".
        roleInfo.setLevelTime(String.valueOf(System.currentTimeMillis() / 1000)); //角色升级时间
        roleInfo.setPartyName(guildName);                             //公会名称
        roleInfo.setRoleId(roleId);                                   //角色 id
        roleInfo.setRoleLevel(String.valueOf(roleLevel));             //角色等级
        roleInfo.setRoleName(roleName);                               //角色名
        roleInfo.setVip(String.valueOf(vipLevel));                    //角色 vip
        roleInfo.setZoneId(String.valueOf(serverId));                 //服务器 id
        roleInfo.setZoneName(serverName);                             //服务器名
        return roleInfo;
    }
    /**
     * 上传角色信息
     */
    public void roleInfoUp(String roleEventType) {
        // Called from the UI-thread runnables of the three role methods after the fields are
        // updated, so the report carries the new values.
        WanGame.getInstance().setRoleInfo(activity, roleEventType, getRoleInfo());
    }

    /**
     * 创建角色
     *
     * @param data
     */
    @Override
    public void createRole(final String data) {
        showLog("---createRole---");
        // The fields are written on the UI thread, the same thread that pay reads them on through
        // getRoleInfo.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fields are assigned one at a time in this order, so if a later key is
                    // missing the earlier fields keep their new values and no role report is sent.
                    JSONObject dataObject = new JSONObject(data);
                    roleId = dataObject.getString("roleId");                      //角色ID
                    roleName = dataObject.getString("roleName");                    //角色名称
                    // The level key here is "level", while pay reads "roleLevel".
                    roleLevel = dataObject.getInt("level");                              //角色等级

                    serverId = dataObject.getInt("serverId");                 //服务器ID
                    serverName = dataObject.getString("serverName");               //服务器名称
                    diamond = dataObject.getInt("diamond");                    //当前玩家钻石数量
                    guildName = dataObject.getString("guildName");                 //公会名称
                    vipLevel = dataObject.getInt("vipLevel");                    //vip等级
                    regTime = dataObject.getInt("regTime");                     //注册时间,秒就可以了
                    showLog("createRole->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel + ",serverId:" + serverId + ",serverName:" + serverName + ",diamond:" + diamond + ",vipLevel:" + vipLevel + ",regTime:" + regTime + ",guildName:" + guildName);
                    // The create report goes out before the Create_player analytics event; both
                    // are skipped if parsing throws.
                    roleInfoUp(RoleImpl.TYPE_ROLE_CREATE);
                    updateInfo("z5en46","Create_player","Create_player",null);
                } catch (JSONException e) {
                    Log.e(TAG, "创建角色异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 进入游戏
     *
     * @param data
     */
    @Override
    public void enterScene(final String data) {
        showLog("---enterScene---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same required keys and field order as createRole; a missing key stops the
                    // update part way and skips the enter report.
                    JSONObject dataObject = new JSONObject(data);
                    roleId = dataObject.getString("roleId");                      //角色ID
                    roleName = dataObject.getString("roleName");                    //角色名称
                    roleLevel = dataObject.getInt("level");                              //角色等级

                    serverId = dataObject.getInt("serverId");                 //服务器ID
                    serverName = dataObject.getString("serverName");                     //服务器名称
                    diamond = dataObject.getInt("diamond");                    //当前玩家钻石数量
                    guildName = dataObject.getString("guildName");                 //公会名称
                    vipLevel = dataObject.getInt("vipLevel");                    //vip等级
                    regTime = dataObject.getInt("regTime");                     //注册时间
                    showLog("enterScene->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel + ",serverId:" + serverId + ",serverName:" + serverName + ",diamond:" + diamond + ",vipLevel:" + vipLevel + ",regTime:" + regTime + ",guildName:" + guildName);
                    // Reports an enter event; no analytics event is sent for entering a scene
                    // here.
                    roleInfoUp(RoleImpl.TYPE_ROLE_ENTER);
                } catch (JSONException e) {
                    Log.e(TAG, "进入游戏异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 角色升级
     *
     * @param data
     */
    @Override
    public void roleUpgrade(final  String data) {
        showLog("---roleUpgrade---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same required keys as createRole, and the same part-way update if one is
                    // missing.
                    JSONObject dataObject = new JSONObject(data);
                    roleId = dataObject.getString("roleId");                      //角色ID
                    roleName = dataObject.getString("roleName");                    //角色名称
                    roleLevel = dataObject.getInt("level");                              //角色等级

                    serverId = dataObject.getInt("serverId");                 //服务器ID
                    serverName = dataObject.getString("serverName");                     //服务器名称
                    diamond = dataObject.getInt("diamond");                    //当前玩家钻石数量
                    guildName = dataObject.getString("guildName");                 //公会名称
                    vipLevel = dataObject.getInt("vipLevel");                    //vip等级
                    regTime = dataObject.getInt("regTime");                     //注册时间
                    showLog("roleUpgrade->roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel + ",serverId:" + serverId + ",serverName:" + serverName + ",diamond:" + diamond + ",vipLevel:" + vipLevel + ",regTime:" + regTime + ",guildName:" + guildName);
                    // The level-up report is sent for every upgrade; the milestone events below
                    // are extra.
                    roleInfoUp(RoleImpl.TYPE_ROLE_LEVEL_UP);
                    // Milestones match exact levels only, so a jump from 29 straight to 31 sends
                    // no Level_30 event.
                    if (roleLevel==30){
                        showLog("--TJ:--roleLevel"+roleLevel);
                        Bundle bundle = new Bundle();
                        // The level goes to the third channel as a string under fb_level; the
                        // other two channels get no parameters.
                        bundle.putString("fb_level", String.valueOf(roleLevel));
                        updateInfo("f1ofe7", "Level_30", "fb_mobile_level_achieved", bundle);
                    }else if (roleLevel==50){
                        showLog("--TJ:--roleLevel"+roleLevel);
                        Bundle bundle = new Bundle();
                        bundle.putString("fb_level", String.valueOf(roleLevel));
                        updateInfo("1fxskd", "Level_50", "fb_mobile_add_to_cart", bundle);
                    }else if (roleLevel==60){
                        showLog("--TJ:--roleLevel"+roleLevel);
                        updateInfo("t91oa1","Level_60","Level_60",null);
                    }else if (roleLevel==70){
                        showLog("--TJ:--roleLevel"+roleLevel);
                        updateInfo("f3vplh","Level_70","Level_70",null);
                    }else if (roleLevel==85){
                        showLog("--TJ:--roleLevel"+roleLevel);
                        updateInfo("pc3c7v","Level_85","Level_85",null);
                    }else if (roleLevel==100){
                        showLog("--TJ:--roleLevel"+roleLevel);
                        updateInfo("g1ksj3","Level_100","Level_100",null);
                    }else if (roleLevel==150){
                        showLog("--TJ:--roleLevel"+roleLevel);
                        updateInfo("xqxf15","Level_150","Level_150",null);
                    }else if (roleLevel==200){
                        showLog("--TJ:--roleLevel"+roleLevel);
                        updateInfo("x7xgjg","Level_200","Level_200",null);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "角色升级异常->data:" + data);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One milestone fans out to three analytics calls: token to the first, name to the second, and
     * content with the optional bundle to the third.
     */
    private void updateInfo(String token,String name,String content,Bundle bundle) {
        WanGame.getInstance().countAdjustEvent(token,null);   //adjust事件上报
        WanGame.getInstance().countFirebaseEvent(name,null);  //firebase事件上报
        WanGame.getInstance().countFaceBookEvent(content,bundle);     //facebook事件上报
    }

    /**
     * 拓展接口实现
     */
    @Override
    public void extFunc(String type, String jsonData) {
        // Unlike the other Unity entry points this runs on the calling thread without a UI-thread
        // post; an unknown type falls through to default and does nothing.
        showLog("--extFunc:type:" + type);
        switch (type) {
            // The only two branches that open SDK screens rather than send analytics events.
            case "Cafe":
                showLog("--TJ:--Cafe");
                WanGame.getInstance().openNaverHome(activity);
                break;
            case "FBShare":
                showLog("--TJ:--FBShare");
                WanGame.getInstance().requestFacebookFriends(activity);
                break;
            case "UpdateLoading":
                showLog("--TJ:"+type);
                updateInfo("ukwyhr","Update_loading","Update_loading",null);
                break;
            case "UpdateFinish":
                showLog("--TJ:"+type);
                updateInfo("9fehjt","Finish_update","Finish_update",null);
                break;
            case "LoginPage":
                // The guard stops repeated LoginPage calls from sending the event again within
                // this instance.
                if (LoginPage){
                    LoginPage=false;
                    showLog("--TJ:--LoginPage");
                    updateInfo("femn77","Login_page","Login_page",null);
                }
                break;
            case "VipUp":
                try {
                    // jsonData must hold an integer vipLevel; a parse failure is logged and the
                    // stored vipLevel keeps its old value.
                    JSONObject dataObject = new JSONObject(jsonData);
                    // Writes the shared field, so later getRoleInfo calls report this VIP level
                    // even without a new role payload.
                    vipLevel=dataObject.getInt("vipLevel");
                    showLog("--TJ:--vipLevel"+vipLevel);
                    // Only levels 1 to 5, 7, 10 and 12 send events; other levels such as 6 update
                    // the field and send nothing.
                    if (vipLevel==1){
                        updateInfo("80ump0","VIP1","fb_mobile_spent_credits",null);
                    }else if (vipLevel==2){
                        updateInfo("t1kjme","VIP2","fb_mobile_add_to_wishlist",null);
                    }else if (vipLevel==3){
                        updateInfo("u0led7","VIP3","fb_mobile_search",null);
                    }else if (vipLevel==4){
                        updateInfo("d2bhwe","VIP4","VIP4",null);
                    }else if (vipLevel==5){
                        updateInfo("e47s5p","VIP5","VIP5",null);
                    }else if (vipLevel==7){
                        updateInfo("23dpzw","VIP7","VIP7",null);
                    }else if (vipLevel==10){
                        updateInfo("dcxqt9","VIP10","VIP10",null);
                    }else if (vipLevel==12){
                        updateInfo("fbhiz2","VIP12","VIP12",null);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "角色vip异常->data:" + jsonData);
                    e.printStackTrace();
                }
                break;
            case "Mins":
                try {
                    JSONObject dataObject = new JSONObject(jsonData);
                    // Only the exact values 10, 30, 60, 90, 120 and 180 send an event; any other
                    // value, such as 45, is logged only.
                    int mins=dataObject.getInt("mins");
                    showLog("--TJ:--mins:"+mins);
                    if (mins==10){
                        updateInfo("87zm4p","Online_15mins","Online_15mins",null);
                    }else if (mins==30){
                        updateInfo("ubw1u8","Online_30mins","Online_30mins",null);
                    }else if (mins==60){
                        updateInfo("v7pbrp","Online_45mins","Online_45mins",null);
                    }else if (mins==90){
                        updateInfo("eiqk7x","Online_60mins","Online_60mins",null);
                    }else if (mins==120){
                        updateInfo("vc464o","Online_75mins","Online_75mins",null);
                    }else if (mins==180){
                        updateInfo("3ehh8a","Online_90mins","Online_90mins",null);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "在线时长异常->data:" + jsonData);
                    e.printStackTrace();
                }
                break;
            case "Daily":
                try {
                    JSONObject dataObject = new JSONObject(jsonData);
                    // Only exact activity values 30, 60, 90, 120, 150 and 200 send an event;
                    // others are logged only.
                    int daily=dataObject.getInt("daily");
                    showLog("--TJ:--daily:"+daily);
                    if (daily==30){
                        updateInfo("881m5h","active_level30","active_level30",null);
                    }else if (daily==60){
                        updateInfo("m2jq2g","active_level60","active_level60",null);
                    }else if (daily==90){
                        updateInfo("y4exb0","active_level90","active_level90",null);
                    }else if (daily==120){
                        updateInfo("xcxy6x","active_level120","active_level120",null);
                    }else if (daily==150){
                        updateInfo("z59z5p","active_level150","active_level150",null);
                    }else if (daily==200){
                        updateInfo("att0kx","active_level200","active_level200",null);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "活跃度异常->data:" + jsonData);
                    e.printStackTrace();
                }
                break;
            case "Fight4":
                showLog("--TJ:--Fight4");
                updateInfo("son3vv","CE_40w","CE_40w",null);
                break;
            case "Fight6":
                showLog("--TJ:--Fight6");
                updateInfo("pykiau","CE_60w","CE_60w",null);
                break;
            case "Login3":
                showLog("--TJ:--Login3");
                updateInfo("i2hy06","Login_3days","Login_3days",null);
                break;
            case "Login5":
                showLog("--TJ:--Login5");
                updateInfo("pevj6z","Login_5days","Login_5days",null);
                break;
            case "Login8":
                showLog("--TJ:--Login8");
                updateInfo("27bz81","Login_8days","Login_8days",null);
                break;
            case "Login6":
                showLog("--TJ:--Login6");
                updateInfo("t16jh6","LoginAC_6days","LoginAC_6days",null);
                break;
            case "Login10":
                showLog("--TJ:--Login10");
                updateInfo("3kqx1u","LoginAC_10days","LoginAC_10days",null);
                break;
            case "Title1":
                showLog("--TJ:--title1");
                updateInfo("htzgph","Title1","Title1",null);
                break;
            case "Title2":
                showLog("--TJ:--title2");
                updateInfo("lvu82u","Title2","Title2",null);
                break;
            case "Title3":
                showLog("--TJ:--title3");
                updateInfo("app07o","Title3","Title3",null);
                break;
            case "Guild":
                showLog("--TJ:--Guild");
                updateInfo("vbpkje","Joinin_party","Joinin_party",null);
                break;
            case "Married":
                showLog("--TJ:--Married");
                updateInfo("fdll27","Finish_marry","Finish_marry",null);
                break;
            case "MonthCard":
                showLog("--TJ:--MonthCard");
                // Sends the same event token and names as a successful pay for "funny.shtx.5usd",
                // so both paths can report a month card purchase.
                updateInfo("7rcyno","Purchase_monthcard","Purchase_monthcard",null);
                break;
            case "EnterGame":
                showLog("--TJ:--EnterGame");
                updateInfo("bwu83b","Enter_game","Enter_game",null);
                break;
            case "MultiRoles":
                showLog("--TJ:--MultiRoles");
                updateInfo("mnp6m8","Multi_player","Multi_player",null);
                break;
            case "FirstPay":
                showLog("--TJ:--FirstPay");
                updateInfo("jls4he","First_purchase","First_purchase",null);
                break;
            case "Guide":
                showLog("--TJ:--新手引导");
                // The bundle passes success flag 1, a content label and a content id, and only to
                // the third channel.
                Bundle bundle = new Bundle();
                bundle.putInt("fb_success", 1);
                bundle.putString("fb_content", "新手引导");
                bundle.putString("fb_content_id", "100084");
                updateInfo("j18zbc","Purchase","fb_mobile_tutorial_completion",bundle);
                break;
            case "Knight":
                showLog("--TJ:--Knight");
                updateInfo("mbaywn","Joinin_knight","Joinin_knight",null);
                break;
            default:
                break;
        }
    }

    /**
     * 退出游戏
     *
     * @param data
     */
    @Override
    public void quitGame(String data) {
        showLog("---quitGame---");
        // Exit is handed to WanGame on the UI thread; data is not read.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WanGame.getInstance().exit(activity, new ExitCallback() {
                    @Override
                    public void onSuccess() {
                        // The activity is finished and the process ended only when WanGame reports
                        // exit success; otherwise the game keeps running.
                        activity.finish();
                        System.exit(0);
                    }
                });
            }
        });
    }

    /**
     * 自由实现
     */

    private void showLog(String msg) {
        // Debug-level logging under the shared tag; errors elsewhere use Log.e directly.
        Log.d(TAG, msg);
    }

    /**
     * Activity生命周期实现
     */
    @Override
    public void restart() {
        // Each lifecycle forwarder calls super first, then passes the same event to WanGame with
        // the captured activity.
        super.restart();
        WanGame.getInstance().onRestart(activity);
    }

    @Override
    public void start() {
        super.start();
        WanGame.getInstance().onStart(activity);
    }

    @Override
    public void resume() {
        super.resume();
        WanGame.getInstance().onResume(activity);
    }

    @Override
    public void pause() {
        super.pause();
        WanGame.getInstance().onPause(activity);
    }

    @Override
    public void stop() {
        super.stop();
        WanGame.getInstance().onStop(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        WanGame.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities WanGame starts must reach it through this forwarder, after super
        // has handled them.
        WanGame.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode, permissions and grantResults are not used to pick events; the current state
        // of all three permissions is checked again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        showLog("---requestCode"+requestCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A permission granted before this request also counts, so its event is sent along
            // with any newly granted one.
            int locationResult = PermissionChecker.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (locationResult == PermissionChecker.PERMISSION_GRANTED){
                showLog("--TJ:--Location_permission");
                updateInfo("jt7f5t","Location_permission","Location_permission",null);
            }
            int writeStorageResult = PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readStorageResult = PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writeStorageResult == PermissionChecker.PERMISSION_GRANTED || readStorageResult == PermissionChecker.PERMISSION_GRANTED){
                showLog("--TJ:--Storage_permission");
                updateInfo("4yxgk7","Storage_permission","Storage_permission",null);
            }
            int phoneStateResult = PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            if (phoneStateResult == PermissionChecker.PERMISSION_GRANTED){
                showLog("--TJ:--Call_permission");
                updateInfo("y38522","Call_permission","Call_permission",null);
            }
        }
    }
}
