/*
 * Loads the game center data from the server and hands it to one delegate. loadData sends
 * iuas_get_gamecenter, then proceedData or dataLoadingError delivers the outcome. proceedData also
 * caches the data, which loadData with useCache reuses without a request.
 */
package ru.pelraro.mrgservice.gc;

import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGService;

public class MRGSGameCenterDataProvider {
    public interface MRGSGameCenterDataDelegate {
        void onDataLoaded(MRGSMap data);

        void onDataLoadingError();
    }

    private MRGSGameCenterDataDelegate delegate;
    private MRGSMap data;

    public void setDelegate(MRGSGameCenterDataDelegate delegate) { this.delegate = delegate; }

    /** Asks the server for the data; with useCache, data already loaded is handed over at once. */
    public void loadData(boolean useCache) {
        // Without useCache, or before any data has arrived, a request is sent.
        if (useCache && data != null) {
            proceedData(data);
            return;
        }
        MRGService.instance().sendRequest("iuas_get_gamecenter", new MRGSMap(), new MRGSMap());
    }

    public void proceedData(MRGSMap data) {
        // Cached even when no delegate is set, so a later cached load still finds it.
        this.data = data;
        if (delegate != null) delegate.onDataLoaded(data);
    }

    public void dataLoadingError() {
        if (delegate != null) delegate.onDataLoadingError();
    }
}
