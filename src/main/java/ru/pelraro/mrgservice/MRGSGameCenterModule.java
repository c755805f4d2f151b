/*
 * Loads game-center data from the server and feeds the replies to the game-center data provider.
 * init subscribes the module to "iuas_get_gamecenter" replies and builds the MRGSGameCenter
 * object. Each activity start then asks the provider to load data. uploadFinished passes the
 * "response" map to proceedData, and uploadFailed reports a loading error. onStart uses gameCenter
 * without a null check, so init must run before the first activity start.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

import ru.pelraro.mrgservice.gc.MRGSGameCenter;

// internal module

class MRGSGameCenterModule implements MRGSModule, MRGSTransferManager.MRGSTransferManagerDelegate {
    private MRGSGameCenter gameCenter;

    @Override
    public boolean init(MRGService service, Bundle addParams, Bundle sdkParams) {
        // register request
        service.registerTransferManagerDelegate("iuas_get_gamecenter", this);
        // Built from the application context, not an activity, so it is not tied to any one
        // activity.
        gameCenter = new MRGSGameCenter(MRGService.getAppContext());

        return true;
    }


    /**
     *    Return module name.
     */
    public String getName() {
        return "MRGSGameCenterModule";
    }

    /**
     * Module version
     */
    public String getVersion() {
        return MRGSGameCenterVersion.FRAMEWORK_VERSION;
    }

    /**
     * Module build
     */
    public String getBuild() {
        return MRGSGameCenterVersion.FRAMEWORK_BUILD;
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
        // Runs on every activity start with false as the loadData argument; the reply later comes
        // back through uploadFinished.
        gameCenter.getDataProvider().loadData(false);
    }


    public void onStop(Activity activity) {

    }

    // MRGSModule
    public String getVersionString() { return getVersion() + ":" + getBuild(); }


    public void uploadFinished(String jsonString, MRGSMap request) {
        MRGSMap responseForm = MRGSJson.mapWithString(jsonString);
        if (responseForm == null) {
            return;
        }

        // The null check covers replies that arrive before init has created gameCenter; such
        // replies are dropped.
        if (responseForm.containsKey("response")
            && gameCenter != null)
        {
            Object responseObject = responseForm.get("response");
            // A "response" that is not a map is ignored and the provider is not told.
            if (responseObject instanceof MRGSMap) {
                gameCenter.getDataProvider().proceedData((MRGSMap) responseObject);
            }
        }
    }
    public void uploadFailed(MRGSMap form, String errorString, MRGSMap serverInfo) {
        MRGSLog.error("MRGSGameCenterModule.uploadFailed error = " + errorString);
        // The provider is told about the failure only once gameCenter exists; the error is logged
        // either way.
        if (gameCenter != null) {
            gameCenter.getDataProvider().dataLoadingError();
        }
    }
}
