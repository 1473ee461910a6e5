/*
 * Opens the drawer on the edge named in the message and fails when no edge is given. The base
 * class has already ensured a drawer exists, because this constructor passes true.
 */
package com.galvirex.api.app.drawer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.DrawerScreenViewInterface;

public class OpenDrawerApiHandler extends DrawerApiHandlerBase {

	public static final String PARAMETERS_EDGE = "parameters.edge";
	
	public OpenDrawerApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication, true);
	}
	
	@Override
	protected void callWithDrawer(CallContextInterface callContext, DrawerScreenViewInterface drawerScreen) {
		String edge = callContext.getMessage().getString(PARAMETERS_EDGE);
		if (edge == null) {
			callContext.fail("Invalid edge parameter: " + edge);
		} else {
			// The edge string is handed over unchanged, so the drawer screen decides which values
			// it accepts.
			drawerScreen.open(edge);
			callContext.success();
		}
	}
}
