/*
 * Pops only the topmost container of the resolved layer stack. It uses the same transition
 * bookkeeping as the pop-all handler: the transition starts before the pop, ends once the pop
 * resolves, and then success is reported.
 */
package com.galvirex.api.app.layer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.utils.Async;

/**
 * 
 * Pops the topmost layer on a layer stack.
 *
 */
public class PopLayerApiHandler extends LayerApiHandlerBase {

	public PopLayerApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}
	
	@Override
	public void callWithLayer(final CallContextInterface callContext, LayersScreenViewInterface currentLayer) {
		// A stack that holds only its bottom container (count 1) counts as having no layers, so
		// the bottom container is never popped here.
		if (currentLayer.countViews() > 1) {
			getViewStack().notifyTransitionStarted();

			Async async = currentLayer.popTopContainer();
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
