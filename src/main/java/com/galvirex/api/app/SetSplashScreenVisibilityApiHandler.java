/*
 * Shows or hides the current activity's splash screen according to the boolean visible parameter,
 * then reports success.
 */
package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.app.SteroidsApplicationActivityInterface;

public class SetSplashScreenVisibilityApiHandler extends ApiHandlerBase {

    public static final String PARAMETERS_VISIBLE = "parameters.visible";

    public SetSplashScreenVisibilityApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(CallContextInterface callContext) {

        // An absent parameter defaults to false, so a call without it hides the splash screen.
        boolean visible = callContext.getMessage().getBoolean(PARAMETERS_VISIBLE, false);
        // The cast assumes the current activity implements SteroidsApplicationActivityInterface;
        // any other activity makes it throw ClassCastException before success is reported.
        SteroidsApplicationActivityInterface steroidsApplicationActivity = (SteroidsApplicationActivityInterface) callContext.getAGContextAware().getCurrentActivity();

        if(visible) {
            steroidsApplicationActivity.showSplashScreen();
        } else {
            steroidsApplicationActivity.hideSplashScreen();
        }
        callContext.success();
    }
}
