package com.dalvibex.international.sdk.othersdk;

import static com.velvato.game.TestSupport.logged;
import static com.velvato.game.TestSupport.logs;
import static org.junit.Assert.*;


import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.velvato.game.TestSupport;
import com.velvato.game.sdks.GameSDKManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Checks which tracking events reach the analytics stubs for game extension calls, role upgrades,
 * pay success and the community and share features. setUp launches the game and then clears the
 * log, so every check sees only the messages from its own calls. assertSent checks one event's
 * exact message in three stubs and clears the log again. Each test's checks therefore start with
 * an empty log.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.launch();
        // Launch's own log lines are dropped so they cannot satisfy an assertion, and the zero
        // counts in extFuncEvents hold.
        ShadowLog.clear();
    }

    /** One event to Adjust (token), Firebase (name) and Facebook (content, bundle). */
    private static void assertSent(String token, String name, String fbLog) {
        // These are exact message formats: Adjust gets an empty param map, and Firebase gets null
        // params.
        assertTrue(logged("AdjustStub", "trackEvent token=" + token + " params={}"));
        assertTrue(logged("FirebaseStub", "logEvent name=" + name + " params=null"));
        assertTrue(logged("FacebookStub", "logEvent name=" + fbLog));
        // Clearing here lets the next assertSent, or a zero count, see only newer events.
        ShadowLog.clear();
    }

    @Test
    public void extFuncEvents() {
        // vipLevel 2 makes the Firebase name VIP2, and Facebook gets fb_mobile_add_to_wishlist
        // with null params.
        GameSDKManager.extFunc("VipUp", "{\"vipLevel\":2}");
        assertSent("t1kjme", "VIP2", "fb_mobile_add_to_wishlist params=null");
        // Daily only logs its value to Unity. The loop then requires no message in any of the
        // three stubs.
        GameSDKManager.extFunc("Daily", "{\"daily\":45}");
        assertTrue(logged("Unity", "daily:45"));
        for (String tag : Arrays.asList("AdjustStub", "FirebaseStub", "FacebookStub")) {
            assertEquals(tag, 0, logs(tag).size());
        }
    }

    @Test
    public void levelMilestone() {
        GameSDKManager.roleUpgrade("{\"roleId\":\"r1\",\"roleName\":\"n\",\"level\":30,\"serverId\":1,"
                + "\"serverName\":\"s\",\"diamond\":0,\"guildName\":\"\",\"vipLevel\":0,\"regTime\":1}");
        // Level 30 gives the Firebase name Level_30 and fb_level=30 in the Facebook params.
        assertSent("f1ofe7", "Level_30", "fb_mobile_level_achieved params={fb_level=30}");
    }

    @Test
    public void paySuccessToAllSdks() {
        // The display string "US$ 4.99" arrives at each stub as the number 4.99, alongside
        // currency USD and order id o1.
        EventCountUtil.paySuccess("US$ 4.99", "USD", "o1");
        assertTrue(logged("FacebookStub", "logPurchase amount=4.99 currency=USD"));
        assertTrue(logged("AdjustStub", "trackEvent token=pys9p1 params={} revenue=4.99 currency=USD orderId=o1"));
        assertTrue(logged("AppsFlyerStub", "logEvent name=af_purchase values={af_currency=USD, af_order_id=o1, af_revenue=4.99}"));
        assertTrue(logged("FirebaseStub", "logEvent name=ecommerce_purchase params={currency=USD, transaction_id=o1, value=4.99}"));
    }

    @Test
    public void cafeAndFacebookFriends() throws Exception {
        GameSDKManager.extFunc("Cafe", "");
        // Cafe first hides the widget and then opens the home screen on GameActivity, in that
        // order and with nothing else logged.
        assertEquals(Arrays.asList("setWidgetVisible visible=false", "startHome activity=GameActivity"),
                logs("NaverCafeStub"));

        GameSDKManager.extFunc("FBShare", "");
        // Before any login, FBShare opens nothing. After TestSupport.login, the friends view opens
        // on GameActivity.
        assertFalse(logged("FacebookStub", "openFriendsView"));

        // after a login through the web page, the friends view opens
        TestSupport.login();
        GameSDKManager.extFunc("FBShare", "");
        assertTrue(logged("FacebookStub", "openFriendsView activity=GameActivity"));
    }
}
