/*
 * Shows the title bar and clears the layer option that hides the navigation bar, unless the
 * calling web view sits in a DrawerScreenView, in which case the call fails. Title and title image
 * parameters are applied first because auto-configuration is on.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.DrawerScreenView;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

public class ShowNavigationBarApiHandler extends TitleBarApiHandlerBase {

	private static final String PARAMETERS_ANIMATED = "parameters.animated";

	public ShowNavigationBarApiHandler(
			AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication, true);
	}

	@Override
	protected void callWithTitleBar(CallContextInterface callContext, TitleBarContainerInterface titleBarContainer, TitleBarInterface titleBar) {
		if(!isInsideADrawer(titleBarContainer)){
			// Unlike SetNavigationBarVisibilityApiHandler, animation defaults to false here.
			boolean animated = callContext.getMessage().getBoolean(PARAMETERS_ANIMATED, false);
			titleBar.show(animated);

			titleBarContainer.getLayerOptions().setHidesNavigationBar(false);
			callContext.success();
		}else{
			callContext.fail("Cannot show title bar inside a Drawer");
		}
	}
	
	/**
	 * Checks for null at each step, so a web view without a screen view counts as not being in a
	 * drawer.
	 */
	private boolean isInsideADrawer(TitleBarContainerInterface titleBarContainer){
		return titleBarContainer.getWebView()!= null && titleBarContainer.getWebView().getScreenView() != null && titleBarContainer.getWebView().getScreenView() instanceof DrawerScreenView;
	}

}
