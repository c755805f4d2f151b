/*
 * Keeps a list of advert handlers and routes campaign-check server replies to one of them. init
 * publishes this instance in a static field, creates the advertising object through the factory
 * and subscribes the module to replies for two campaign request names. Callers keep the index
 * returned by addAdvertising and later pass it to getAdvertising. uploadFinished parses the JSON
 * reply and picks the advert whose index was sent as "advertisingid" in the request, or the first
 * one. It then hands that advert the "response" map and a roller flag. The lifecycle callbacks and
 * uploadFailed do nothing.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import ru.pelraro.mrgservice.advertising.MRGSAdvertImpl;

// internal module
class MRGSAdvertisingModule implements MRGSModule, MRGSTransferManager.MRGSTransferManagerDelegate {

    /**
     * Set by init and read by isInitialized and getInstance, so getInstance returns null until
     * init has run; a second init replaces it.
     */
    private static MRGSAdvertisingModule self;

    /**
     * The position of an advert in this list is its id, so entries are only appended and never
     * reordered.
     */
    private ArrayList<MRGSAdvertImpl> _mrgsAdverts = new ArrayList<>();

    static boolean isInitialized() { return self != null; }

    static MRGSAdvertisingModule getInstance() { return self; }

    /**
     * Returns the index of the appended advert: the third call returns 2. Adding the same object
     * twice gives it two ids.
     */
    int addAdvertising(MRGSAdvertImpl mrgsAdvert) {
        _mrgsAdverts.add(mrgsAdvert);
        return _mrgsAdverts.size() - 1;
    }

    /**
     * The id must lie between 0 and getAdvertisingCount() - 1, or ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    MRGSAdvertImpl getAdvertising(int id) {
        return _mrgsAdverts.get(id);
    }

    int getAdvertisingCount() { return _mrgsAdverts.size(); }

    @Override
    public boolean init(MRGService service, Bundle addParams, Bundle sdkParams) {
        self = this;

        // Creating MRGSAdvertising
        MRGSAdvertisingFactory.createMRGSAdvertising(false);

        // register request
        service.registerTransferManagerDelegate("iuas_check_campaign", this);
        service.registerTransferManagerDelegate("iuas_test_campaign", this);

        return true;
    }


    /**
     *	Return module name.
     */
    public String getName() {
        return "MRGSAdvertisingModule";
    }

    /**
     * Module version
     */
    public String getVersion() {
        return MRGSAdvertisingVersion.FRAMEWORK_VERSION;
    }

    /**
     * Module build
     */
    public String getBuild() {
        return MRGSAdvertisingVersion.FRAMEWORK_BUILD;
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

    }


    public void onStop(Activity activity) {

    }

    // MRGSModule
    public String getVersionString() { return getVersion() + ":" + getBuild(); }

    public void uploadFinished(String jsonString, MRGSMap request) {
        MRGSMap responseForm = MRGSJson.mapWithString(jsonString);
        // An unparseable reply is dropped without any callback.
        if (responseForm == null) {
            return;
        }

        // Replies are ignored until at least one advert exists, because advert 0 is the fallback
        // target.
        if (responseForm.containsKey("response")
            && _mrgsAdverts.size() > 0)
        {
            MRGSAdvertImpl mrgsAdvert = _mrgsAdverts.get(0);

            Object advertisingId = request.getFromPath("SENDING_PARAMS", "advertisingid");
            // Only an Integer id is honoured. With two adverts, an id of 5 fails the size check
            // and the reply goes to advert 0.
            if (advertisingId instanceof Integer) {
                int id = (int) advertisingId;
                if (id < _mrgsAdverts.size())
                mrgsAdvert = _mrgsAdverts.get(id);
            }

            boolean isRoller = false;
            // The flag is true only when "response_type" equals "roller"; a missing key or any
            // other value leaves it false.
            if (responseForm.containsKey("response_type")
                && responseForm.get("response_type").equals("roller"))
            {
                isRoller = true;
            }

            Object responseObject = responseForm.get("response");
            // A "response" that is not a map is ignored, and the advert is not notified.
            if (responseObject instanceof MRGSMap) {
                mrgsAdvert.processContentCheck((MRGSMap) responseObject, isRoller);
            }
        }
    }
    public void uploadFailed(MRGSMap form, String errorString, MRGSMap serverInfo) {

    }
}
