/*
 * Shows or hides the title bar depending on the visible parameter, animating by default. When the
 * container holds a layers screen view, it also records in the layer options whether the bar is
 * hidden.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

public class SetNavigationBarVisibilityApiHandler extends TitleBarApiHandlerBase {

	public SetNavigationBarVisibilityApiHandler(
			AGAndroidApplicationInterface agAndroidApplication) {
		// Passing true makes the base class apply the title and title image parameters before
		// visibility changes.
		super(agAndroidApplication, true);
	}

	@Override
	protected void callWithTitleBar(CallContextInterface callContext, TitleBarContainerInterface titleBarContainer, TitleBarInterface titleBar) {
		
		// With no parameters at all, visible defaults to false and animated to true, so the bar is
		// hidden with animation.
		boolean animated = callContext.getMessage().getBoolean("parameters.animated", true);
		boolean visible = callContext.getMessage().getBoolean("parameters.visible", false);
		if (visible) {
			titleBar.show(animated);
		} else {
			titleBar.hide(animated);
		}


		// Layer options are only updated when a layers screen view exists; otherwise only the bar
		// itself changes.
		if (titleBarContainer.getLayersScreenView() != null){
			titleBarContainer.getLayerOptions().setHidesNavigationBar(!visible);
		}
		
		callContext.success();
	}

}
