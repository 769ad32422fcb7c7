/*
 * Upgrade outcome callback: each public fire method only forwards to its protected hook, which a
 * subclass implements to react to success, failure or cancel.
 */
package com.garnetix.event.handler;

import com.garnetix.entity.User;

public abstract class UserUpgradeHandler {
    protected abstract void onUpgradeSuccess(User user);

    protected abstract void onUpgradeFailed();

    protected abstract void onUserCancel();

    public void fireUpgradeSuccess(User user) {
        onUpgradeSuccess(user);
    }

    public void fireUpgradeFailed() {
        onUpgradeFailed();
    }

    public void fireUserCancel() {
        onUserCancel();
    }
}
