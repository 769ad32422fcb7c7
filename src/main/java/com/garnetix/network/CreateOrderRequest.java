/*
 * Creates a payment order on the pay service's create_order endpoint. The constructor copies the
 * product, price, server and game-user details from a PaymentRequest into the parameters, adds its
 * extraMap as JSON read through reflection, and adds the payment type plus the current user's id
 * and login token. On ret 0 the handler reads the order id and optional extra data and calls
 * onCreateOrderSuccess; otherwise onCreateOrderFailed gets the code and its message.
 */
package com.garnetix.network;

import com.garnetix.entity.User;
import com.garnetix.engine.controller.AppController;
import com.garnetix.manager.PaymentManager.PaymentRequest;
import com.garnetix.utils.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CreateOrderRequest extends BaseRequest {

    protected String paymentType;
    protected PaymentRequest paymentRequest;

    public CreateOrderRequest(String paymentType,PaymentRequest paymentRequest) {

        super();
        this.paymentType = paymentType;
        this.paymentRequest = paymentRequest;

        String url = NetworkUtils.getBaseUrl("pay") + "/api/pay/create_order";

        setRequestAddress(url);

        addParam("product_id", paymentRequest.getProductId());
        addParam("product_name", paymentRequest.getProductName());
        addParam("product_description", paymentRequest.getProductDescription());
        addParam("currency", paymentRequest.getCurrency());
        // Both amounts go through formatFloat, so the server gets two decimals with a dot, e.g.
        // 12.5f becomes "12.50".
        addParam("amount", formatFloat(paymentRequest.getAmount()));
        addParam("game_coin_amount", formatFloat(paymentRequest.getGameCoinAmount()));
        addParam("count", "" + paymentRequest.getCount());
        addParam("server_id", paymentRequest.getServerId());
        addParam("game_user_id", paymentRequest.getGameUserId());
        addParam("game_user_name",paymentRequest.getGameUsername());
        // Any failure here, such as a missing field or a value that is not a HashMap, is logged
        // and extra_data is left out; the order request still goes ahead.
        try {
            Field extraMapField = PaymentRequest.class.getDeclaredField("extraMap");
            extraMapField.setAccessible(true);
            HashMap<String, Object> extraMap = (HashMap<String, Object>) extraMapField.get(paymentRequest);
            if (extraMap != null) {
                addParam("extra_data", new JSONObject(extraMap).toString());
            }
        } catch (Exception e) {
            Logger.warn("CreateOrderRequest", "Cannot get extraMap field.");
            Logger.logException(e);
        }
        if(paymentRequest.getGameExtra()!=null){
            addParam("game_extra",paymentRequest.getGameExtra());
        }
        addParam("payment_type",paymentType);

        // If no user is logged in, SDK will use default user_id '-1' instead of null
        User user = AppController.getInstance().getUserManager().getUser();
        addParam("user_id", user == null ? "-1" : user.getUserId());
        addParam("login_token",AppController.getInstance().getUserManager().getLoginToken());

        setResponse(new Response() {

            @Override
            public void onResponse(Result result) {
                int ret = result.getCode();

                if (ret == 0) {
                    final JSONObject data = result.getData();
                    try {
                        // garnetix_order_id is required. If it is missing, the failure callback gets
                        // code 0 and its message.
                        String garnetixOrderId = data.getString("garnetix_order_id");
                        // optJSONObject returns null when extra_data is absent or not an object,
                        // so onCreateOrderSuccess may receive a null extra.
                        JSONObject extra = data.optJSONObject("extra_data");
                        onCreateOrderSuccess(garnetixOrderId,extra);
                    } catch (JSONException e) {
                        Logger.logException(e);
                        onCreateOrderFailed(result.getCode(), NetworkUtils.getErrorMessage(result.getCode()));
                    }
                } else {
                    onCreateOrderFailed(result.getCode(), NetworkUtils.getErrorMessage(result.getCode()));
                }
            }

        });

    }

    /**
     * Locale.US fixes the decimal separator as a dot whatever the device locale, and %.2f rounds
     * to two places.
     */
    private String formatFloat(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    protected abstract void onCreateOrderSuccess(String garnetixOrderId,JSONObject extra);

    protected abstract void onCreateOrderFailed(int errorCode, String errorDescription);
}
