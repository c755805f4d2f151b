/*
 * One advert of the advertising module. loadContent asks the server for a campaign and tags the
 * request with the advert's id in the sending params. processContentCheck hands the content found
 * for that id to the app's delegate.
 */
package ru.pelraro.mrgservice.advertising;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGService;

public class MRGSAdvertImpl {
    public interface MRGSAdvertDelegate {
        void onContentLoaded(MRGSMap content, boolean isRoller);
    }

    private final int id;
    private final boolean testMode;
    private MRGSAdvertDelegate delegate;

    public MRGSAdvertImpl(int id, boolean testMode) {
        this.id = id;
        this.testMode = testMode;
    }

    public void setDelegate(MRGSAdvertDelegate delegate) { this.delegate = delegate; }

    /** Asks the server for a campaign; the answer comes back to this advert by its id. */
    public void loadContent() {
        MRGSMap sendingParams = new MRGSMap();
        // The id is not posted; it returns in the request map so the answer can be routed back to
        // this advert.
        sendingParams.put("advertisingid", id);
        // testMode chooses the test campaign action.
        MRGService.instance().sendRequest(testMode ? "iuas_test_campaign" : "iuas_check_campaign", new MRGSMap(), sendingParams);
    }

    public void processContentCheck(MRGSMap content, boolean isRoller) {
        // Without a delegate, the content is dropped.
        if (delegate != null) delegate.onContentLoaded(content, isRoller);
    }
}
