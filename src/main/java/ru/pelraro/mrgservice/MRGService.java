/*
 * Entry point of the services. service() builds a fresh instance, gives its transfer manager the
 * server URL, and initialises the modules in a fixed order with the app's addParams and sdkParams.
 * Modules reach the network through sendRequest and register for answers by action. onStart and
 * onStop pass each activity event to every module. They also count started activities, so the
 * app-level start and stop are passed only at the first start and the last stop.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * The app's entry: starts the modules with the app's options and passes them the activity lifecycle.
 */
public class MRGService {
    private static MRGService instance;
    private static Context appContext;

    private final MRGSTransferManager transferManager = new MRGSTransferManager();
    /**
     * Init and every lifecycle call reach the modules in this list order.
     */
    private final List<MRGSModule> modules = Arrays.asList(new MRGSAdvertisingModule(), new MRGSBillingModule(),
            new MRGSFirebaseModule(), new MRGSGameCenterModule(), new MRGSSupportModule());
    /**
     * Example with two activities: the first onStart takes the count from 0 to 1 and fires
     * onAppStart, and the second goes from 1 to 2 without it. The stops go from 2 to 1, then from
     * 1 to 0, which fires onAppStop.
     */
    private int startedActivities;

    public static MRGService service(Context context, Bundle addParams, Bundle sdkParams) {
        // The application context is kept, not the activity passed in.
        appContext = context.getApplicationContext();
        // Each call replaces the shared instance, and instance() returns the latest one.
        instance = new MRGService();
        instance.transferManager.serverUrl = addParams.getString("serverUrl");
        for (MRGSModule module : instance.modules) {
            boolean result = module.init(instance, addParams, sdkParams);
            MRGSLog.v(module.getName() + " " + module.getVersionString() + " init " + result);
        }
        return instance;
    }

    public static MRGService instance() { return instance; }

    static Context getAppContext() { return appContext; }

    void registerTransferManagerDelegate(String action, MRGSTransferManager.MRGSTransferManagerDelegate delegate) {
        transferManager.registerDelegate(action, delegate);
    }

    public void sendRequest(String action, MRGSMap post, MRGSMap sendingParams) {
        transferManager.send(action, post, sendingParams);
    }

    public void onStart(Activity activity) {
        if (startedActivities++ == 0) {
            for (MRGSModule module : modules) module.onAppStart(activity);
        }
        for (MRGSModule module : modules) module.onStart(activity);
    }

    public void onStop(Activity activity) {
        for (MRGSModule module : modules) module.onStop(activity);
        // A stop without a matching start takes the count below zero, and onAppStop is then
        // skipped until the counts agree again.
        if (--startedActivities == 0) {
            for (MRGSModule module : modules) module.onAppStop(activity);
        }
    }
}
