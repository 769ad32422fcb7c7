/*
 * Manager contract for store prices and purchases. The game fills a PaymentRequest, then hands it
 * to requestPay together with the hosting activity, and the outcome comes back through the
 * PaymentHandler. The price lookup is a separate call that returns its answer directly rather than
 * through a handler.
 */
package com.garnetix.manager;

import android.app.Activity;

import com.garnetix.engine.manager.BaseManager;
import com.garnetix.event.handler.PaymentHandler;

import java.util.ArrayList;
import java.util.HashMap;

public interface PaymentManager extends BaseManager {

    /** A JSON object (as text) of the store's price for each id the store knows. */
    String getPriceByProductId(ArrayList<String> productIds);

    /**
     * The method returns nothing, so the caller learns the outcome only through the handler.
     */
    void requestPay(Activity activity, PaymentRequest request, PaymentHandler handler);

    /**
     * Mutable holder with no checks: setters store values as given, so strings stay null and the
     * two amounts stay 0.0 until set.
     */
    class PaymentRequest {
        private String gameExtra;
        private String productId;
        private String productName;
        private String productDescription;
        private String currency;
        /**
         * Stored as float, so a value such as 9.99f is held as the nearest binary value; compare
         * or format it with rounding rather than exact equality.
         */
        private float amount;
        private float gameCoinAmount;
        /**
         * Starts at 1, so a request that never calls setCount carries a count of one; setCount
         * accepts any int, including 0 or negatives.
         */
        private int count = 1;
        private String serverId;
        private String gameUserId;
        private String gameUsername;
        // Read by CreateOrderRequest through reflection; sent as extra_data when set.
        private HashMap<String, Object> extraMap;

        public String getGameExtra() {
            return gameExtra;
        }

        public void setGameExtra(String gameExtra) {
            this.gameExtra = gameExtra;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductDescription() {
            return productDescription;
        }

        public void setProductDescription(String productDescription) {
            this.productDescription = productDescription;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }

        public float getGameCoinAmount() {
            return gameCoinAmount;
        }

        public void setGameCoinAmount(float gameCoinAmount) {
            this.gameCoinAmount = gameCoinAmount;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getGameUserId() {
            return gameUserId;
        }

        public void setGameUserId(String gameUserId) {
            this.gameUserId = gameUserId;
        }

        public String getGameUsername() {
            return gameUsername;
        }

        public void setGameUsername(String gameUsername) {
            this.gameUsername = gameUsername;
        }
    }
}
