/*
 * Stand-in for Pixate Freestyle's PixateFreestyle entry point: a small working replacement written
 * from this project's callers. init keeps the application context (used to load images named in
 * stylesheets) and marks the styling engine as started.
 */
package com.pixate.freestyle;

import android.content.Context;

public class PixateFreestyle {

    private static volatile Context sAppContext;
    private static volatile boolean sInitialized;

    private PixateFreestyle() {
    }

    /**
     * Starts the styling engine. The application context is kept rather than the given one, so an
     * activity passed here is not held on to.
     */
    public static void init(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            sAppContext = appContext != null ? appContext : context;
        }
        sInitialized = true;
    }

    /** The context given to init, or null before init. */
    public static Context getAppContext() {
        return sAppContext;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
