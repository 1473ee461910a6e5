/*
 * Sets the title bar view's style id from the call's styleId parameter through AGStyler and
 * reports success. The value is applied as read, with no blank check.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

public class SetNavigationBarStyleIdApiHandler extends TitleBarApiHandlerBase {
	public SetNavigationBarStyleIdApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}

	@Override
	protected void callWithTitleBar(final CallContextInterface callContext, TitleBarContainerInterface titleBarContainer, final TitleBarInterface titleBar) {
		String styleId = callContext.getMessage().getString("parameters.styleId");
		AGStyler.setStyleId(titleBar.asView(), styleId);
		callContext.success();
	}

}
