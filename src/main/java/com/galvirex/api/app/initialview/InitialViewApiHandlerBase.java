/*
 * Shared gate for initial-view commands. It fetches the initial view's title bar container from
 * the view stack and calls the subclass hook only when one exists; otherwise it fails the call.
 * The subclasses then act on whether the view is open.
 */
package com.galvirex.api.app.initialview;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TitleBarContainerInterface;

/**
 * 
 * Base class for initial view related API functionality.
 *
 */
public abstract class InitialViewApiHandlerBase extends ApiHandlerBase {
	
	public InitialViewApiHandlerBase(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}
	
	@Override
	public void call(CallContextInterface callContext) {
		TitleBarContainerInterface initialViewScreen = getViewStack().getInitialViewTitleContainer();
		if (initialViewScreen == null) {
			callContext.fail("initial view does not exists");
		} else {
			callWithInitialView(callContext, initialViewScreen);
		}
	}
	
	protected abstract void callWithInitialView(CallContextInterface callContext, TitleBarContainerInterface initialViewScreen);
}
