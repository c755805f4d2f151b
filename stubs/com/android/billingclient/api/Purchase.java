// Stand-in for the Play billing library's purchase: its JSON and signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        json = new JSONObject(originalJson);
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    public String getProductId() { return json.optString("productId"); }

    /**
     * Reads only "purchaseToken", whereas the Play library's Purchase tries "token" first, then
     * "purchaseToken".
     */
    public String getPurchaseToken() { return json.optString("purchaseToken"); }
}
