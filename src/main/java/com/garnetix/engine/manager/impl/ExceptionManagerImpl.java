/*
 * Implements ExceptionManager with an empty body; it adds no members of its own.
 */
package com.garnetix.engine.manager.impl;

import com.garnetix.manager.ExceptionManager;

public class ExceptionManagerImpl implements ExceptionManager {
}
