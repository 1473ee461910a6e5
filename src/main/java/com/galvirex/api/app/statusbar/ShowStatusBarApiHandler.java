/*
 * Shows the status bar of the current activity's window by leaving fullscreen, then reports
 * success; it reverses HideStatusBarApiHandler.
 */
package com.galvirex.api.app.statusbar;

import android.view.Window;
import android.view.WindowManager;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

public class ShowStatusBarApiHandler implements ApiHandler {

    public void call(CallContextInterface callContext) {
        Window window = callContext.getAGContextAware().getCurrentActivity().getWindow();
        window.clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Setting force-not-fullscreen keeps the window from going fullscreen again until Hide
        // clears this flag.
        window.setFlags( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        callContext.success();
    }

}
