/*
 * Presents a web view as a modal layer for a script call, refusing while another view-stack
 * transition runs. It first applies fixed slide animation defaults to the container's layer
 * options, then lets the message override them, then applies them to the container. The transition
 * flag is raised before presenting and lowered in the Async callback, which also reports success
 * and then runs the after-animation hook.
 */
package com.galvirex.api.app.modal;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.LayerOptions;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.utils.Async;

/**
 * Handler for GalviRex.modal.OpenModal API call
 * 
 * Uses a preloaded WebView or creates a new one, applies the default modal animation options
 * (overridden by the message parameters) and presents it as a modal.
 */
public class OpenModalApiHandler extends ApiHandlerBase {

    /**
     * Shared by the in and out animations set in setupDefaultModalAnimationOptions.
     */
    private static final double DURATION = 0.3;
    private static final String CURVE = "easeInOut";

    public OpenModalApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    public void call(final CallContextInterface callContext) {

        if (getViewStack().isTransitionInProgress()) {
            callContext.fail("Cannot open modal while another transition is in progress");
        } else {
            TitleBarContainerInterface titleBarContainer = getPreLoadedOrCreateNewWebView(callContext);
            // When no container is returned, the call ends here without raising the transition
            // flag.
            if (titleBarContainer != null) {
                getViewStack().notifyTransitionStarted();
    
                // Set some defaults...
                LayerOptions layerOptions = titleBarContainer.getLayerOptions();
                // Defaults must be set before update so that any option present in the message
                // replaces them, not the reverse.
                setupDefaultModalAnimationOptions(layerOptions);
                layerOptions.update(callContext.getMessage());
                // Options are applied only after both the defaults and the overrides are in place,
                // so the container sees the merged values.
                titleBarContainer.applyLayerOptions();
                
                
                // Runs before presentModal, while the transition flag is already raised.
                notifyBeforeAnimationHook();
    
                Async async = getViewStack().presentModal(titleBarContainer);
                async.onResolved(new Runnable() {
                    @Override
                    public void run() {
                        getViewStack().notifyTransitionEndedAfterDelay();
                        callContext.success();
                        
                        // The after hook runs only once the present has resolved and success has
                        // been sent.
                        notifyAfterAnimationHook();
                    }
                });
            } 
        }
    }
    
    /**
     * Sets both directions to the same values: enabled, slideFromTop, DURATION and CURVE. Any of
     * these can be overridden later by the message.
     */
    public void setupDefaultModalAnimationOptions(LayerOptions layerOptions) {
        layerOptions.getInAnimationOptions().setEnabled(true);
        layerOptions.getInAnimationOptions().setAnimation("slideFromTop");
        layerOptions.getInAnimationOptions().setDuration(DURATION);
        layerOptions.getInAnimationOptions().setCurve(CURVE);

        layerOptions.getOutAnimationOptions().setEnabled(true);
        layerOptions.getOutAnimationOptions().setAnimation("slideFromTop");
        layerOptions.getOutAnimationOptions().setDuration(DURATION);
        layerOptions.getOutAnimationOptions().setCurve(CURVE);
    }

  
}
