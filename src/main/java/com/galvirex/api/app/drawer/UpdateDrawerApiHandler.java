/*
 * Applies new drawer options from the message's parameters object and then refreshes the drawer.
 * Before changing anything, it checks that each left or right id given names an existing preloaded
 * container. A bad id therefore fails the call and leaves the drawer as it was.
 */
package com.galvirex.api.app.drawer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.DrawerOptions;
import com.galvirex.ui.DrawerScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;

public class UpdateDrawerApiHandler extends DrawerApiHandlerBase {

	private static final String PARAMETERS = "parameters";
	private static final String PARAMETERS_LEFT_ID = "parameters.left.id";
	private static final String PARAMETERS_RIGHT_ID = "parameters.right.id";
	
	public UpdateDrawerApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication, true);
	}
	
	@Override
	protected void callWithDrawer(CallContextInterface callContext, DrawerScreenViewInterface drawerScreen) {
		
		String leftId = callContext.getMessage().getString(PARAMETERS_LEFT_ID);
		String rightId = callContext.getMessage().getString(PARAMETERS_RIGHT_ID);
		
		TitleBarContainerInterface preloadedWebView;
		if (leftId != null) {
			preloadedWebView = getPreloadedWebView(leftId);
			if (preloadedWebView == null) {
				callContext.fail("Could not find a preloaded layer with the identifier provided");
				return;
			}
		}
		
		if (rightId != null) {
			preloadedWebView = getPreloadedWebView(rightId);
			if (preloadedWebView == null) {
				callContext.fail("Could not find a preloaded layer with the identifier provided");
				return;
			}
		}
		
		// The whole parameters object, not just the ids, goes to the options, and
		// updateWithOptions follows so the drawer reflects the new values.
		DrawerOptions drawerOptions = drawerScreen.getDrawerOptions();
		drawerOptions.update(callContext.getMessage().getObject(PARAMETERS));
		
		drawerScreen.updateWithOptions();
		callContext.success();
	}
}
