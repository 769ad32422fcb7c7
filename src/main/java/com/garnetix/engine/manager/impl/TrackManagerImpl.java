package com.garnetix.engine.manager.impl;

import com.garnetix.manager.TrackManager;
import com.garnetix.utils.Logger;

/**
 * Writes each event's name and properties to the log; there is no analytics server here.
 */
public class TrackManagerImpl implements TrackManager {

    @Override
    public void track(TrackEvent event) {
        Logger.info("Track", event.getName() + " " + event.getProperties());
    }
}
