/*
 * Tests the request layer against a MockWebServer. It covers how parameters are packed and signed,
 * how accounts fail on incomplete replies, the result codes for server errors and unreadable
 * bodies, retries, the fallback host and GET queries. setUp initialises AppController from the XML
 * config and resets HostState.usingFallbackHost, which requests can change. send() points a
 * request at an address, stores its Result in an AtomicReference and runs the main looper until
 * that Result arrives.
 */
package com.garnetix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnetix.TestEnv;
import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.controller.AppController;
import com.garnetix.engine.controller.HostState;
import com.garnetix.utils.PasswordHasher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    private final MockWebServer web = new MockWebServer();
    private final AtomicReference<Response.Result> result = new AtomicReference<Response.Result>();

    @Before
    public void setUp() throws Exception {
        HostState.usingFallbackHost = false;
        AppController.init(GarnetixRunConfig.initFromXML(RuntimeEnvironment.getApplication()));
        web.start();
    }

    @After
    public void tearDown() throws Exception {
        web.shutdown();
        HostState.usingFallbackHost = false;
    }

    /**
     * Each test sends only one request through this helper, because the wait ends at the first
     * Result that is set.
     */
    private NetworkRequest send(NetworkRequest request, String address) throws Exception {
        request.setRequestAddress(address);
        request.setResponse(new Response() {
            @Override
            public void onResponse(Result r) {
                result.set(r);
            }
        });
        request.connect();
        TestEnv.await(() -> result.get() != null);
        return request;
    }

    @Test
    public void baseRequestPostsOneSignedField() throws Exception {
        web.enqueue(new MockResponse().setBody("{\"ret\":0,\"data\":{\"k\":\"v\"}}"));
        BaseRequest request = new BaseRequest();
        // The request is told not to show a progress dialog.
        request.enableProgressDialog(false);
        // The space and the ampersand check that the value is URL-encoded inside the body.
        request.addParam("own", "a b&c");
        send(request, web.url("/api/x").toString());
        assertEquals("v", result.get().getData().getString("k"));

        JSONObject json = sentParams();
        TreeSet<String> keys = new TreeSet<String>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // Besides the caller's own parameter, the request adds these fixed fields. The TreeSet
        // keeps the keys in alphabetical order.
        assertEquals("[app_id, app_version, channel_id, lang, own, sdk_version, sign]", keys.toString());
        StringBuilder signed = new StringBuilder();
        // headSet("sign") gives every key that sorts before "sign". Their values are joined
        // without separators in that order, from app_id through own to sdk_version, then the app
        // key is appended. The hash of that string must equal the sign field.
        for (String key : keys.headSet("sign")) {
            signed.append(json.getString(key));
        }
        assertEquals(PasswordHasher.hash(signed + TestEnv.APP_KEY), json.getString("sign"));
    }

    /** The one signed field `a` of the next request the web server got, as JSON. */
    private JSONObject sentParams() throws Exception {
        // The whole parameter set travels as one URL-encoded JSON value named a, so the body must
        // hold no second form field.
        String body = web.takeRequest().getBody().readUtf8();
        assertTrue(body.startsWith("a=") && !body.contains("&"));
        return new JSONObject(URLDecoder.decode(body.substring(2), "UTF-8"));
    }

    @Test
    public void additionalUserInfoIsSignedOnce() throws Exception {
        web.enqueue(new MockResponse().setBody("{\"ret\":0,\"data\":{\"currency\":\"USD\"}}"));
        AdditionalUserInfoRequest request = new AdditionalUserInfoRequest() {
            // This request reports through its own success and failure hooks rather than a
            // Response, so the success hook sets result by hand to end the wait.
            protected void onRequestSuccess(String data) { result.set(new Response.Result(0, null)); }
            protected void onRequestFailed(int code, String description) { }
        };
        request.setRequestAddress(web.url("/api/x").toString());
        request.requestUserInfo("u7");
        TestEnv.await(() -> result.get() != null);
        JSONObject json = sentParams();
        assertEquals("u7", json.getString("user_id"));
        // The parameters are not wrapped twice: the decoded JSON holds user_id directly and has no
        // nested a field.
        assertFalse(json.has("a"));
    }

    @Test
    public void successMissingARequiredFieldFailsEachAccountRequest() throws Exception {
        List<String> failed = new CopyOnWriteArrayList<String>();
        // Each account request gets a reply with ret 0 whose data holds only display_name. Each
        // request is expected to report failure code 6 for that reply.
        BaseRequest[] requests = {new GuestLoginRequest() {
            protected void onGuestLoginSuccess(String u, String p, String id, String n, String t, String ty, String e) { }
            protected void onGuestLoginFailed(int code, String description) { failed.add("guest " + code); }
        }, new LoginRequest("user1", "secret1") {
            protected void onLoginSuccess(String u, String p, String id, String n, String t, String ty, String e) { }
            protected void onLoginFailed(int code, String description) { failed.add("login " + code); }
        }, new GuestUpgradeRequest("user1", "secret1", "a@b.cd", "token", "10001") {
            protected void onUpgradeSuccess(String u, String p, String id, String n, String t, String ty, String e) { }
            protected void onUpgradeFailed(int code, String description) { failed.add("upgrade " + code); }
        }};
        for (BaseRequest request : requests) {
            web.enqueue(new MockResponse().setBody("{\"ret\":0,\"data\":{\"display_name\":\"n\"}}"));
            request.enableProgressDialog(false);
            request.setRequestAddress(web.url("/api/x").toString());
            request.connect();
        }
        // The three requests may finish in any order, so the comparison uses sets.
        TestEnv.await(() -> failed.size() == 3);
        assertEquals(new HashSet<String>(Arrays.asList("guest 6", "login 6", "upgrade 6")), new HashSet<String>(failed));
    }

    @Test
    public void failedStatusGivesFourAfterRetries() throws Exception {
        // Seven 500 replies are queued. The test expects exactly seven attempts, which is the
        // first send plus six retries, ending with code 4.
        for (int i = 0; i < 7; i++) {
            web.enqueue(new MockResponse().setResponseCode(500));
        }
        send(new NetworkRequest(), web.url("/api/x").toString());
        assertEquals(4, result.get().getCode());
        assertEquals(7, web.getRequestCount());
    }

    @Test
    public void refusedConnectionEndsOnFallbackHost() throws Exception {
        // With TestEnv's server stopped, the base URL refuses the connection. The request moves to
        // the fallback URL with the same path, sets the shared HostState flag and still ends with
        // code 4.
        TestEnv.stopServer();
        NetworkRequest request = send(new NetworkRequest(), NetworkUtils.getBaseUrl("") + "/api/x");
        assertEquals(4, result.get().getCode());
        assertEquals(NetworkUtils.getFallbackUrl() + "/api/x", request.getRequestAddress());
        assertTrue(HostState.usingFallbackHost);
    }

    @Test
    public void unreadableBodyGivesSix() throws Exception {
        // A reply whose body is not JSON gives code 6.
        web.enqueue(new MockResponse().setBody("not json"));
        send(new NetworkRequest(), web.url("/api/x").toString());
        assertEquals(6, result.get().getCode());
    }

    @Test
    public void getCarriesParametersInQuery() throws Exception {
        // The ret value in the body becomes the result code, here 3.
        web.enqueue(new MockResponse().setBody("{\"ret\":3}"));
        NetworkRequest request = new NetworkRequest();
        request.setRequestMethod("GET");
        request.addParam("q", "a b");
        send(request, web.url("/api/x").toString());
        RecordedRequest recorded = web.takeRequest();
        assertEquals("GET", recorded.getMethod());
        // A GET request puts its parameters in the query string with form encoding, so the space
        // becomes "+".
        assertEquals("/api/x?q=a+b", recorded.getPath());
        assertEquals(3, result.get().getCode());
    }
}
