package ru.pelraro.mrgservice.gc;

import android.content.Context;

public class MRGSGameCenter {
    private static MRGSGameCenter instance;
    private final MRGSGameCenterDataProvider dataProvider = new MRGSGameCenterDataProvider();

    public MRGSGameCenter(Context context) {
        instance = this;
    }

    /** The last game center made, so the app reaches the module's. */
    public static MRGSGameCenter getInstance() { return instance; }

    public MRGSGameCenterDataProvider getDataProvider() { return dataProvider; }
}
