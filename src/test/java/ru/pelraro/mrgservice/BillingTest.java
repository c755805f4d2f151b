/*
 * Drives the receipt check through MRGService against a local ServicesServer. The Google test
 * resends a purchase on each start until the server answers paid, then expects it consumed; each
 * try is numbered by the billing's sequence. The Samsung test expects its billing used only when
 * its SDK is enabled, then started in the given operation mode. The Firebase test expects a
 * purchase tracked only after acceptance.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mrgservice.server.ServicesServer;

public class BillingTest extends ServiceTestBase {
    /**
     * The answer these tests treat as an accepted receipt.
     */
    static final String PAID = "{\"response\": {\"status\": \"paid\"}}";
    final List<String> results = new ArrayList<>();
    final MRGSBilling.MRGSBillingDelegate delegate = new MRGSBilling.MRGSBillingDelegate() {
        public void onReceiptChecked(String response, String sequenceId) { results.add("checked " + sequenceId); }

        public void onReceiptCheckFailed(String error, String sequenceId) { results.add(error + " " + sequenceId); }
    };

    MRGService startGoogleWithPurchase() throws Exception {
        // Product details and purchase JSON for one Google purchase, added before start so the
        // first resume finds it.
        BillingClient.addPurchase("{\"productId\": \"gems\", \"price_amount_micros\": 1990000, \"price_currency_code\": \"EUR\"}",
                new Purchase("{\"productId\": \"gems\", \"orderId\": \"GPA.1\", \"purchaseToken\": \"t1\"}", "sig"));
        MRGService service = start("google", new Bundle());
        MRGSBilling.instance().setDelegate(delegate);
        return service;
    }

    @Test
    public void googlePurchaseIsCheckedUntilPaidThenConsumed() throws Exception {
        server.close();
        MRGService service = startGoogleWithPurchase();
        service.onStart(activity);
        await(() -> results.size() == 1);
        // With the server closed, the check fails on the network: the error names the problem and
        // the action, and the sequence id is null.
        assertTrue(results.get(0), results.get(0).startsWith("[NetProblem] BankCheckReceipt - ") && results.get(0).endsWith(" null"));
        service.onStop(activity);

        server = new ServicesServer();
        // After a fresh start the sequence id is 1 again, and the next start of the same service
        // gives 2.
        service = start("google", new Bundle());
        MRGSBilling.instance().setDelegate(delegate);
        service.onStart(activity);
        await(() -> results.size() == 2);
        // Without a set answer the server reports the receipt as not paid, which arrives through
        // the failure callback.
        assertEquals("[SrvAns]receipt is not paid 1", results.get(1));
        service.onStop(activity);

        server.setAnswer("BankCheckReceipt", PAID);
        service.onStart(activity);
        await(() -> results.size() == 3);
        assertEquals("checked 2", results.get(2));
        BillingClient store = new BillingClient(activity);
        store.startConnection();
        // After the paid answer, the purchase was consumed, so the store's list is empty.
        assertTrue(store.queryPurchases().isEmpty());
    }

    @Test
    public void samsungBillingStartsInItsModeOnlyWhenEnabled() throws Exception {
        // The owned item exists from the start, but the first run has no enable option, so
        // IapHelper logs nothing.
        IapHelper.addOwned("p1", "gems");
        Bundle samsung = new Bundle();
        samsung.putString("operationMode", "1");
        Bundle sdkParams = new Bundle();
        sdkParams.putBundle("SamsungBilling", samsung);
        start("samsung", sdkParams).onStart(activity);
        assertTrue(ShadowLog.getLogsForTag("IapHelper").isEmpty());

        // Changing the same bundle enables the SDK for the second start.
        samsung.putString("enable", "true");
        server.setAnswer("BankCheckReceipt", PAID);
        MRGService service = start("samsung", sdkParams);
        MRGSBilling.instance().setDelegate(delegate);
        service.onStart(activity);
        assertEquals(MRGSSamsungIAP.NAME, MRGSBilling.instance().getBillingName());
        // IapHelper's first log line records the mode passed as operationMode.
        assertEquals("operation mode 1", ShadowLog.getLogsForTag("IapHelper").get(0).msg);
        await(() -> results.size() == 1);
        assertEquals("checked 1", results.get(0));
        // One owned item gives exactly one receipt check across both starts.
        assertEquals(1, Collections.frequency(server.actions, "BankCheckReceipt"));
        // The paid answer led to the item being consumed.
        assertTrue(IapHelper.getInstance(activity).getOwnedList().isEmpty());
    }

    @Test
    public void firebaseTracksOnlyAcceptedGooglePurchases() throws Exception {
        MRGService service = startGoogleWithPurchase();
        service.onStart(activity);
        await(() -> results.size() == 1);
        // The not-paid answer leaves Firebase's log empty.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());

        server.setAnswer("BankCheckReceipt", PAID);
        service.onStart(activity);
        await(() -> results.size() == 2);
        // 1990000 micros gives value=1.99. Item id and currency come from the product details; the
        // transaction id is the purchase's orderId.
        assertEquals("purchase currency=EUR item_id=gems transaction_id=GPA.1 value=1.99",
                ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }
}
