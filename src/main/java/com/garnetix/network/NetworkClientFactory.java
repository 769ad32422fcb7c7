/*
 * Creates a new OkHttpNetworkClient on every call, so callers never share one.
 */
package com.garnetix.network;

public class NetworkClientFactory {

    public static NetworkClient create() {
        return new OkHttpNetworkClient();
    }

}
