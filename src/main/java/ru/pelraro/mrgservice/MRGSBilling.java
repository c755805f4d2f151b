package ru.pelraro.mrgservice;

/**
 * The store billing in use: checks the receipts of the store's unfinished purchases on the server
 * and reports each result to the app's delegate.
 */
public abstract class MRGSBilling {
    public interface MRGSBillingDelegate {
        void onReceiptChecked(String response, String sequenceId);

        void onReceiptCheckFailed(String error, String sequenceId);
    }

    private static MRGSBilling instance;
    private MRGSBillingDelegate delegate;
    private int sequence;

    static void createInstance(String name) {
        instance = MRGSSamsungIAP.NAME.equals(name) ? new MRGSSamsungIAP() : new MRGSGoogleBillingV2();
    }

    public static MRGSBilling instance() {
        if (instance == null) createInstance(MRGSGoogleBillingV2.NAME);
        return instance;
    }

    static boolean isInstantiated() { return instance != null; }

    public void setDelegate(MRGSBillingDelegate delegate) { this.delegate = delegate; }

    public abstract String getBillingName();

    abstract void onResume();

    abstract void onPause();

    /** Removes the checked purchase from the store. */
    abstract void consume(MRGSMap request);

    /** Sends BankCheckReceipt, numbered by the billing's own "sq". */
    void checkReceipt(MRGSMap post, MRGSMap sendingParams) {
        post.put("sq", String.valueOf(++sequence));
        MRGService.instance().sendRequest("BankCheckReceipt", post, sendingParams);
    }

    void requestSuccess(String response, String sequenceId, MRGSMap request) {
        consume(request);
        if (delegate != null) delegate.onReceiptChecked(response, sequenceId);
    }

    void requestFail(String error, String sequenceId, MRGSMap request) {
        if (delegate != null) delegate.onReceiptCheckFailed(error, sequenceId);
    }
}
