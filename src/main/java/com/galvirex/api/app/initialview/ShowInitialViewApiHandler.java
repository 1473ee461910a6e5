/*
 * Shows the initial view, as the mirror of the dismiss handler. It fails when the view is already
 * open; otherwise it asks the view stack to show it and reports success. The base class has
 * already ruled out a missing initial view.
 */
package com.galvirex.api.app.initialview;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TitleBarContainerInterface;

/**
 * 
 * Shows the initial view.
 *
 */
public class ShowInitialViewApiHandler extends InitialViewApiHandlerBase {

	public ShowInitialViewApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}
	
	@Override
	protected void callWithInitialView(CallContextInterface callContext, TitleBarContainerInterface initialViewScreen) {
		if (getViewStack().isInitialViewOpen()) {
			callContext.fail("initial view is already being displayed");
		} else {
			getViewStack().showInitialView();
			callContext.success();
		}
	}
}
