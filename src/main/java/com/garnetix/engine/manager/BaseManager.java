package com.garnetix.engine.manager;

/**
 * Marks the SDK's managers.
 */
public interface BaseManager {
}
