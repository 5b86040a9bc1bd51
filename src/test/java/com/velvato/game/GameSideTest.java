/*
 * Robolectric tests of GameActivity and GameSDKManager that judge the app by what it logs,
 * counting messages under the tag of Unity or of an SDK stub. Every test starts from reset(), so
 * SDK statics left by an earlier test do not leak into the next one.
 */
package com.velvato.game;

import static com.velvato.game.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.velvato.game.sdks.GameSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameSideTest {
    @Before
    public void setUp() throws Exception {
        reset();
    }


    @Test
    public void startAndPermissionEvents() throws Exception {
        // Granted before launch; the test then expects the location events to be logged and phone
        // state to be the last permission the activity requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        GameActivity game = launch().get();
        assertSame(game, GameActivity.This);
        GameSDKManager.init();
        assertTrue(logged("UnityPlayer", "SDKKitOnResponse, 1_success"));
        assertTrue(logged("AdjustStub", "trackEvent token=jt7f5t"));
        assertTrue(logged("FirebaseStub", "name=Location_permission"));
        assertTrue(logged("FacebookStub", "name=Location_permission"));
        assertFalse(logged("AdjustStub", "trackEvent token=y38522"));

        ShadowActivity.PermissionsRequest req = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, req.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED, given in the order of the
        // requested permissions.
        game.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {0, -1});
        // The permission result tracks the same Adjust event a second time: once after init, once
        // now.
        assertEquals(2, count("AdjustStub", "trackEvent token=jt7f5t"));
        assertTrue(logged("FacebookStub", "name=Call_permission"));
    }

    @Test
    public void sdkTypeAndPushKeys() throws Exception {
        GameSDKManager.stop();
        GameSDKManager.restart();
        GameSDKManager.onActivityResult(1, 0, null);
        // These calls come before any launch or init in this test, and none of them may reach the
        // Wan SDK.
        assertFalse(logged("WanSdk", "onStop"));
        GameSDKManager.setSDKType("1234567");
        assertEquals("1234567", GameSDKManager.getSDKType());
        // A short type is padded with zeros to six digits, so "64" gives "000064"; the seven-digit
        // type above is kept whole.
        GameSDKManager.setSDKType("64");
        assertEquals("000064", GameSDKManager.getSDKType());
        launch();
        assertEquals("5601234567890", GameSDKManager.getPushKey());
        assertEquals("2882303761517", GameSDKManager.getPushAppId());
    }

    @Test
    public void lifecycleForwards() throws Exception {
        ActivityController<GameActivity> controller = launch();
        GameActivity game = controller.get();
        GameSDKManager.init();
        login();
        settle(() -> logged("IabHelperStub", "queryInventoryAsync -> "));

        shadowOf(game).callOnActivityResult(1010, -1, null);
        assertTrue(logged("IabHelperStub", "handleActivityResult requestCode 1010"));

        // Stopping logs the Wan timer's stop; restarting queries the billing inventory again and
        // begins the timer a second time.
        controller.pause().stop();
        assertTrue(logged("WanSdk", "stop timeTask!"));
        controller.restart();
        settle(() -> count("IabHelperStub", "queryInventoryAsync -> ") == 2);
        assertEquals(2, count("WanSdk", "timeTask begin!"));

        long disposed = count("IabHelperStub", "dispose");
        // Destroying must dispose the billing helper exactly once more.
        controller.pause().stop().destroy();
        assertEquals(disposed + 1, count("IabHelperStub", "dispose"));
    }
}
