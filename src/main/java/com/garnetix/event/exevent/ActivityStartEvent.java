/*
 * An empty event type with no fields; its class alone carries the meaning.
 */
package com.garnetix.event.exevent;

public class ActivityStartEvent {
}
