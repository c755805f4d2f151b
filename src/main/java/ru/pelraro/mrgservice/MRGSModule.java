/*
 * The contract each service module keeps for MRGService: init with the app's options first, then
 * the lifecycle calls.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

// internal module interface
interface MRGSModule {
    /**
     * Returns whether the module started; MRGService only logs the result.
     */
    boolean init(MRGService service, Bundle addParams, Bundle sdkParams);

    String getName();

    String getVersionString();

    /**
     * The app-level calls mark the first activity starting and the last stopping; onStart and
     * onStop come for every activity.
     */
    void onAppStart(Activity activity);

    void onAppStop(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
