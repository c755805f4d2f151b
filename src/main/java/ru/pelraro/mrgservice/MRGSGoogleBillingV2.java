/*
 * Google Play form of the receipt check. Each resume connects the billing client and sends every
 * purchase the client still returns to the server as BankCheckReceipt, and each pause disconnects.
 * init must run before onResume, which uses the client it creates. When a check succeeds, consume
 * reads the purchase JSON back from the request's sending params and consumes by its token.
 */
package ru.pelraro.mrgservice;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;

class MRGSGoogleBillingV2 extends MRGSBilling {
    static final String NAME = "google";
    private BillingClient billingClient;

    /**
     * Works only while the shared billing is the Google one; otherwise the cast throws
     * ClassCastException.
     */
    public static MRGSGoogleBillingV2 instance() { return (MRGSGoogleBillingV2) MRGSBilling.instance(); }

    void init(Context context) {
        billingClient = new BillingClient(context);
    }

    @Override
    public String getBillingName() { return NAME; }

    @Override
    void onResume() {
        billingClient.startConnection();
        // Purchases are sent afresh at every resume, so one whose check failed or was refused is
        // sent again on the next start.
        for (Purchase purchase : billingClient.queryPurchases()) {
            MRGSMap post = new MRGSMap();
            post.put("purchaseData", purchase.getOriginalJson());
            post.put("signature", purchase.getSignature());
            MRGSMap sendingParams = new MRGSMap();
            // Sending params are not posted to the server; they come back inside the request map,
            // where consume finds GOOGLE_DATA.
            sendingParams.put("GOOGLE_ITEM", billingClient.getProductDetails(purchase.getProductId()));
            sendingParams.put("GOOGLE_DATA", purchase.getOriginalJson());
            sendingParams.put("GOOGLE_SIGNATURE", purchase.getSignature());
            checkReceipt(post, sendingParams);
        }
    }

    @Override
    void onPause() {
        billingClient.endConnection();
    }

    @Override
    void consume(MRGSMap request) {
        String purchaseData = (String) request.getFromPath("SENDING_PARAMS", "GOOGLE_DATA");
        try {
            // The stored JSON is parsed only to read its purchase token; a malformed one is logged
            // and nothing is consumed.
            billingClient.consume(new Purchase(purchaseData, null).getPurchaseToken());
        } catch (JSONException e) {
            MRGSLog.error("MRGSGoogleBillingV2 consume error " + e.getMessage());
        }
    }
}
