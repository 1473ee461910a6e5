/*
 * Replaces the title bar's left buttons, right buttons, or both, with buttons built from the
 * call's JSON arrays. Each new button reports its taps back through the same call context. The
 * left side keeps the existing back button in front unless the call sets overrideBackButton. A
 * side whose array is missing or empty is left unchanged. Subclasses reuse addButtonsToTitleBar
 * with arrays read from other keys.
 */
package com.galvirex.api.app.titlebar;

import android.util.Log;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonArray;
import com.galvirex.ui.TitleBarButtonInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

import java.util.List;

public class SetNavigationBarButtonsApiHandler extends TitleBarApiHandlerBase {

	private static final String PARAMETERS_LEFT = "parameters.left";
	private static final String PARAMETERS_OVERRIDE_BACK_BUTTON = "parameters.overrideBackButton";
	private static final String PARAMETERS_RIGHT = "parameters.right";

	/**
	 * When autoConfigTitle is true, the base class sets the title and title image from the
	 * parameters before callWithTitleBar builds any buttons.
	 */
	public SetNavigationBarButtonsApiHandler(AGAndroidApplicationInterface agAndroidApplication, boolean autoConfigTitle) {
		super(agAndroidApplication, autoConfigTitle);
	}

	public SetNavigationBarButtonsApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		this(agAndroidApplication, false);
	}

	@Override
	protected void callWithTitleBar(final CallContextInterface callContext, final TitleBarContainerInterface titleBarContainer, final TitleBarInterface titleBar) {
        AGJsonArray rightButtonsParams = callContext.getMessage().getArray(PARAMETERS_RIGHT);
        AGJsonArray leftButtonsParams = callContext.getMessage().getArray(PARAMETERS_LEFT);
        addButtonsToTitleBar(leftButtonsParams, rightButtonsParams, titleBar, callContext);
        callContext.success();
    }

	protected void addButtonsToTitleBar(
			AGJsonArray leftButtonsParams, AGJsonArray rightButtonsParams,
			final TitleBarInterface titleBar, CallContextInterface callContext) {
		if (leftButtonsParams != null && leftButtonsParams.length() > 0) {
            List<TitleBarButtonInterface> leftButtons = createButtons(titleBar, callContext, LEFT_LOCATION, leftButtonsParams, false);

            TitleBarButtonInterface backButton = titleBar.getBackButton();
            // The flag defaults to false, so an existing back button is kept unless
            // overrideBackButton is explicitly true.
            boolean keepBackButton = (backButton != null && !callContext.getMessage().getBoolean(PARAMETERS_OVERRIDE_BACK_BUTTON, false));
            if (keepBackButton) {
            	// The back button goes into the same list that the click listeners search. Clicked
            	// left buttons therefore sit one slot further along, and the base's
            	// adjustEventIndex takes that slot back off when the bar's first left button is a
            	// BackButton.
            	leftButtons.add(0, backButton);
            } else {
            	Log.v(SetNavigationBarButtonsApiHandler.class.getName(), "remove back button");
            }

            titleBar.setLeftButtons(leftButtons);
        }

        //Create right buttons
        if (rightButtonsParams != null && rightButtonsParams.length() > 0) {
            // Right buttons simply replace the bar's right side; no back button handling applies
            // here.
            List<TitleBarButtonInterface> rightButtons = createButtons(titleBar, callContext, RIGHT_LOCATION, rightButtonsParams, true);
            titleBar.setRightButtons(rightButtons);
        }
	}
}
