// Working replacement for the Cordova fork's LOG helper: written from this project's callers
// (CordovaFacade, AGWebViewClientBase). Messages go to android.util.Log at debug level.
package org.apache.cordova;

import android.util.Log;

import java.util.IllegalFormatException;

public class LOG {

    private LOG() {
    }

    /**
     * Logs a plain debug message.
     */
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Logs a debug message built with String.format; a format that does not fit its arguments is
     * logged as given, followed by the arguments.
     */
    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            StringBuilder builder = new StringBuilder(format);
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
    }
}
