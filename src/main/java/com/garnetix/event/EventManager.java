/*
 * A simple event bus with no filtering by type; each handler decides for itself which objects to
 * act on.
 */
package com.garnetix.event;

import com.garnetix.event.handler.EventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted event to every registered handler.
 */
public class EventManager {
    /**
     * CopyOnWriteArrayList lets handlers register or unregister during post, which keeps iterating
     * the list it started with; a handler added twice gets each event twice.
     */
    private final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

    public void register(EventHandler handler) {
        handlers.add(handler);
    }

    public void unregister(EventHandler handler) {
        handlers.remove(handler);
    }

    public void post(Object event) {
        for (EventHandler handler : handlers) {
            handler.onEvent(event);
        }
    }
}
