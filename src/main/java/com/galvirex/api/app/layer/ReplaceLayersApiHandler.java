/*
 * Replaces the whole resolved layer stack with one preloaded container named by id. The message's
 * layer options are applied to that container before the replacement. An unknown id fails the call
 * without touching the stack or the transition state.
 */
package com.galvirex.api.app.layer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.LayerOptions;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.utils.Async;

/**
 * 
 * Destroys layer stack, and starts a new one. 
 *
 */
public class ReplaceLayersApiHandler extends LayerApiHandlerBase {

	public static final String PARAMETERS_ID = "parameters.id";

	public ReplaceLayersApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}
	
	@Override
	public void callWithLayer(final CallContextInterface callContext, LayersScreenViewInterface currentLayer) {
		
		String preloadedId = callContext.getMessage().getString(PARAMETERS_ID);
		TitleBarContainerInterface preloaded = getPreloadedWebView(preloadedId);
		if (preloaded != null) {
			// Unlike opening a layer, no default animations are set here, so the animation options
			// come from what the container already holds plus the message.
			LayerOptions layerOptions = preloaded.getLayerOptions();
			layerOptions.update(callContext.getMessage());
			preloaded.applyLayerOptions();
			// Marks the transition as started so other layer calls are refused until the
			// replacement resolves and ends it.
			getViewStack().notifyTransitionStarted();
			// Success is reported only after the replacement resolves and the end of the
			// transition has been signalled.
			Async async = currentLayer.replaceAllContainers(preloaded);
			async.onResolved(new Runnable() {
				@Override
				public void run() {
					getViewStack().notifyTransitionEndedAfterDelay();
					callContext.success();
				}
			});
		} else {
			callContext.fail("Could not find a preloaded layer with the identifier provided");
		}
	}
}
