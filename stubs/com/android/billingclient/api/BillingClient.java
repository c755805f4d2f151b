// Stand-in for the Play billing library (not served by the registries here): only what MRGSGoogleBillingV2 calls.
// No store is here, so it holds no product or purchase until a test's own call adds one; consuming removes it.
package com.android.billingclient.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final Map<String, String> products = new HashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private boolean connected;

    public BillingClient(Context context) {
    }

    /** Puts a product (its details JSON) and a purchase of it into the store. */
    public static void addPurchase(String productDetailsJson, Purchase purchase) throws JSONException {
        products.put(new JSONObject(productDetailsJson).getString("productId"), productDetailsJson);
        purchases.add(purchase);
    }

    public void startConnection() { connected = true; }

    public void endConnection() { connected = false; }

    /** The purchases not consumed yet. */
    public List<Purchase> queryPurchases() {
        if (!connected) throw new IllegalStateException("BillingClient is not connected");
        return new ArrayList<>(purchases);
    }

    public String getProductDetails(String productId) { return products.get(productId); }

    public void consume(String purchaseToken) {
        purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
    }
}
