/*
 * Every call fails with a fixed message, so no status-bar tap handling is ever set up.
 */
package com.galvirex.api.app.statusbar;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

public class SetupStatusBarOnTapApiHandler implements ApiHandler {

    @Override
    public void call(CallContextInterface callContext) {
        callContext.fail("The SetupStatusBarOnTap API is not supported in this version of Android.");
    }

}
