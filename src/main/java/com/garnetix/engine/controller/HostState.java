package com.garnetix.engine.controller;

/**
 * Set once a request has switched to the fallback host; every later base URL is the fallback.
 */
public class HostState {
    public static boolean usingFallbackHost;
}
