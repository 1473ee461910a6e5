/*
 * Closes the most recently opened modal for a script call, after checking that a modal is open and
 * that no transition is running. It raises the view stack's transition flag, calls closeTopModal,
 * and lowers the flag and reports success only when the returned Async resolves.
 */
package com.galvirex.api.app.modal;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.utils.Async;

/**
 * Handler for GalviRex.modal.CloseModal API call
 * This is an API for closing only the last opened modal view.
 */
public class CloseModalApiHandler extends ApiHandlerBase {


    private static final String PARAMETERS_DISABLE_ANIMATION = "parameters.disableAnimation";

    public CloseModalApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }
    

    public void call(final CallContextInterface callContext) {
        // Checked before the transition test, so an empty modal stack fails with this message even
        // during a transition.
        if (!getViewStack().hasOpenModal()) {
            callContext.fail("No modals are open");
        } else if (getViewStack().isTransitionInProgress()) {
            callContext.fail("Cannot open modal while another transition is in progress");
        } else {
            getViewStack().notifyTransitionStarted();
            // The closeTopModal argument is the inverse of this flag; a missing value gives false,
            // so the close is animated.
            boolean disableAnimation = callContext.getMessage().getBoolean(PARAMETERS_DISABLE_ANIMATION, false);
            
            
            Async async = getViewStack().closeTopModal(!disableAnimation);
            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    // Lowering the flag before success lets the caller start another transition as
                    // soon as it hears back.
                    getViewStack().notifyTransitionEndedAfterDelay();
                    callContext.success();
                }
            });
        }
    }
    
 
}
