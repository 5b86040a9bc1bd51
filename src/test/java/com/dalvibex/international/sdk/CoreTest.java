package com.dalvibex.international.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.config.MetaConfig;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.othersdk.googlepay.GooglePayHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.util.IabHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.util.Purchase;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.FileUtils;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.dalvibex.international.server.GameServer;
import com.velvato.game.GameActivity;
import com.velvato.game.TestSupport;
import com.velvato.game.sdks.GameSDKManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs each test under Robolectric after resetting shared state with TestSupport.reset. Each test
 * then launches GameActivity and drives GameSDKManager or one SDK helper. Results are checked
 * through the local GameServer's recorded requests, saved preferences, the application's queue of
 * started activities, dialogs, and messages that stubs log under their own tags.
 * TestSupport.settle receives the condition a step must reach before the test asserts on results
 * produced off the test thread.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * Its shadow records activities started from any context of the app. This is how nextStarted
     * sees the WebActivity that the SDK opens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test. Exact counts below, such as one sdk/token request, depend on
        // starting from this state.
        TestSupport.reset();
    }

    private Intent nextStarted() throws Exception {
        // Uses peek instead of get so the intent stays queued. Two calls in a row, as in the next
        // test, return the same intent.
        TestSupport.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).peekNextStartedActivity();
    }

    @Test
    public void tokenKeptAndRoleReported() throws Exception {
        TestSupport.launch();
        TestSupport.login();
        String token = SpUtil.getSdkToken();
        // Logging in made exactly one token request. The count stays 1 after the second
        // GameSDKManager.login, and the page URL ends with the saved token, which shows that the
        // second login reuses the token instead of fetching another.
        assertEquals(1, TestSupport.count("GameServer", "sdk/token"));

        GameSDKManager.login();
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(nextStarted().getStringExtra(WebActivity.EXTRA_URL).endsWith("token=" + token));
        assertEquals(1, TestSupport.count("GameServer", "sdk/token"));

        GameServer server = TestSupport.server();
        // Taking the size first lets the test find the new report at index before, whatever the
        // server held already.
        int before = server.getRoles().size();
        // The camelCase fields map to server form fields. For example, roleId "r9" becomes
        // role_id, level 12 becomes role_level "12", serverId 4 becomes zone_id "4" and diamond 70
        // becomes balance "70", and the session token is added. The role is also saved locally
        // with the snake_case key role_name.
        GameSDKManager.createRole("{\"roleId\":\"r9\",\"roleName\":\"Kay\",\"level\":12,\"serverId\":4,"
                + "\"serverName\":\"S4\",\"diamond\":70,\"guildName\":\"G\",\"vipLevel\":2,\"regTime\":1000}");
        TestSupport.settle(() -> server.getRoles().size() > before);
        Map<String, String> role = server.getRoles().get(before);
        assertEquals("create_role", role.get("event_type"));
        assertEquals("r9", role.get("role_id"));
        assertEquals("12", role.get("role_level"));
        assertEquals("4", role.get("zone_id"));
        assertEquals("70", role.get("balance"));
        assertEquals(token, role.get("token"));
        assertTrue(SpUtil.getRoleInfo().contains("\"role_name\":\"Kay\""));
    }

    @Test
    public void httpErrorThenEnd() throws Exception {
        TestSupport.launch();
        final List<String> calls = new ArrayList<>();
        // The content is empty. The test expects the local server to answer with HTTP 400.
        WanRequestHelper.uploadLog(app, "", new HttpCallback() {
            @Override
            public void onHttpStart() {
                calls.add("start");
            }

            @Override
            public void onHttpSuccess(String response) {
                calls.add("success");
            }

            @Override
            public void onHttpError(String error) {
                calls.add("error " + error);
            }

            @Override
            public void onHttpEnd() {
                calls.add("end");
            }
        });
        TestSupport.settle(() -> calls.contains("end"));
        // Three callbacks in the order start, error, end. A size of 3 also shows that
        // onHttpSuccess never ran.
        assertEquals(3, calls.size());
        assertEquals("start", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).startsWith("error HTTP 400"));
    }

    @Test
    public void initAppliesPackageConfig() throws Exception {
        // STORE_TYPE is preset to the other store so that finding STORE_TYPE_GOOGLE after launch
        // proves launch wrote it.
        TestSupport.setStatic(PayImpl.class, "STORE_TYPE", PayImpl.STORE_TYPE_ONESTROE);
        TestSupport.launch();
        assertEquals(PayImpl.STORE_TYPE_GOOGLE, TestSupport.getStatic(PayImpl.class, "STORE_TYPE"));
        assertEquals("sdk/pay?offline=1", SpUtil.getPayOfflineUrl());
        MetaConfig config = MetaConfig.instance();
        assertEquals("lg7chs", config.getString("adJustLoginChoose"));
        // MetaConfig returns null for an absent string key and -1 for an absent int key.
        assertNull(config.getString("absent"));
        assertEquals(3, config.getInt("store_type"));
        assertEquals(-1, config.getInt("absent"));
    }

    @Test
    public void exitCancelAndPayBeforeLogin() throws Exception {
        // launch returns a controller, and get gives the created activity.
        GameActivity activity = TestSupport.launch().get();
        GameSDKManager.quitGame("");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses the quit dialog. The activity is not finishing, so
        // killGame did not run.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // No login has happened in this test, so the pay request ends in a payError message to
        // Unity.
        GameSDKManager.pay("{\"goodsCode\":\"funny.shtx.1usd\",\"orderId\":\"o1\",\"amount\":99,\"productNum\":\"1\","
                + "\"productName\":\"Gems\",\"roleId\":\"r\",\"roleName\":\"n\",\"roleLevel\":1,\"serverId\":\"1\",\"serverName\":\"s\"}");
        assertTrue(TestSupport.logged("Unity", "payError"));
    }

    @Test
    public void eventCounters() throws Exception {
        TestSupport.launch();
        // One call reaches four stubs: Adjust by event token and the other three by event name.
        EventCountUtil.openLoginPage();
        assertTrue(TestSupport.logged("AdjustStub", "token=lg7chs"));
        assertTrue(TestSupport.logged("FacebookStub", "name=choose_login_page"));
        assertTrue(TestSupport.logged("FirebaseStub", "name=choose_login_page"));
        assertTrue(TestSupport.logged("AppsFlyerStub", "name=choose_login_page"));
    }

    @Test
    public void fileUtils() throws Exception {
        TestSupport.launch();
        SpUtil.setUserId("u7");
        // Both writes go to external storage under <package>/<userId>.md, here u7.md. The check
        // requires text before "first" and requires "second" to come after it, so the second write
        // appends rather than replaces.
        FileUtils.writeStringToFile("first");
        FileUtils.writeStringToFile("second");
        File record = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/u7.md");
        String text = new String(Files.readAllBytes(record.toPath()), "UTF-8");
        assertTrue(text, text.indexOf("first") > 0 && text.indexOf("second") > text.indexOf("first"));

        // Two downloads are queued. The test expects request id 1 to be the second one, b.apk, and
        // a wan_sdk preference keyed by that id to be true.
        FileUtils.download("http://localhost:8680/files/a.apk");
        FileUtils.download("http://localhost:8680/files/b.apk");
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("b.apk", shadowOf(shadowOf(manager).getRequest(1)).getUri().getLastPathSegment());
        assertTrue(app.getSharedPreferences("wan_sdk", Context.MODE_PRIVATE).getBoolean("1", false));
    }

    @Test
    public void libraryCalls() throws Exception {
        TestSupport.launch();
        // Launch alone does not call init. The ad id fetch and store calls below run after it.
        GameSDKManager.init();
        // the advertising id is fetched on the pool thread and kept
        GooglePayHelper.getGoogleAdId();
        TestSupport.settle(() -> !SpUtil.getGoogleADID().isEmpty());
        assertTrue(TestSupport.logged("AdIdStub", "id=" + SpUtil.getGoogleADID()));

        // a subscription goes to the store with the order id as its payload
        IabHelper.setStorePays(true);
        // The purchase callback runs from the helper's flow, and the lambda needs an effectively
        // final holder, so the result goes through an AtomicReference.
        AtomicReference<Purchase> bought = new AtomicReference<>();
        GooglePayHelper.connect(GameActivity.This, "key", result ->
                GooglePayHelper.buySubs(GameActivity.This, "funny.sub", "W1", (r, purchase) -> bought.set(purchase)));
        TestSupport.settle(() -> bought.get() != null);
        assertEquals("W1", bought.get().getDeveloperPayload());

        // an invalid token is dropped and the player is logged out
        TestSupport.login();
        // After the token is marked invalid, the saved token is "" and Unity receives onLogout.
        LoginImpl.getInstance().setTokenInVail();
        assertEquals("", SpUtil.getSdkToken());
        assertTrue(TestSupport.logged("Unity", "onLogout"));
    }
}
