/*
 * Receives every object posted to EventManager, whatever its type.
 */
package com.garnetix.event.handler;

public interface EventHandler {
    void onEvent(Object event);
}
