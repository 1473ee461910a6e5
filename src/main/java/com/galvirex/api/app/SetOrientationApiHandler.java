package com.galvirex.api.app;

import android.content.pm.ActivityInfo;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles a request to lock the current activity to one of four named orientations, answering
 * success at once and a recurring callback about a second later.
 */
public class SetOrientationApiHandler implements ApiHandler {

    private static final String TAG = SetOrientationApiHandler.class.getName();

    public static final String PARAMETERS_ORIENTATION = "parameters.orientation";

    public static final int DELAY_TO_ORIENTATION_CHANGE_TO_COMPLETE = 1000;

    private static final String PORTRAIT = "portrait";
    private static final String PORTRAITUPSIDEDOWN = "portraitupsidedown";
    private static final String LANDSCAPERIGHT = "landscaperight";
    private static final String LANDSCAPELEFT = "landscapeleft";

    @Override
    public void call(final CallContextInterface callContext) {

        // Matching is case-insensitive, so "Portrait" and "PORTRAIT" both count. A missing value
        // fails through the last branch, and its message then ends in "null".
        String orientation = callContext.getMessage().getString(PARAMETERS_ORIENTATION);
        if(PORTRAIT.equalsIgnoreCase(orientation)) {
            callContext.getAGContextAware().getCurrentActivity()
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if(PORTRAITUPSIDEDOWN.equalsIgnoreCase(orientation)) {
            callContext.getAGContextAware().getCurrentActivity()
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if(LANDSCAPERIGHT.equalsIgnoreCase(orientation)) {
            callContext.getAGContextAware().getCurrentActivity()
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if(LANDSCAPELEFT.equalsIgnoreCase(orientation)) {
            callContext.getAGContextAware().getCurrentActivity()
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            // Returning here means an unknown value never changes the orientation and never
            // schedules the recurring callback.
            callContext.fail("orientation not supported: " + orientation);
            return;
        }
        // Success is sent before the rotation has finished. Callers that must wait for the new
        // layout should wait for the recurring callback instead.
        callContext.success();
        onOrientationChanged(callContext);
    }

    /**
     *  Calls recurring callback after configuration change is complete.
     *
     *  Its probably safe to assume that orientation change is complete
     *  when this is called enough time has passed.
     */
    private void onOrientationChanged(final CallContextInterface callContext) {
        // Each call starts its own timer thread, which ends once its task has run. The task runs on
        // that thread, not on the UI thread, so code reached through recurring() must not touch
        // views directly.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                callContext.recurring();
                timer.cancel();
            }
        }, DELAY_TO_ORIENTATION_CHANGE_TO_COMPLETE);
    }
}
