/*
 * Rejects every keyboard update request with a failure message and reads no parameters or state.
 */
package com.galvirex.api.app;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

public class UpdateKeyboardApiHandler implements ApiHandler {

    @Override
    public void call(CallContextInterface callContext) {
        callContext.fail("The UpdateKeyboard API is not supported in this version of Android.");
    }
}
