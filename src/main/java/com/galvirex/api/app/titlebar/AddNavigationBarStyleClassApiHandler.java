/*
 * Appends the style class from the call's styleClass parameter to whatever style class the title
 * bar view already has, instead of replacing it, and then reports success.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

public class AddNavigationBarStyleClassApiHandler extends TitleBarApiHandlerBase {
	public AddNavigationBarStyleClassApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}

	@Override
	protected void callWithTitleBar(final CallContextInterface callContext, TitleBarContainerInterface titleBarContainer, final TitleBarInterface titleBar) {
		String existingClass = AGStyler.getStyleClass(titleBar.asView());
		String styleClass = callContext.getMessage().getString("parameters.styleClass");
		// If the existing class is missing or blank, the new class is used on its own. For
		// example, if "dark" is already set and "wide" is passed, the view ends up with "dark
		// wide".
		if (existingClass != null && existingClass.trim().length() > 0) {
			styleClass = existingClass + " " + styleClass;
		}
		
		AGStyler.setStyleClass(titleBar.asView(), styleClass);

		callContext.success();
	}

}
