/*
 * Runs a Runnable on an activity's UI thread after a delay: a new Timer waits on its own
 * background thread, then posts the work to the activity.
 */
package com.galvirex.utils;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public class ThreadUtils {
    public static void runOnUiThreadWithDelay(final Activity activity, int millis, final Runnable runnable){
        new Timer().schedule(new TimerTask() {
            @Override public void run() {
                activity.runOnUiThread(runnable);
            }
        }, millis);
    }
}
