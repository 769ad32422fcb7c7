/*
 * Callback base for login results: UserManagerImpl fires success with the new User, failure on any
 * server error, and cancel when the account dialog is cancelled.
 */
package com.garnetix.event.handler;

import com.garnetix.entity.User;

public abstract class UserLoginHandler {
    protected abstract void onLoginSuccess(User user);

    protected abstract void onUserCancel();

    protected abstract void onLoginFailed();

    public void fireLoginSuccess(User user) {
        onLoginSuccess(user);
    }

    public void fireUserCancel() {
        onUserCancel();
    }

    public void fireLoginFailed() {
        onLoginFailed();
    }
}
