/*
 * Rebuilds the navigation bar in one call. It applies the title and title image, installs a new
 * back button when backButton parameters are given, and then replaces the left and right buttons
 * read from buttons.left and buttons.right. It reuses the parent's addButtonsToTitleBar, so
 * overrideBackButton and the tap events behave as they do there.
 */
package com.galvirex.api.app.titlebar;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.ui.titlebar.BackButton;

public class UpdateNavigationBarApiHandler extends SetNavigationBarButtonsApiHandler {

	private static final String PARAMETERS_BUTTONS_RIGHT = "parameters.buttons.right";
	private static final String PARAMETERS_BUTTONS_LEFT = "parameters.buttons.left";
	private static final String PARAMETERS_BACK_BUTTON = "parameters.backButton";
	private static final String TITLE = "title";

	public UpdateNavigationBarApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		// Passing true turns on title and title image auto-configuration in the base class.
		super(agAndroidApplication, true);
	}

	@Override
	protected void callWithTitleBar(CallContextInterface callContext, TitleBarContainerInterface titleBarContainer, TitleBarInterface titleBar) {
        AGJsonArray rightButtonsParams = callContext.getMessage().getArray(PARAMETERS_BUTTONS_RIGHT);
        AGJsonArray leftButtonsParams = callContext.getMessage().getArray(PARAMETERS_BUTTONS_LEFT);

        // The back button is set before addButtonsToTitleBar runs, because that method reads
        // titleBar.getBackButton() when it rebuilds the left side. If the backButton parameter is
        // absent, the bar's current back button is left as is.
        if(!callContext.getMessage().isNull(PARAMETERS_BACK_BUTTON)) {
        	AGJsonObject backButtonParams = callContext.getMessage().getObject(PARAMETERS_BACK_BUTTON);
            BackButton backButton = createBackButton(backButtonParams);
            titleBar.setBackButton(backButton);
        }
        
        addButtonsToTitleBar(leftButtonsParams, rightButtonsParams, titleBar, callContext);
        
        callContext.success();
    }

}
