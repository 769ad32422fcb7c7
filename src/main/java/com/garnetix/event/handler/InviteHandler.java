/*
 * Callback base for invites: callers fire an outcome, and the matching protected hook runs in the
 * subclass, on the caller's thread.
 */
package com.garnetix.event.handler;

public abstract class InviteHandler {

    protected abstract void onUserCancel();

    protected abstract void onInviteSuccess(String info);

    protected abstract void onInviteFailed();

    public void fireUserCancel() {
        onUserCancel();
    }

    public void fireInviteSuccess(String info) {
        onInviteSuccess(info);
    }

    public void fireInviteFailed() {
        onInviteFailed();
    }
}
