/*
 * Manager contract with one call that takes an activity and reports back through an
 * AdditionalHandler.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.engine.manager.BaseManager;
import com.garnetix.event.handler.AdditionalHandler;

public interface AdditionalManager extends BaseManager {

    void requestAdditional(Activity activity, AdditionalHandler handler);
}
