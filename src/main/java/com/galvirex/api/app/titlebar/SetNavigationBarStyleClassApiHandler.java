/*
 * Sets the title bar view's style class to the call's styleClass parameter, replacing any class
 * already present, and reports success. AddNavigationBarStyleClassApiHandler is the variant that
 * appends to the existing class instead.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

public class SetNavigationBarStyleClassApiHandler extends TitleBarApiHandlerBase {
	public SetNavigationBarStyleClassApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}

	@Override
	protected void callWithTitleBar(final CallContextInterface callContext, TitleBarContainerInterface titleBarContainer, final TitleBarInterface titleBar) {
		String styleClass = callContext.getMessage().getString("parameters.styleClass");
		AGStyler.setStyleClass(titleBar.asView(), styleClass);
		callContext.success();
	}

}
