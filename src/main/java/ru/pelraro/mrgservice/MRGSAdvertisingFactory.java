package ru.pelraro.mrgservice;

import ru.pelraro.mrgservice.advertising.MRGSAdvertImpl;

public class MRGSAdvertisingFactory {
    /** A new advert, whose id is its place in the advertising module; null before the module is initialised. */
    public static MRGSAdvertImpl createMRGSAdvertising(boolean testMode) {
        MRGSAdvertisingModule module = MRGSAdvertisingModule.getInstance();
        if (module == null) {
            MRGSLog.error("MRGSAdvertisingFactory createMRGSAdvertising called before MRGSAdvertisingModule init");
            return null;
        }
        MRGSAdvertImpl advert = new MRGSAdvertImpl(module.getAdvertisingCount(), testMode);
        module.addAdvertising(advert);
        return advert;
    }
}
