/*
 * Discards a preloaded container by id through the view stack. It refuses when the id is unknown
 * or when the view stack reports the container as in use. Only after both checks pass is the
 * container's web view passed to discardOrKeepWebView and success reported.
 */
package com.galvirex.api.app.layer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TitleBarContainerInterface;

/**
 * 
 * Unloads a preloaded layer if no one is using it.
 *
 */
public class UnloadLayerApiHandler extends ApiHandlerBase {


	private static final String PARAMETERS_ID = "parameters.id";

	public UnloadLayerApiHandler(
			AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}

	@Override
	public void call(final CallContextInterface callContext) {

		String id = callContext.getMessage().getString(PARAMETERS_ID);
		TitleBarContainerInterface preloaded = getViewStack().getPreLoaded(id);
		if (preloaded == null) {
			callContext.fail("A preloaded layer with identifier " + id + " could not be found");
		} else if(getViewStack().isInUse(preloaded)) {
			callContext.fail("Cannot unload a preloaded layer which is currently in use in the application");
		} else {
			getViewStack().discardOrKeepWebView(preloaded.getWebView(), true);
			callContext.success();
		}
	}

}
