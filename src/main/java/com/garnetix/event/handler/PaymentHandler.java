/*
 * Callback base for payments with five outcomes, each a public fire method that calls its
 * protected hook on the caller's thread. GarnetixPaymentManagerImpl fires success, user cancel,
 * token unavailable and server error.
 */
package com.garnetix.event.handler;

import com.garnetix.event.PaymentEvent;

public abstract class PaymentHandler {

    protected abstract void onPaymentSuccess(PaymentEvent paymentEvent);

    protected abstract void onUserCancel();

    protected abstract void onPaymentFailed();

    protected abstract void onUserTokenUnavailable();

    protected abstract void onServerError();

    public void firePaymentSuccess(PaymentEvent paymentEvent) {
        onPaymentSuccess(paymentEvent);
    }

    public void fireUserCancel() {
        onUserCancel();
    }

    public void firePaymentFailed() {
        onPaymentFailed();
    }

    public void fireUserTokenUnavailable() {
        onUserTokenUnavailable();
    }

    public void fireServerError() {
        onServerError();
    }
}
