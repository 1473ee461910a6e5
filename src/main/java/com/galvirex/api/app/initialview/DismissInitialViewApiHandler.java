/*
 * Dismisses the initial view and fails when it is not currently shown. The base class has already
 * failed the call if no initial view exists, so the two failure messages tell "missing" apart from
 * "not open".
 */
package com.galvirex.api.app.initialview;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TitleBarContainerInterface;

public class DismissInitialViewApiHandler extends InitialViewApiHandlerBase {

	public DismissInitialViewApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}
	
	@Override
	protected void callWithInitialView(CallContextInterface callContext, TitleBarContainerInterface initialViewScreen) {
		if (!getViewStack().isInitialViewOpen()) {
			callContext.fail("initial view is not being displayed");
		} else {
			getViewStack().dismissInitialView();
			callContext.success();
		}
	}
}
