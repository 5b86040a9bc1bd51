package com.velvato.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalvibex.international.sdk.WanGame;
import com.dalvibex.international.sdk.floatview.FloatManager;
import com.dalvibex.international.sdk.impl.InitImpl;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.othersdk.googlepay.GooglePayHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.util.IabHelper;
import com.dalvibex.international.sdk.othersdk.onestore.OneStorePayHelper;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.server.GameServer;
import com.onestore.iap.api.PurchaseClient;
import com.velvato.game.push.KJPushManager;
import com.velvato.game.push.MyReceiver;
import com.velvato.game.sdks.GameSDKManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Shared by all tests: one game server for the JVM, the reset of the SDK's statics that outlive a
 * test, and waiting for asynchronous work to land on the main looper.
 */
public final class TestSupport {
    private static GameServer server;

    private TestSupport() {
    }

    /** Starts the server stand-in once, on the port that Constants.API_BASE names. */
    public static synchronized GameServer server() throws Exception {
        if (server == null) {
            server = GameServer.start(8680);
        }
        return server;
    }

    /** Stops the server stand-in, as when the server is down; server() starts it again. */
    public static synchronized void stopServer() {
        server.stop();
        server = null;
    }

    /** Clears what the SDK keeps in statics, so that each test starts as a fresh process. */
    public static void reset() throws Exception {
        Object pay = getStatic(PayImpl.class, "instance");
        if (pay != null) {
            ((PayImpl) pay).destroyTimerTask();
        }
        FloatManager.removeLogoFloatView();
        GooglePayHelper.disConnect();
        OneStorePayHelper.disConnect();
        IabHelper.resetStore();
        PurchaseClient.resetStore();
        setStatic(PayImpl.class, "instance", null);
        setStatic(PayImpl.class, "STORE_TYPE", PayImpl.STORE_TYPE_GOOGLE);
        setStatic(LoginImpl.class, "instance", null);
        setStatic(InitImpl.class, "isInit", false);
        setStatic(WanGame.class, "instance", null);
        setStatic(GameSDKManager.class, "_instance", null);
        setStatic(GameActivity.class, "This", null);
        setStatic(MyReceiver.class, "pushItems", null);
        setStatic(KJPushManager.class, "receiver", null);
        server().setWebPay(false);
    }

    /** Launches GameActivity as Android does: create, start, resume. */
    public static ActivityController<GameActivity> launch() {
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void settle(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /** Lets pending work land when nothing is expected to happen: half a second of idling. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The messages of the log under a tag, in order. */
    public static List<String> logs(String tag) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            list.add(item.msg);
        }
        return list;
    }

    public static boolean logged(String tag, String text) {
        return count(tag, text) > 0;
    }

    /** The next activity the app started, built and shown as Android would, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Unity's login as the game makes it, then the login page answers for the player "u1"; returns
     * when Unity has the login.
     */
    public static void login() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what was started before, such as the permission request
        }
        long logins = count("UnityPlayer", "SDKKitOnLogin");
        GameSDKManager.login();
        settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        bridge(startNext()).loginSuccess("{\"uid\":\"u1\",\"sign\":\"s\",\"timeStamp\":\"1\",\"showFloat\":false}");
        settle(() -> count("UnityPlayer", "SDKKitOnLogin") > logins);
    }

    /** The "wan" object that the page of a WebActivity calls. */
    public static WebActivity.JsBridge bridge(WebActivity web) {
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        return (WebActivity.JsBridge) shadowOf(view).getJavascriptInterface("wan");
    }

    public static long count(String tag, String text) {
        return logs(tag).stream().filter(m -> m.contains(text)).count();
    }

    public static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
