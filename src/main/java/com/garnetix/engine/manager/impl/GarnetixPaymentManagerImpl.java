/*
 * Quotes store prices for product ids, and maps the order request's failures and the store
 * purchase's outcome onto a PaymentHandler's callbacks. Store.purchase runs only inside the order
 * success callback, with the server's order id.
 */
package com.garnetix.engine.manager.impl;

import android.app.Activity;

import com.garnetix.event.PaymentEvent;
import com.garnetix.event.handler.PaymentHandler;
import com.garnetix.manager.PaymentManager;
import com.garnetix.network.CreateOrderRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import standin.store.Store;

/** Creates the order on the server, then buys it in the store. */
public class GarnetixPaymentManagerImpl implements PaymentManager {

    /** The server's ret for a login token that is not the user's. */
    static final int TOKEN_INVALID = 104;

    @Override
    public String getPriceByProductId(ArrayList<String> productIds) {
        HashMap<String, String> prices = new HashMap<String, String>();
        // Ids without a store price are left out and duplicate ids collapse into one key; for
        // example, ids [a, b] with only a priced at 0.99 give {"a":"0.99"}, and an empty list
        // gives {}.
        for (String id : productIds) {
            String price = Store.getPrice(id);
            if (price != null) {
                prices.put(id, price);
            }
        }
        return new JSONObject(prices).toString();
    }

    @Override
    public void requestPay(Activity activity, final PaymentRequest request, final PaymentHandler handler) {
        new CreateOrderRequest("garnetix", request) {
            @Override
            protected void onCreateOrderSuccess(String orderId, JSONObject extra) {
                // Any false from Store.purchase is reported as a user cancel, not as a payment
                // failure.
                if (Store.purchase(orderId, request.getProductId())) {
                    handler.firePaymentSuccess(new PaymentEvent(orderId, request.getProductId()));
                } else {
                    handler.fireUserCancel();
                }
            }

            @Override
            protected void onCreateOrderFailed(int errorCode, String errorDescription) {
                // Only the token-invalid code gets its own callback; every other error code is
                // reported as a server error.
                if (errorCode == TOKEN_INVALID) {
                    handler.fireUserTokenUnavailable();
                } else {
                    handler.fireServerError();
                }
            }
        }.connect();
    }
}
