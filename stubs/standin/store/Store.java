/*
 * Stand-in for the app store's billing service (no store here): a purchase answers unpaid unless
 * a test has set it paid, and it knows the price of no product unless a test adds one.
 */
package standin.store;

import java.util.HashMap;
import java.util.Map;

public final class Store {
    private static boolean paid;
    private static final Map<String, String> prices = new HashMap<String, String>();

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void addPrice(String productId, String price) {
        prices.put(productId, price);
    }

    public static void reset() {
        paid = false;
        prices.clear();
    }

    /** The store's price text for the product, or null if it does not know it. */
    public static String getPrice(String productId) {
        return prices.get(productId);
    }

    /** Buys the product for the order; true when paid. */
    public static boolean purchase(String orderId, String productId) {
        return paid;
    }
}
