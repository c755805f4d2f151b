/*
 * Creates the support helper on init and configures it from sdkParams. The helper's params come
 * from the sub-bundle keyed by its SDK name. Other code reaches the helper through the static
 * getMyComSupport and checks readiness with isInitialized. This module does not subscribe to
 * server replies, and its lifecycle callbacks do nothing.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

class MRGSSupportModule implements MRGSModule{
    /**
     * Static and replaced by each init, so every caller shares the most recently created helper.
     */
    static MRGSMyComSupport myComSupport;

    @Override
    public boolean init(MRGService mrgService, Bundle addParams, Bundle sdkParams) {
        // create singleton
        myComSupport = new MRGSMyComSupport();

        // The helper is created before its params are checked, so isInitialized returns true even
        // when init returns false.
        return updateSdkOptions(sdkParams);
    }

    private boolean updateSdkOptions(Bundle sdkParams) {
        // A null or empty sdkParams makes init fail, but the unconfigured helper stays in place.
        if(sdkParams == null || sdkParams.isEmpty()) {
            MRGSLog.error("MRGSSupportModule updateSdkOptions sdkParams is null or empty");
            return false;
        }

        Bundle myComOptions = sdkParams.getBundle(myComSupport.getSdkName());
        // Each value of the sub-bundle is copied into the helper with getString. A missing or
        // empty sub-bundle is logged and counts as failure.
        if(myComOptions != null && !myComOptions.isEmpty()) {
            for(String key : myComOptions.keySet()) {
                myComSupport.setParam(key, myComOptions.getString(key));
            }

            return true;
        } else {
            MRGSLog.error("MRGSSupportModule updateSdkOptions MyComSupport params is null or empty");
            return false;
        }

    }

    static boolean isInitialized() {
        return myComSupport != null;
    }

    /**
     * Before init, the error is logged and null is still returned, so callers must handle null.
     */
    static MRGSMyComSupport getMyComSupport() {
        if(myComSupport == null) {
            MRGSLog.error("MRGSMyComSupport getMyComSupport() called before init!!!");
        }
        return myComSupport;
    }

    /*
     *    Methods MRGSModule
     */
    @Override
    public String getVersionString() { return getVersion() + ":" + getBuild(); }

    /**
     * Module version
     */
    public String getVersion() {
        return MRGSSupportVersion.FRAMEWORK_VERSION;
    }

    /**
     * Module build
     */
    public String getBuild() {
        return MRGSSupportVersion.FRAMEWORK_BUILD;
    }

    @Override
    public void onAppStart(Activity activity) {

    }

    @Override public void onAppStop(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public String getName() {
        return "MRGSSupportModule";
    }
}
