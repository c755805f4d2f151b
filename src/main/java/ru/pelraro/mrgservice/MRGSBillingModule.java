/*
 * Sets up in-app billing and turns server receipt-check replies into billing callbacks. init
 * subscribes the module to "BankCheckReceipt" replies and creates the billing instance named by
 * the "billing" option. It copies the Samsung SDK params, then starts the Google or the Samsung
 * backend to match that name. Activity start and stop resume and pause the billing instance once
 * it exists. uploadFinished reports server answers through requestSuccess or requestFail, and
 * uploadFailed reports transport failures through requestFail.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

// internal module

class MRGSBillingModule implements MRGSModule, MRGSTransferManager.MRGSTransferManagerDelegate {
    private static MRGSBillingModule self;
    /**
     * Created in the constructor, so it exists before updateSdkParams fills it and before init
     * checks whether it is enabled.
     */
    private MRGSSamsungSDK _samsungBillingSdk;

    public MRGSBillingModule() {
        _samsungBillingSdk = new MRGSSamsungSDK();
    }

    @Override
    public boolean init(MRGService service, Bundle addParams, Bundle sdkParams) {
        self = this;

        // register request
        service.registerTransferManagerDelegate("BankCheckReceipt", this);

        // The non-short-circuit & makes updateSdkParams run even when the billing option is
        // missing. The result is true only if both steps return true.
        boolean result = updateOptions(addParams);
        result = result & updateSdkParams(sdkParams);

        // The backend is chosen by comparing the billing name. Samsung also needs its SDK enabled
        // through the params copied just above, which is why those params are applied first.
        if(MRGSBilling.instance().getBillingName().equals(MRGSGoogleBillingV2.NAME)) {
            MRGSGoogleBillingV2.instance().init(MRGService.getAppContext());
        }

        if(MRGSBilling.instance().getBillingName().equals(MRGSSamsungIAP.NAME) && _samsungBillingSdk.isEnable()) {
            MRGSSamsungIAP.instance().init(MRGService.getAppContext(), _samsungBillingSdk.getOperationMode());
        }

        return result;
    }


    /**
    *    Return module name.
    */
    public String getName() {
        return "MRGSBillingModule";
    }

    /**
     * Module version
     */
    public String getVersion() {
        return MRGSBillingVersion.FRAMEWORK_VERSION;
    }

    /**
     * Module build
     */
    public String getBuild() {
        return MRGSBillingVersion.FRAMEWORK_BUILD;
    }

    /**
     *  Application lifecycle callbacks
     */
    public void onAppStart(Activity activity) {

    }

    public void onAppStop(Activity activity) {

    }

    /**
     *  Activity lifecycle callbacks
     */
    public void onStart(Activity activity) {
        // resume the instance..
        if (MRGSBilling.isInstantiated())
            MRGSBilling.instance().onResume();
    }


    public void onStop(Activity activity) {
        // pause the instance..
        if (MRGSBilling.isInstantiated())
            MRGSBilling.instance().onPause();
    }

        // MRGSModule
    public String getVersionString() { return getVersion() + ":" + getBuild(); }

    boolean updateOptions(Bundle billingOptions)
    {
        MRGSLog.function();

        // No options means no billing instance is created here, and init reports failure.
        if(billingOptions == null)
            return false;

        if(!billingOptions.containsKey("billing"))
        {
            MRGSLog.error("MRGSBillingModule updateOptions billing is empty");
            return false;
        }

        // The value is cast to String and becomes the billing name that init compares against the
        // backend names.
        MRGSBilling.createInstance((String)billingOptions.get("billing"));

        return true;
    }

    boolean updateSdkParams (Bundle sdkParams) {
        MRGSLog.function();

        // Only the sub-bundle keyed by the Samsung SDK name is read. If it is absent the SDK keeps
        // its defaults and the method still returns true.
        Bundle samsungOptions = sdkParams.getBundle(_samsungBillingSdk.getSdkName());
        if(samsungOptions != null) {
            for(String key : samsungOptions.keySet()) {
                // Each value is read with getString and handed to the SDK as a key and string
                // pair.
                _samsungBillingSdk.setParam(key, samsungOptions.getString(key));
            }
        }

        return true;
    }

    public void uploadFinished(String jsonString, MRGSMap request) {
        MRGSLog.v("MRGSBillingModule uploadFinished");

        MRGSMap responseForm = MRGSJson.mapWithString(jsonString);
        if (responseForm == null) return;

        // check result
        Object responseObj = responseForm.valueForKey("action");
        // Replies without an "action" key are ignored.
        if (responseObj == null) return;

        if (MRGSBilling.isInstantiated()) {
            boolean isStatOnly = false;
            // When the request carried PAYMENT_STAT_ONLY set to true, the reply is only statistics
            // and the billing instance is not notified.
            Object isStatOnlyObj = request.getFromPath("SENDING_PARAMS", "PAYMENT_STAT_ONLY");
            if(isStatOnlyObj != null) {
                isStatOnly = (boolean)isStatOnlyObj;
            }

            if(!isStatOnly)
            {
                Object responseError = responseForm.valueForKey("errorText");
                Object sequenceIdObj = responseForm.valueForKey("sq");
                // A reply with "errorText" becomes a failure with a "[SrvAns]" prefix. The "sq"
                // value is passed as text, or as an empty string when it is absent.
                if (responseError != null) {

                    String errorMessage = responseError.toString();
                    String sequenceId = "";
                    if (sequenceIdObj != null) {
                        sequenceId = sequenceIdObj.toString();
                    }

                    MRGSBilling.instance().requestFail("[SrvAns]" + errorMessage, sequenceId, request);
                }
                else {
                    // Without errorText, the "response" value is passed as text to requestSuccess
                    // together with the same sequence id and the original request.
                    MRGSBilling.instance().requestSuccess(responseForm.valueForKey("response").toString(), sequenceIdObj != null ? sequenceIdObj.toString() : "", request);
                }
            }
        }
        else {
            MRGSLog.v("MRGSBillingModule no billing instance");
        }
    }

    public void uploadFailed(MRGSMap form, String error, MRGSMap serverInfo) {
        MRGSLog.error("MRGSBillingModule uploadFailed error = " + error);

        // The action name is read from form, then params, then GET, then action; a missing level
        // at any step ends the handler silently.
        if(form != null) {
            MRGSMap params = (MRGSMap)form.valueForKey("params");
            if(params != null) {
                MRGSMap get_params = (MRGSMap) params.valueForKey("GET");
                if (get_params != null) {

                    String action = (String) get_params.valueForKey("action");
                    if (MRGSBilling.isInstantiated()) {

                        MRGSPayLog.log("uploadFailed", action + " - " + error);

                        // The failure is logged for any error, but billing is told only when an
                        // error string exists. An action "check" with error "timeout" yields
                        // "[NetProblem] check - timeout", with a null sequence id and serverInfo
                        // in place of the request.
                        if (error != null) {
                            MRGSBilling.instance().requestFail("[NetProblem] " + action + " - " + error, null, serverInfo);
                        }
                    }
                }
            }
        }
    }
}
