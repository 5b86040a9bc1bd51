package com.dalvibex.international.sdk;

import static com.velvato.game.TestSupport.count;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.othersdk.googlepay.util.IabHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.util.Purchase;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.onestore.iap.api.PurchaseClient;
import com.velvato.game.GameActivity;
import com.velvato.game.TestSupport;
import com.velvato.game.sdks.GameSDKManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Covers payment through the store stubs, the web page and the offline page, and recovery of a
 * paid but unconsumed purchase on a later login. Tests reach a logged-in state through the local
 * login helper, which waits for the first purchase poll to find the store empty. They then place
 * orders with the PAY JSON and observe results through Unity log lines, stub logs, the server's
 * recorded forms and the store's inventory. buy and owned use their own IabHelper to seed and read
 * the store account directly.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String SKU = "funny.shtx.8usd";
    /**
     * An order for SKU with amount 799. Tests swap the goods code with replace to get the other
     * cases.
     */
    private static final String PAY = "{\"goodsCode\":\"" + SKU + "\",\"orderId\":\"o1\",\"amount\":799,"
            + "\"productNum\":\"80\",\"productName\":\"Gems\",\"roleId\":\"r1\",\"roleName\":\"Ann\","
            + "\"roleLevel\":3,\"serverId\":\"5\",\"serverName\":\"S5\"}";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void storesPay() throws Exception {
        login();
        // With setStorePays(true), the stub store completes the purchase flow. The purchase bought
        // first carries a payload the server never issued.
        IabHelper.setStorePays(true);
        buy("never-issued");
        GameSDKManager.pay(PAY);
        TestSupport.settle(() -> TestSupport.logged("Unity", "paySuccess"));
        // the new purchase is confirmed and consumed; the server confirms no token for the other
        List<Purchase> left = owned();
        // Only the seeded purchase remains. The new order's purchase was confirmed and consumed,
        // while the server confirmed no token for the other one, so it stays owned.
        assertEquals(1, left.size());
        assertEquals("never-issued", left.get(0).getDeveloperPayload());
        assertTrue(TestSupport.logged("AdjustStub", "token=6ofo1w"));
        assertTrue(TestSupport.logged("FirebaseStub", "name=Purchase_8"));

        // The same order goes through the other store type. Waiting for a count of 2 separates its
        // success from the first one.
        PayImpl.getInstance(GameActivity.This).setStoreType(PayImpl.STORE_TYPE_ONESTROE);
        PurchaseClient.setStorePays(true);
        GameSDKManager.pay(PAY);
        TestSupport.settle(() -> count("Unity", "paySuccess") == 2);
        assertTrue(TestSupport.logged("PurchaseClientStub", "consumed 1 of 1"));
        assertEquals(0, count("Unity", "payError"));
    }

    @Test
    public void unpaidThenPolled() throws Exception {
        login();
        GameSDKManager.pay(PAY);
        TestSupport.settle(() -> TestSupport.logged("Unity", "payError"));
        // the store account keeps a paid purchase of the order the server issued, never confirmed
        String flow = TestSupport.logs("IabHelperStub").stream()
                .filter(m -> m.startsWith("launchPurchaseFlow")).findFirst().get();
        IabHelper.setStorePays(true);
        // "payload " has 8 characters, so the substring starts right after it and recovers the
        // order id the server issued for the first pay.
        buy(flow.substring(flow.indexOf("payload ") + 8));
        // Logging in again makes the poll find that purchase and consume it, with no new order and
        // no extra Unity result: still one payError, no paySuccess, one pay/order.
        login();
        TestSupport.settle(() -> TestSupport.logged("IabHelperStub", "consumed " + SKU));
        TestSupport.settle();
        assertTrue(owned().isEmpty());
        assertEquals(0, count("Unity", "paySuccess"));
        assertEquals(1, count("Unity", "payError"));
        assertEquals(1, count("GameServer", "pay/order"));
    }

    @Test
    public void badInput() throws Exception {
        login();
        // An unknown goods code shows a toast and places no order.
        GameSDKManager.pay(PAY.replace(SKU, "funny.none"));
        assertEquals("商品ID错误", ShadowToast.getTextOfLatestToast());
        // Truncated JSON logs a parse error at ERROR level under Unity. The toast count stays 1,
        // so this path shows no toast.
        GameSDKManager.pay("{\"goodsCode\":");
        TestSupport.settle();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            logged |= item.type == Log.ERROR && item.msg.contains("支付数据解析异常");
        }
        assertTrue(logged);
        assertEquals(1, ShadowToast.shownToastCount());
        // Neither bad input reached the server or sent Unity a pay result.
        assertEquals(0, count("GameServer", "pay/order"));
        assertEquals(0, count("Unity", "paySuccess") + count("Unity", "payError"));
    }

    @Test
    public void webPages() throws Exception {
        login();
        String token = SpUtil.getSdkToken();
        TestSupport.server().setWebPay(true);
        GameSDKManager.pay(PAY);
        String url = nextUrl();
        assertTrue(url, url.startsWith(Api.BASE_URL + "sdk/pay?order_id=") && url.endsWith("&token=" + token));
        // the four-dollar bundle is charged 3.99, one cent below its named amount as every product
        GameSDKManager.pay(PAY.replace(SKU, "funny.shtxhj.4usd"));
        nextUrl();
        // getLastForm returns the form of the most recent pay/order request, here for the 4usd
        // goods code.
        assertEquals("3.99", TestSupport.server().getLastForm("pay/order").get("money"));

        // With the default store type, pay opens the offline page: BASE_URL plus the saved offline
        // path "sdk/pay?offline=1", then "&token=" and the token.
        PayImpl.getInstance(GameActivity.This).setStoreType(PayImpl.STORE_TYPE_DEFAULT);
        GameSDKManager.pay(PAY);
        assertEquals(Api.BASE_URL + "sdk/pay?offline=1&token=" + token, nextUrl());
    }

    /** Launch, init and login as the game does; returns after the first polling run found the store empty. */
    private void login() throws Exception {
        // Launch and init run only while This is null. On the second call, as in unpaidThenPolled,
        // only the login and the wait are repeated.
        if (GameActivity.This == null) {
            TestSupport.launch();
            GameSDKManager.init();
        }
        TestSupport.login();
        TestSupport.settle(() -> TestSupport.logged("WanSdk", "no purchase"));
    }

    /** Waits until the last started activity is a WebActivity (launch leaves a permission request below it). */
    private void awaitStart() throws Exception {
        TestSupport.settle(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // Only an intent that names a component passes this check.
            return next != null && next.getComponent() != null;
        });
    }

    /** The page the next started WebActivity loads. */
    private String nextUrl() throws Exception {
        awaitStart();
        // Uses get rather than peek, so the intent is removed and the next call sees the following
        // page.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(WebActivity.EXTRA_URL);
    }

    /** A paid purchase held by the store account, as a purchase flow leaves it. */
    private void buy(String payload) throws Exception {
        AtomicReference<Purchase> bought = new AtomicReference<>();
        // Buys SKU with request code 1 and the given payload, on a helper separate from the one
        // the SDK uses.
        new IabHelper(GameActivity.This, "k").launchPurchaseFlow(GameActivity.This, SKU, 1,
                (result, purchase) -> bought.set(purchase), payload);
        TestSupport.settle(() -> bought.get() != null);
    }

    /** What the store account owns now. */
    private List<Purchase> owned() throws Exception {
        AtomicReference<List<Purchase>> list = new AtomicReference<>();
        // Lists every purchase the store account still holds. A consumed purchase no longer
        // appears.
        new IabHelper(GameActivity.This, "k").queryInventoryAsync((result, inv) -> list.set(inv.getAllPurchases()));
        TestSupport.settle(() -> list.get() != null);
        return list.get();
    }
}
