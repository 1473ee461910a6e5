/*
 * Closes all open modals for a script call, but fails first when no modal is open or when the view
 * stack reports a transition already running. The view stack's transition flag is raised before
 * closing and lowered only in the Async callback. Success is sent from that callback, after the
 * close has resolved.
 */
package com.galvirex.api.app.modal;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.utils.Async;

/**
 * Handler for GalviRex.modal.CloseAllModal API call
 * This is an API for closing all modal views.
 */
public class CloseAllModalApiHandler extends ApiHandlerBase {
    private static final String PARAMETERS_DISABLE_ANIMATION = "parameters.disableAnimation";

    public CloseAllModalApiHandler(AGAndroidApplicationInterface androidApplication) {
        super(androidApplication);
    }
    
    public void call(final CallContextInterface callContext) {

        if (!getViewStack().hasOpenModal()) {
            callContext.fail("No modals are open");
        } else if (getViewStack().isTransitionInProgress()) {
            callContext.fail("Cannot open modal while another transition is in progress");
        } else {
            // Raising the flag before closing makes any modal call that arrives during the close
            // fail the in-progress check above.
            getViewStack().notifyTransitionStarted();
            
            // A missing parameter reads as false, so the close is animated unless the caller asks
            // otherwise.
            boolean disableAnimation = callContext.getMessage().getBoolean(PARAMETERS_DISABLE_ANIMATION, false);
            
  
            Async async = getViewStack().closeAllModal(!disableAnimation);
            
            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    // The flag is lowered before success is reported, so the caller's next request
                    // does not meet a running transition.
                    getViewStack().notifyTransitionEndedAfterDelay();
                    callContext.success();
                }
            });

        }
    }

}
