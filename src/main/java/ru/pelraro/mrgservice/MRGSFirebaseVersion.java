package ru.pelraro.mrgservice;

/**
 * Class containing storage for version of firebase module.
 *
 * Information kept here must be compatible with other frameworks modules.
 *
 */

public class MRGSFirebaseVersion {
    /**
     * Framework version, must be identical with frameworks modules.
     *
     */
    public final static String FRAMEWORK_VERSION = "4.1.4";
    /**
     * Framework build version, must be identical with build modules.
     */
    public final static String FRAMEWORK_BUILD = "11239";
    /**
     * Version of json format, must be the same or compatible between modules
     */
    public final static String PROTOCOL_VERSION = "1.0";
}
