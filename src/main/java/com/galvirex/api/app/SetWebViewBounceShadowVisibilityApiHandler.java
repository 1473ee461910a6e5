/*
 * Answers every call with a failure saying the bounce-shadow setting is unsupported, and reads no
 * parameters.
 */
package com.galvirex.api.app;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

public class SetWebViewBounceShadowVisibilityApiHandler implements ApiHandler {


    @Override
    public void call(CallContextInterface callContext) {
        callContext.fail("The SetWebViewBounceShadowVisibility API is not supported in this version of Android.");
    }
}
