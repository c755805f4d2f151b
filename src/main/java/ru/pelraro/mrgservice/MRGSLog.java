/*
 * Writes the services' log lines under the single Android tag MRGService, at verbose or error
 * level.
 */
package ru.pelraro.mrgservice;

import android.util.Log;

class MRGSLog {
    private static final String TAG = "MRGService";

    static void v(String message) {
        Log.v(TAG, message);
    }

    static void error(String message) {
        Log.e(TAG, message);
    }

    /**
     * Logs the calling class and method.
     */
    static void function() {
        // Index 0 is function itself, so index 1 is the method that called it.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        v(caller.getClassName() + "." + caller.getMethodName());
    }
}
