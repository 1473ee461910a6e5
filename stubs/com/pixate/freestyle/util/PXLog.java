/*
 * Stand-in for Pixate Freestyle's PXLog: a small working replacement written from this project's
 * callers. Logging is on by default and follows the Android log level of the tag "PXLog", so
 * `setprop log.tag.PXLog SUPPRESS` turns it off.
 */
package com.pixate.freestyle.util;

import android.util.Log;

public class PXLog {

    private static final String LOG_SWITCH_TAG = "PXLog";

    private PXLog() {
    }

    public static boolean isLogging() {
        return Log.isLoggable(LOG_SWITCH_TAG, Log.ERROR);
    }

    public static void e(String tag, String message) {
        if (isLogging()) {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (isLogging()) {
            Log.e(tag, message, throwable);
        }
    }

    public static void e(String tag, Throwable throwable, String message) {
        e(tag, message, throwable);
    }
}
