/*
 * Callback base for logout: success receives the user that was logged out, and not-logged-in fires
 * when no user was set.
 */
package com.garnetix.event.handler;

import com.garnetix.entity.User;

public abstract class UserLogoutHandler {
    protected abstract void onLogoutSuccess(User user);

    protected abstract void onUserNotLogin();

    public void fireLogoutSuccess(User user) {
        onLogoutSuccess(user);
    }

    public void fireUserNotLogin() {
        onUserNotLogin();
    }
}
