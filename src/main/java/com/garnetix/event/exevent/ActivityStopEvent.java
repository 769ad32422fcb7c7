/*
 * An empty event type with no fields; handlers tell it apart only by its class.
 */
package com.garnetix.event.exevent;

public class ActivityStopEvent {
}
