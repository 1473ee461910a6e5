/*
 * Pops every container above the bottom one on the resolved layer stack. The view stack's
 * transition state is held from the start of the pop until it resolves.
 */
package com.galvirex.api.app.layer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.utils.Async;

/**
 * Pops all layers except the bottom one on a layer stack.
 *
 */
public class PopAllLayersApiHandler extends LayerApiHandlerBase {

	public PopAllLayersApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}
	
	@Override
	public void callWithLayer(final CallContextInterface callContext, LayersScreenViewInterface currentLayer) {
		// The bottom container counts toward countViews, so a count of 1 means nothing is open
		// above it and the call fails.
		if (currentLayer.countViews() > 1) {
			getViewStack().notifyTransitionStarted();

			Async async = currentLayer.popAllContainers();
			async.onResolved(new Runnable() {
				@Override
				public void run() {
					getViewStack().notifyTransitionEndedAfterDelay();
					callContext.success();
				}
			});
		} else {
			callContext.fail("No layers are open");
		}
	}
}
