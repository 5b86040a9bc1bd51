package com.dalvibex.international.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

/**
 * Shows the SDK's web pages (login, web pay, offline pay and float pages). The page answers
 * through the JavaScript object "wan"; every answer runs on the UI thread and closes the page.
 */
public class WebActivity extends Activity {

    public static final String EXTRA_URL = "url";

    public static void openWebLoginView(Activity context, String url) {
        LogUtil.i("open web login view");
        open(context, url);
    }

    public static void openWebPayView(Activity context, String url, PayInfo payInfo) {
        LogUtil.i("open web pay view: " + payInfo);
        open(context, url);
    }

    public static void openWebFloatView(Activity context, String url) {
        LogUtil.i("open web float view");
        open(context, url);
    }

    private static void open(Activity context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsBridge(), "wan");
        setContentView(webView);
        LogUtil.i("web load: " + url);
        webView.loadUrl(url);
    }

    /**
     * The object the page calls as "wan". JavaScript calls arrive on a WebView thread, so each
     * one is moved to the UI thread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void loginSuccess(final String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("web loginSuccess: " + json);
                    String uid = JsonUtils.getStringValue(json, "uid");
                    UserInfo info = new UserInfo();
                    info.setUid(uid);
                    info.setSign(JsonUtils.getStringValue(json, "sign"));
                    info.setTimeStamp(JsonUtils.getStringValue(json, "timeStamp"));
                    // showFloat may come as a boolean, a string or a number: true, "true" and 1 count.
                    String showFloat = JsonUtils.getStringValue(json, "showFloat");
                    SpUtil.setUserId(uid);
                    LoginImpl.getInstance().loginSuccess(info, "true".equals(showFloat) || "1".equals(showFloat));
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void paySuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("web paySuccess");
                    PayImpl.getInstance(WebActivity.this).paySuccess();
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void payError(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("web payError: " + msg);
                    PayImpl.getInstance(WebActivity.this).payError(msg);
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void close() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("web close");
                    finish();
                }
            });
        }
    }
}
