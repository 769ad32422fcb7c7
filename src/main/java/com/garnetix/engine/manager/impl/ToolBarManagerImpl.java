/*
 * Implements ToolBarManager with no members of its own; the constructor keeps nothing.
 */
package com.garnetix.engine.manager.impl;

import android.content.Context;

import com.garnetix.manager.ToolBarManager;

public class ToolBarManagerImpl implements ToolBarManager {

    public ToolBarManagerImpl(Context context) {
    }
}
