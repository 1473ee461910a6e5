/*
 * Keeps the current activity's screen awake or lets it sleep again, based on the boolean
 * sleepDisabled parameter. It does this by adding or clearing the window's keep-screen-on flag,
 * then reports success.
 */
package com.galvirex.api.app;

import android.view.WindowManager;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

public class SetSleepDisabled implements ApiHandler {

    @Override
    public void call(CallContextInterface callContext) {
        // A missing parameter defaults to false, which clears the flag and lets the screen sleep.
        Boolean shouldNotSleep = callContext.getMessage().getBoolean("parameters.sleepDisabled", false);

        if (shouldNotSleep) {
            disableSleep(callContext);
        } else {
            enableSleep(callContext);
        }

        callContext.success();
    }

    private void enableSleep(CallContextInterface callContext) {
        callContext.getAGContextAware().getCurrentActivity()
            .getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void disableSleep(CallContextInterface callContext) {
        callContext.getAGContextAware().getCurrentActivity()
        .getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
