/*
 * Logs a store purchase to Firebase Analytics as the "purchase" event. init must run before
 * trackPurchase, which uses the FirebaseAnalytics handle init stores. The product details JSON
 * gives the item id, price and currency, and the purchase JSON gives the transaction id.
 */
package ru.pelraro.mrgservice;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

class MRGSFirebaseAnalytics {
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Each call gives a new tracker with no handle yet, so init has to follow before any purchase
     * is tracked.
     */
    static MRGSFirebaseAnalytics createInstance() { return new MRGSFirebaseAnalytics(); }

    void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /** Logs the "purchase" event from the product's details and the purchase's JSON. */
    void trackPurchase(String skuDetails, String purchaseData, String signature) {
        try {
            JSONObject details = new JSONObject(skuDetails);
            Bundle params = new Bundle();
            params.putString("item_id", details.getString("productId"));
            // Micros become units, for example 1990000 / 1000000.0 gives 1.99.
            params.putDouble("value", details.getLong("price_amount_micros") / 1000000.0);
            params.putString("currency", details.getString("price_currency_code"));
            params.putString("transaction_id", new JSONObject(purchaseData).getString("orderId"));
            firebaseAnalytics.logEvent("purchase", params);
        } catch (JSONException e) {
            // A missing key or malformed JSON in either string stops before logEvent, so no event
            // is logged for that purchase.
            MRGSLog.error("MRGSFirebaseAnalytics trackPurchase error " + e.getMessage());
        }
    }
}
