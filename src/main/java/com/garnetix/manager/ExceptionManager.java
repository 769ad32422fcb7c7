/*
 * A manager type that adds no members to BaseManager.
 */
package com.garnetix.manager;

import com.garnetix.engine.manager.BaseManager;

public interface ExceptionManager extends BaseManager {
}
