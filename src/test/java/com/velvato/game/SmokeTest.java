package com.velvato.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dalvibex.international.sdk.ui.WebActivity;
import com.velvato.game.sdks.GameSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void startAndLogin() throws Exception {
        TestSupport.launch();
        GameSDKManager.init();
        assertTrue(TestSupport.logged("UnityPlayer", "SDKKitOnResponse, 1_success"));
        GameSDKManager.login();
        TestSupport.settle(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        WebActivity web = TestSupport.startNext();
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        WebActivity.JsBridge bridge = (WebActivity.JsBridge) shadowOf(view).getJavascriptInterface("wan");
        bridge.loginSuccess("{\"uid\":\"u1\",\"sign\":\"s\",\"timeStamp\":\"1\",\"showFloat\":true}");
        TestSupport.settle(() -> TestSupport.logged("UnityPlayer", "SDKKitOnLogin"));
        System.out.println(TestSupport.logs("UnityPlayer"));
        System.out.println("CFG " + com.dalvibex.international.sdk.config.MetaConfig.instance().getJson() + " src=" + org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir);
    }
}
