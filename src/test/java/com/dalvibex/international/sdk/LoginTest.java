package com.dalvibex.international.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.impl.InitImpl;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginCallback;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.velvato.game.GameActivity;
import com.velvato.game.TestSupport;
import com.velvato.game.sdks.GameSDKManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Checks the login flow and what depends on a logged-in session: the login web page, Unity's login
 * message, error paths, Google sign-in, logout cleanup and web payment. setUp launches and
 * initialises the SDK and drains the started-activity queue. Each test therefore sees only the
 * activities it starts itself. The login helper waits for both the floating logo and the first
 * pending-purchase query, so tests that follow it start from a settled session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The activity created by launch in setUp. hasLogo inspects it and the Google helpers use it.
     */
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        game = TestSupport.launch().get();
        // Login refuses to run before init, so setUp calls it here.
        GameSDKManager.init();
        // drop the permission request that launch starts
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private static Intent nextStarted() throws Exception {
        // Uses peek so the intent stays queued, and TestSupport.startNext can start that same
        // WebActivity afterwards.
        TestSupport.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /**
     * Checks only direct children of the content frame. Any ImageView there counts as the logo.
     */
    private boolean hasLogo() {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                return true;
            }
        }
        return false;
    }

    /** Unity's login through the page; waits for the logo and for the first pending-purchase poll. */
    private WebActivity login() throws Exception {
        GameSDKManager.login();
        String url = nextStarted().getStringExtra(WebActivity.EXTRA_URL);
        // The token is appended straight to URL_SDK_HOME with no parameter name, and the next line
        // requires it to be non-empty.
        assertEquals(Api.URL_SDK_HOME + SpUtil.getSdkToken(), url);
        assertFalse(SpUtil.getSdkToken().isEmpty());
        WebActivity web = TestSupport.startNext();
        // The page sends showFloat true, which is what puts the logo on screen. Unity's message
        // checked in the next test carries only uid, sign and timeStamp.
        TestSupport.bridge(web).loginSuccess("{\"uid\":\"u1\",\"sign\":\"s1\",\"timeStamp\":\"7\",\"showFloat\":true}");
        // Waits for both effects so that logout or pay in later tests does not overlap work left
        // over from login.
        TestSupport.settle(() -> hasLogo() && TestSupport.logged("IabHelperStub", "queryInventoryAsync ->"));
        return web;
    }

    @Test
    public void loginReachesUnityAndShowsLogo() throws Exception {
        WebActivity web = login();
        assertTrue(web.isFinishing());
        // Same field order as HaoyueUtils.unitySendLoginInfo: uid, sign, timeStamp.
        assertTrue(TestSupport.logged("UnityPlayer",
                "SDKKitOnLogin, {\"uid\":\"u1\",\"sign\":\"s1\",\"timeStamp\":\"7\"}"));
        assertEquals("u1", SpUtil.getUserId());
    }

    @Test
    public void loginErrors() throws Exception {
        // isInit is forced false to reach the before-init error, then restored because the rest of
        // this test needs it true.
        TestSupport.setStatic(InitImpl.class, "isInit", false);
        GameSDKManager.login();
        assertTrue(TestSupport.logged("Unity", "onLoginError : login error : can't login before sdk init"));
        TestSupport.setStatic(InitImpl.class, "isInit", true);

        // token request fails: the server is down
        TestSupport.stopServer();
        try {
            GameSDKManager.login();
            TestSupport.settle(() -> TestSupport.logged("Unity", "onLoginError : get token failed"));
        } finally {
            TestSupport.server();
        }
        // The failed token request opened no page and saved no token.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("", SpUtil.getSdkToken());

        // the game's activity was recreated: the token fetch shows its dialog on the new one
        Dialog first = ShadowDialog.getLatestDialog();
        TestSupport.launch();
        GameSDKManager.login();
        assertTrue(nextStarted().getStringExtra(WebActivity.EXTRA_URL).startsWith(Api.URL_SDK_HOME));
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void googleSignInAndLogout() throws Exception {
        login();

        List<String> tokens = new ArrayList<>();
        GoogleLoginHelper.googleLogin(game, new GoogleLoginCallback() {
            public void onSuccess(String idToken) {
                tokens.add(idToken);
            }

            public void onError(String msg) {
                tokens.add("error " + msg);
            }
        });
        // The started intent supplies the request code the helper used. The result is fed back by
        // hand, first with an empty intent and then with id and idToken extras.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        GoogleLoginHelper.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent());
        // An empty result produces onError. Removing that entry leaves only the success token for
        // the check below.
        assertTrue(tokens.remove(0).startsWith("error "));
        Intent result = new Intent().putExtra("id", "g1").putExtra("idToken", "tok-g1");
        assertNotNull(GoogleLoginHelper.onActivityResult(started.requestCode, Activity.RESULT_OK, result));
        assertEquals("[tok-g1]", tokens.toString());

        GameSDKManager.logout();
        // fqTimer is private, so it is read by reflection. After logout it must be null.
        Field timer = PayImpl.class.getDeclaredField("fqTimer");
        timer.setAccessible(true);
        assertNull(timer.get(PayImpl.getInstance(game)));
        assertTrue(TestSupport.logged("GoogleSignInStub", "signOut"));
        assertTrue(TestSupport.logged("FacebookStub", "logOut"));
        assertTrue(TestSupport.logged("IabHelperStub", "dispose"));
        assertTrue(TestSupport.logged("Unity", "onLogout"));
        assertFalse(hasLogo());
    }

    @Test
    public void webPayReachesPayCallback() throws Exception {
        login();
        // With web pay turned on at the server, pay opens a page instead of the store purchase
        // flow.
        TestSupport.server().setWebPay(true);
        GameSDKManager.pay("{\"goodsCode\":\"funny.shtx.8usd\",\"orderId\":\"o1\",\"amount\":799,\"productNum\":\"80\","
                + "\"productName\":\"Gems\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":3,\"serverId\":\"5\",\"serverName\":\"S5\"}");
        String url = nextStarted().getStringExtra(WebActivity.EXTRA_URL);
        assertTrue(url, url.startsWith(Api.BASE_URL + "sdk/pay?order_id=") && url.endsWith("&token=" + SpUtil.getSdkToken()));
        WebActivity web = TestSupport.startNext();
        // The page reports success through the bridge. Unity gets paySuccess, and the page
        // finishes.
        TestSupport.bridge(web).paySuccess();
        TestSupport.settle(() -> TestSupport.logged("Unity", "paySuccess"));
        assertTrue(web.isFinishing());
    }
}
