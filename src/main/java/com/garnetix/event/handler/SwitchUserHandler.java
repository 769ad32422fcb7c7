/*
 * Callback base for switching accounts: UserManagerImpl fires onOldUserLogout first if a user was
 * logged in, then one of new login, user cancel or login failure.
 */
package com.garnetix.event.handler;

import com.garnetix.entity.User;

public abstract class SwitchUserHandler {
    protected abstract void onNewUserLogin(User user);

    protected abstract void onOldUserLogout(User user);

    protected abstract void onUserCancel();

    protected abstract void onLoginFailed();

    public void fireNewUserLogin(User user) {
        onNewUserLogin(user);
    }

    public void fireOldUserLogout(User user) {
        onOldUserLogout(user);
    }

    public void fireUserCancel() {
        onUserCancel();
    }

    public void fireLoginFailed() {
        onLoginFailed();
    }
}
