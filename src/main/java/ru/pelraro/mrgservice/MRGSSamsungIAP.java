/*
 * Samsung form of the receipt check. On resume, each owned item is sent as BankCheckReceipt with
 * its purchase id. When a check succeeds, consume reads that id back from the sending params.
 * Without init the helper stays null, so resume and pause do nothing.
 */
package ru.pelraro.mrgservice;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import java.util.Map;

class MRGSSamsungIAP extends MRGSBilling {
    static final String NAME = "samsung";
    // null until init: a Samsung billing whose SDK is not enabled is not started
    private IapHelper iapHelper;

    public static MRGSSamsungIAP instance() { return (MRGSSamsungIAP) MRGSBilling.instance(); }

    void init(Context context, int operationMode) {
        iapHelper = IapHelper.getInstance(context);
        // The mode is set right after getInstance, before any owned list is fetched.
        iapHelper.setOperationMode(operationMode);
    }

    @Override
    public String getBillingName() { return NAME; }

    @Override
    void onResume() {
        if (iapHelper == null) return;
        // Keys are purchase ids and values are item ids, as the post and consume use them.
        for (Map.Entry<String, String> owned : iapHelper.getOwnedList().entrySet()) {
            MRGSMap post = new MRGSMap();
            post.put("purchaseId", owned.getKey());
            post.put("itemId", owned.getValue());
            MRGSMap sendingParams = new MRGSMap();
            // Kept with the request on the client side, so consume finds the purchase id without
            // the server echoing it.
            sendingParams.put("SAMSUNG_PURCHASE_ID", owned.getKey());
            checkReceipt(post, sendingParams);
        }
    }

    @Override
    void onPause() {
        if (iapHelper != null) iapHelper.dispose();
    }

    @Override
    void consume(MRGSMap request) {
        iapHelper.consumePurchasedItems((String) request.getFromPath("SENDING_PARAMS", "SAMSUNG_PURCHASE_ID"));
    }
}
