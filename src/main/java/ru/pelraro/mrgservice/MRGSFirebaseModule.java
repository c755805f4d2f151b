/*
 * Forwards confirmed purchases to Firebase analytics. init creates and initialises the analytics
 * wrapper, so uploadFinished must not run before it, and subscribes the module to
 * "BankCheckReceipt" replies. uploadFinished accepts only parsed replies that carry an "action"
 * and no "errorText". It then reads the Google item, data and signature from the request's
 * SENDING_PARAMS and tracks the purchase only if all three are non-empty. Lifecycle callbacks and
 * uploadFailed do nothing.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.List;

import ru.pelraro.mrgservice.utils.MRGSStringUtils;

// internal module functional
class MRGSFirebaseModule implements MRGSModule, MRGSTransferManager.MRGSTransferManagerDelegate{

    /**
     * Assigned only in init; uploadFinished calls it without a null check.
     */
    private MRGSFirebaseAnalytics mrgsFirebaseAnalytics;

    @Override
    public boolean init(MRGService service, Bundle addParams, Bundle sdkParams){
        mrgsFirebaseAnalytics = MRGSFirebaseAnalytics.createInstance();
        mrgsFirebaseAnalytics.init(MRGService.getAppContext());
        // register request
        service.registerTransferManagerDelegate("BankCheckReceipt", this);

        return true;
    }

    // MRGSModule
    public String getVersionString() { return getVersion() + ":" + getBuild(); }

    /**
     *  Return module name.
     */
    public String getName() {
        return "MRGSFirebaseModule";
    }

    /**
     * Module version
     */
    public String getVersion() {
        return MRGSFirebaseVersion.FRAMEWORK_VERSION;
    }

    /**
     * Module build
     */
    public String getBuild() {
        return MRGSFirebaseVersion.FRAMEWORK_BUILD;
    }

    /**
     *    Application lifecycle callbacks
     */
    public void onAppStart(Activity activity) {
    }

    public void onAppStop(Activity activity) {
    }

    /**
     *    Activity lifecycle callbacks
     */
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * Callback method for succeeded upload.
     *
     * @param jsonString string from server with result of operation
     * @param fullUploadInfo uploaded form info
     */
    public void uploadFinished(String jsonString, MRGSMap fullUploadInfo) {

        // Without the uploaded request there are no purchase fields to read.
        if(fullUploadInfo == null){
            return;
        }

        MRGSMap responseForm = MRGSJson.mapWithString(jsonString);
        // A missing or unparseable reply, or one without "action", is not a purchase confirmation.
        if(responseForm == null || responseForm.valueForKey("action") == null){
            return;
        }

        // result
        if (responseForm.valueForKey("errorText") != null)
            return;

        MRGSLog.v("MRGSFirebase trackPurchase " + responseForm);

        // purchases
        MRGSMap params = (MRGSMap) fullUploadInfo.get("SENDING_PARAMS");
        // The purchase fields live under SENDING_PARAMS in the request that was sent, not in the
        // server reply.
        if (params == null) {
            return;
        }

        // Each value is cast to String, so a non-string value here would throw ClassCastException.
        String item = (String) params.get("GOOGLE_ITEM");
        String data = (String) params.get("GOOGLE_DATA");
        String sign = (String) params.get("GOOGLE_SIGNATURE");

        if(!checkPurchaseParams(item, data, sign))
            return;

        // Reached only after the reply shows no error and all three purchase fields passed the
        // emptiness check.
        mrgsFirebaseAnalytics.trackPurchase(item, data, sign);
    }

    private boolean checkPurchaseParams(String item, String data, String sign) {
        // The keys are labels used only in the error message and are never looked up in any map.
        List<AbstractMap.SimpleEntry<String, String>> entries = Arrays.asList(
                new AbstractMap.SimpleEntry<>("skuDetails", item),
                new AbstractMap.SimpleEntry<>("purchaseData", data),
                new AbstractMap.SimpleEntry<>("dataSignature", sign)
        );

        // Stops at the first empty value, judged by MRGSStringUtils.isEmpty. If the item is set
        // but the data is empty, it logs "purchaseData" and returns false without checking the
        // signature.
        for (AbstractMap.SimpleEntry<String, String> entry : entries) {
            if (MRGSStringUtils.isEmpty(entry.getValue())) {
                MRGSLog.error(String.format("MRGSMyTracker:trackPurchaseEvent error %s is empty", entry.getKey()));
                return false;
            }
        }

        return true;
    }

    /**
     * Callback method for not succeed upload.
     *
     * @param fullUploadInfo uploaded form info
     * @param error error description string
     * @param serverInfo service information from server
     */
    public void uploadFailed(MRGSMap fullUploadInfo, String error, MRGSMap serverInfo) {

    }
}
