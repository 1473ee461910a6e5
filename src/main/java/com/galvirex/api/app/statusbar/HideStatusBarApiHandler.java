/*
 * Hides the status bar of the current activity's window by switching it to fullscreen, then
 * reports success.
 */
package com.galvirex.api.app.statusbar;

import android.view.Window;
import android.view.WindowManager;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

public class HideStatusBarApiHandler implements ApiHandler {

    public void call(CallContextInterface callContext) {
        Window window = callContext.getAGContextAware().getCurrentActivity().getWindow();
        // The force-not-fullscreen flag is cleared first so it cannot hold the window out of
        // fullscreen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        callContext.success();
    }

}
