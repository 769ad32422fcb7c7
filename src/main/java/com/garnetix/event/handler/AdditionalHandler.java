/*
 * Callback base for the additional-info request: each public fire method calls its matching
 * protected hook, which a subclass implements.
 */
package com.garnetix.event.handler;

public abstract class AdditionalHandler {
    protected abstract void getAdditionalSuccess(String data);

    protected abstract void getAdditionalFailed();

    protected abstract void onCancel();

    public void fireGetAdditionalSuccess(String data) {
        getAdditionalSuccess(data);
    }

    public void fireGetAdditionalFailed() {
        getAdditionalFailed();
    }

    public void fireOnCancel() {
        onCancel();
    }
}
