/*
 * Passes the call's styleCSS parameter to AGStyler as the style of the title bar view and reports
 * success. The value is applied as read, without the non-blank check the base class uses for
 * button styles.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

public class SetNavigationBarStyleCSSApiHandler extends TitleBarApiHandlerBase {
	public SetNavigationBarStyleCSSApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}

	@Override
	protected void callWithTitleBar(final CallContextInterface callContext, TitleBarContainerInterface titleBarContainer, final TitleBarInterface titleBar) {
		String styleCSS = callContext.getMessage().getString("parameters.styleCSS");
		AGStyler.setStyle(titleBar.asView(), styleCSS);
		callContext.success();
	}

}
