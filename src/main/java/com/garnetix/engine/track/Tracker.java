/*
 * One-method contract for anything that accepts a TrackManager.TrackEvent.
 */
package com.garnetix.engine.track;

import com.garnetix.manager.TrackManager;

public interface Tracker {
    void track(TrackManager.TrackEvent event);
}
