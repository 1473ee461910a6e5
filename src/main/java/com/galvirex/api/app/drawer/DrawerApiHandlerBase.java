/*
 * Shared entry point for drawer commands. It finds the drawer that contains the calling web view's
 * screen and passes it to the subclass hook. When a drawer is required but none is found, it fails
 * the call before the hook runs.
 */
package com.galvirex.api.app.drawer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.DrawerScreenViewInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

/**
 * 
 * Base class for drawer-related API functionality.
 *
 */
public abstract class DrawerApiHandlerBase extends ApiHandlerBase {

	/**
	 * When true, callWithDrawer is reached only with a non-null drawer; when false, the subclass
	 * must handle a null drawer itself.
	 */
	private final boolean mValidateDrawerExists;
	
	public DrawerApiHandlerBase(AGAndroidApplicationInterface agAndroidApplication, boolean validateDrawerExists) {
		super(agAndroidApplication);
		
		mValidateDrawerExists = validateDrawerExists;
	}
	
	@Override
	public void call(CallContextInterface callContext) {
		AGWebViewInterface webView = callContext.getWebView();
		DrawerScreenViewInterface drawerScreen = getViewStack().getDrawerViewForScreenView(webView.getScreenView()); 
		if (mValidateDrawerExists && drawerScreen == null) {
			callContext.fail("There are no drawers");
		} else {
			callWithDrawer(callContext, drawerScreen);
		}
	}
	
	protected abstract void callWithDrawer(CallContextInterface callContext, DrawerScreenViewInterface drawerScreen);
}
