/*
 * Callback base for share requests with five outcomes, each fire method forwarding to its
 * protected hook. ShareManagerImpl fires only success, with the returned string, or platform not
 * supported.
 */
package com.garnetix.event.handler;

public abstract class ThiredPlatFormHandler {

    protected abstract void onSuccess(String data);

    protected abstract void onFailed();

    protected abstract void onPlatformDisabled();

    protected abstract void onPlatformNotSupport();

    protected abstract void onCancel();

    public void fireSuccess(String data) {
        onSuccess(data);
    }

    public void fireFailed() {
        onFailed();
    }

    public void firePlatformDisabled() {
        onPlatformDisabled();
    }

    public void firePlatformNotSupport() {
        onPlatformNotSupport();
    }

    public void fireCancel() {
        onCancel();
    }
}
