/*
 * Sends requests with OkHttp and turns each outcome into a Response.Result for the request's
 * handler. perform checks that a network is reported, builds a GET with a query string or a POST
 * with a form body, and runs the call synchronously; a 2xx answer is parsed as JSON with an int
 * ret and an optional data object. Failures pass through handleError, whose retries call perform
 * again and are limited by three counters kept on this instance and never reset, so every request
 * sent by this client shares them.
 */
package com.garnetix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garnetix.engine.controller.AppController;
import com.garnetix.engine.controller.HostState;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class OkHttpNetworkClient extends NetworkClient {

    /**
     * The charset in this header comes from the JVM default charset, while buildFormBody encodes
     * values with UTF-8.
     */
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=" + Charset.defaultCharset());

    private String userAgent = "GarnetixSDK - Android - Version : " + AppController.SDK_VERSION;

    private OkHttpClient httpClient;

    int retryCount = 0;
    int switchCount = 0;
    int pingRetryCount = 0;

    protected OkHttpNetworkClient() {
        httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS).
                readTimeout(30, TimeUnit.SECONDS).build();
    }

    @Override
    protected void prepare(NetworkRequest request) {

    }

    @Override
    protected void finish(NetworkRequest request) {

    }

    @Override
    protected void perform(NetworkRequest request) {

        if (isNetworkAvailable()) {

            Request httpRequest = request.getRequestMethod().equals("GET") ? buildGetRequest(buildQueryUrl(request)) : buildPostRequest(request, buildFormBody(request));
            okhttp3.Response response = null;

            try {
                response = httpClient.newCall(httpRequest).execute();
                handleResponse(request, response);
            } catch (IOException e) {
                handleError(request, e);
            }

        } else {
            handleError(request, null);
        }
    }

    private void deliver(NetworkRequest request, Response.Result result) {
        Response response = request.getResponse();
        // Nothing is delivered when the request has no handler or its interrupted flag is set.
        if (response != null && !request.interrupted) {
                response.onResponse(result);
        }
    }

    /**
     * Codes: 1 when no network is reported, 2 for a socket timeout, 4 for any other I/O error or
     * non-2xx answer. Example on a fresh client with an ordinary address: a failed send is retried
     * three times, then sent three more times to the fallback host, and only the failure after
     * that is delivered, with its own code. Each retry is a nested perform call, and a success on
     * any retry delivers through handleResponse.
     */
    private void handleError(NetworkRequest request, IOException e) {

        Response.Result result;
        if (e == null) {
            result = new Response.Result(1, null);
        } else {
            if (SocketTimeoutException.class.equals(e.getClass())) {
                result = new Response.Result(2, null);
            } else {
                result = new Response.Result(4, null);
            }
        }

        if (request.getRequestMethod() == "POST" && (request.getRequestAddress().contains("api/pingback/open") || request.getRequestAddress().contains("api/pay/update_order")) && pingRetryCount < 3) {
            request.setRequestMethod("GET");
            pingRetryCount++;
            perform(request);
            return;
        }

        if (retryCount < 3) {
            retryCount++;
            perform(request);
            return;
        }

        // Switch to the fallback host and retry
        if (switchCount < 3) {
            switchCount++;
            // After the first switch the address no longer contains the base URL, so later
            // replaces leave it unchanged; HostState.usingFallbackHost is a static flag that this
            // class sets and never clears.
            String newUrl = request.requestAddress.replace(NetworkUtils.getBaseUrl(""), NetworkUtils.getFallbackUrl());
            HostState.usingFallbackHost = true;
            request.setRequestAddress(newUrl);
            perform(request);
            return;
        }

        // Once every counter has reached 3, each later failure on this client is delivered at once
        // with no retry.
        deliver(request, result);
    }

    private void handleResponse(NetworkRequest request, okhttp3.Response response) {

        if (response.isSuccessful()) {

            Response.Result result;
            // 6 stands for an unreadable body, either not JSON or without an integer ret, and data
            // stays null then; e.g. {"ret":0,"data":{}} gives Result(0, data), while a body of OK
            // gives Result(6, null).
            int ret = 6;
            JSONObject data = null;

            try {
                JSONObject obj = new JSONObject(response.body().string());
                ret = obj.getInt("ret");
                data = obj.optJSONObject("data");
            } catch (Exception e) {
                ret = 6;
            }

            result = new Response.Result(ret, data);
            deliver(request, result);

        } else {
            // A non-2xx status closes the body and is treated as an I/O error, so it takes the
            // retry path with code 4.
            response.body().close();
            handleError(request, new IOException("" + response));
        }

    }

    private Request buildPostRequest(NetworkRequest request, RequestBody formBody) {
        return new Request.Builder().url(request.getRequestAddress()).addHeader("User-agent", userAgent).post(formBody).build();
    }

    private Request buildGetRequest(StringBuilder urlBuilder) {

        return new Request.Builder().addHeader("User-agent", userAgent).url(urlBuilder.toString()).build();
    }

    private RequestBody buildFormBody(NetworkRequest request) {

        StringBuilder builder = new StringBuilder();

        String encodeChar = "UTF-8";

        for (Map.Entry<String, String> entry : request.getParamMap().entrySet()) {
            builder.append(entry.getKey());
            builder.append("=");
            try {
                // Keys are written as is and values URL-encoded, so a value "x y" under key a
                // becomes a=x+y; an empty map gives an empty body.
                builder.append(URLEncoder.encode(entry.getValue(), encodeChar));
            } catch (UnsupportedEncodingException e) {
            }
            builder.append("&");
        }

        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return RequestBody.create(FORM_MEDIA_TYPE, builder.toString().getBytes());

    }

    private StringBuilder buildQueryUrl(NetworkRequest request) {

        StringBuilder builder = new StringBuilder();

        String encodeChar = "UTF-8";

        builder.append(request.getRequestAddress());
        builder.append("?");

        for (Map.Entry<String, String> entry : request.getParamMap().entrySet()) {
            builder.append(entry.getKey());
            builder.append("=");
            try {
                builder.append(URLEncoder.encode(entry.getValue(), encodeChar));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            builder.append("&");
        }
        // Removes the trailing '&', or the '?' itself when there are no parameters.
        builder.deleteCharAt(builder.length() - 1);

        return builder;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only checks that the device reports an available network, not that the server is
            // reachable.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return false;
            } else {
                return true;
            }
        }
    }
}
