/*
 * A request value that a caller fills with an address, ordered parameters, a method and a
 * Response, then sends by connect, which passes the whole object to the network client held by
 * AppController. Subclasses can override the two empty hooks and read the protected fields
 * directly.
 */
package com.garnetix.network;

import com.garnetix.engine.controller.AppController;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An address, its parameters in insertion order, a method and the response that gets the result.
 */
public class NetworkRequest {

    protected String requestAddress;

    /**
     * LinkedHashMap keeps insertion order; adding a key again overwrites its value but keeps its
     * first position.
     */
    protected LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();

    /**
     * volatile, so a change made on one thread is seen by another without locking.
     */
    protected volatile boolean interrupted = false;

    /**
     * OkHttpNetworkClient compares the method with ==, so the default stays this literal.
     */
    private String requestMethod = "POST";

    private Response response;

    public String getRequestAddress() {
        return requestAddress;
    }

    public void setRequestAddress(String requestAddress) {
        this.requestAddress = requestAddress;
    }

    public void addParam(String key, String value) {
        paramMap.put(key, value);
    }

    /**
     * Returns the live map, not a copy, so changes made through it change this request.
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public NetworkRequest setResponse(Response response) {
        this.response = response;
        return this;
    }

    public Response getResponse() {
        return response;
    }

    protected void onConnectStart() {
    }

    protected void onConnectStop() {
    }

    public void connect() {
        AppController.getInstance().getNetworkClient().connect(this);
    }
}
