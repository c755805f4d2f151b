package ru.pelraro.mrgservice;

// a line of the payments log
class MRGSPayLog {
    static void log(String tag, String message) {
        MRGSLog.v("[PayLog] " + tag + ": " + message);
    }
}
