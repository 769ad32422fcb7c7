/*
 * Robolectric tests of the payment path: each test starts an SdkServer and an SDKDelegate on a
 * fresh Activity and logs in. It then buys through SDKDelegate.buy or pays through the platform's
 * PaymentManager. It checks the status string, the order the server recorded, and which
 * PaymentHandler callback ran. Helpers turn each asynchronous callback into a return value: the
 * callback stores its answer in an AtomicReference, and TestEnv.await is given the condition that
 * the reference is set.
 */
package com.peltetro.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garnetix.TestEnv;
import com.garnetix.engine.GarnetixPlatform;
import com.garnetix.event.PaymentEvent;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;
import com.peltetro.sdkInterface.GoodItemInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.SdkServer;
import standin.store.Store;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private SdkServer server;
    private Activity activity;
    private SDKDelegate delegate;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.startServer(1);
        // Store is set through static calls, so it is reset here to keep a paid flag or a price
        // from an earlier test from carrying over.
        Store.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        delegate = TestEnv.startDelegate(activity);
    }

    @After
    public void tearDown() {
        TestEnv.stopServer();
    }

    /**
     * Tests that buy or pay call this first; the message passed back is not checked, only that one
     * arrived.
     */
    private void login() throws Exception {
        AtomicReference<String> msg = new AtomicReference<>();
        delegate.doSdkLogin(msg::set, 0, 0);
        TestEnv.await(() -> msg.get() != null);
    }

    /**
     * Returns the status string the delegate hands back. The first test expects "2" before
     * Store.setPaid(true) and "0" after it. The second test expects "1" when the token is refused
     * or the server is stopped.
     */
    private String buy() throws Exception {
        GoodItemInfo item = new GoodItemInfo();
        item.setMoneyAmount("4.99");
        item.setProductId("gems_100");
        item.setProductName("100 Gems");
        item.setSign("sign-1");
        item.setKid("7");
        item.setGameUserName("Hero");
        item.setGamePid("p42");
        AtomicReference<String> status = new AtomicReference<>();
        delegate.buy(item, status::set);
        TestEnv.await(() -> status.get() != null);
        return status.get();
    }

    /** Pays directly and answers which callback ran ("orderId/productId" for a success). */
    private String pay() throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        PaymentManager.PaymentRequest request = new PaymentManager.PaymentRequest();
        request.setProductId("gems_100");
        request.setAmount(4.99f);
        GarnetixPlatform.getInstance().getPaymentManager().requestPay(activity, request, new PaymentHandler() {
            protected void onPaymentSuccess(PaymentEvent e) { got.set(e.getOrderId() + "/" + e.getProductId()); }
            protected void onUserCancel() { got.set("cancel"); }
            protected void onPaymentFailed() { got.set("failed"); }
            protected void onUserTokenUnavailable() { got.set("token"); }
            protected void onServerError() { got.set("server"); }
        });
        TestEnv.await(() -> got.get() != null);
        return got.get();
    }

    /**
     * Takes the last key of server.orders, so it is the newest order only if that map keeps
     * insertion order; with no orders, get(-1) throws.
     */
    private String lastOrderId() {
        return new ArrayList<>(server.orders.keySet()).get(server.orders.size() - 1);
    }

    @Test
    public void buyCreatesTheOrderAndAnswersWhatTheStoreDid() throws Exception {
        login();
        assertEquals("2", buy());
        JSONObject order = server.orders.get(lastOrderId());
        assertEquals("4.99", order.getString("amount"));
        assertEquals("1", order.getString("count"));
        assertEquals("7", order.getString("server_id"));
        assertEquals("p42", order.getString("game_user_id"));
        assertEquals("Hero", order.getString("game_user_name"));

        // From here the store reports the purchase as paid, so buy answers "0" and a direct pay is
        // expected to reach onPaymentSuccess.
        Store.setPaid(true);
        assertEquals("0", buy());
        String paid = pay();
        assertEquals(lastOrderId() + "/gems_100", paid); // the event carries the server's order id
    }

    @Test
    public void refusedTokenOrUnreachableServerFailsThePayment() throws Exception {
        login();
        server = TestEnv.startServer(1); // a new server knows no account, so the token is refused
        assertEquals("token", pay());
        assertEquals("1", buy());

        // With the server stopped, buy answers "1", the same status it gave for the refused token.
        TestEnv.stopServer();
        assertEquals("1", buy());
    }

    @Test
    public void pricesAreTheStoresForTheIdsItKnows() throws Exception {
        Store.addPrice("a", "$0.99");
        AtomicReference<String> prices = new AtomicReference<>();
        // Ids are joined with "|". "b" has no store price and is left out of the JSON. The
        // assertion reads prices right after the call with no wait, so the callback is expected to
        // run before the call returns.
        delegate.getSdkPriceByProductIds(prices::set, "a|b");
        assertEquals("{\"a\":\"$0.99\"}", prices.get());
    }
}
