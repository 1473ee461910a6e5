/*
 * Opens a preloaded or newly created container as a new layer on the resolved layer stack. It
 * marks a transition as started, sets default slide animations, lets the message override them,
 * applies the options, then presents the container. Success, the after-animation hook and the end
 * of the transition all wait for the presentation to resolve.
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
 * Opens a new layer with support for animations.
 *
 */
public class OpenLayerApiHandler extends LayerApiHandlerBase {

	private static final double DURATION = 0.3;
	private static final String CURVE = "easeInOut";

	public OpenLayerApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}
	
	@Override
	public void callWithLayer(final CallContextInterface callContext, final LayersScreenViewInterface currentLayer) {
		final TitleBarContainerInterface titleBarContainer = getPreLoadedOrCreateNewWebView(callContext);
		if(titleBarContainer != null){
			getViewStack().notifyTransitionStarted();
			LayerOptions layerOptions = titleBarContainer.getLayerOptions();
			// The defaults are written before the message is applied, so any option the message
			// sets replaces the default instead of being overwritten by it.
			setupDefaultLayerAnimationOptions(layerOptions);
			layerOptions.update(callContext.getMessage());

			titleBarContainer.applyLayerOptions();
			
			notifyBeforeAnimationHook();
			Async async = currentLayer.presentContainer(titleBarContainer);
			
			async.onResolved(new Runnable(){
				@Override
				public void run() {
					// This runs only once presentation resolves, so the transition flag stays set
					// for the whole animation and other layer calls are refused meanwhile.
					callContext.success();
					notifyAfterAnimationHook();
					getViewStack().notifyTransitionEndedAfterDelay();
				}
			});
		} 
	}

	private void setupDefaultLayerAnimationOptions(LayerOptions layerOptions){
		layerOptions.getInAnimationOptions().setEnabled(true);
		layerOptions.getInAnimationOptions().setAnimation("slideFromRight");
		layerOptions.getInAnimationOptions().setDuration(DURATION);
		layerOptions.getInAnimationOptions().setCurve(CURVE);

		layerOptions.getOutAnimationOptions().setEnabled(true);
		layerOptions.getOutAnimationOptions().setAnimation("slideFromRight");
		layerOptions.getOutAnimationOptions().setDuration(DURATION);
		layerOptions.getOutAnimationOptions().setCurve(CURVE);
	}
}
