/*
 * Handles a request to close the drawer that holds the calling web view, with the option of
 * swapping in new main content first. The message may name a preloaded container by id or give a
 * URL for a new one. The chosen container is presented in a fresh layers screen, which replaces
 * either the current tab's screen or the whole main content. The drawer is then closed, and
 * success is reported whether or not new content was found.
 */
package com.galvirex.api.app.drawer;

import android.view.View;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.DrawerScreenViewInterface;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.ui.TabScreenView;
import com.galvirex.ui.TitleBarContainerInterface;

public class CloseDrawerApiHandler extends DrawerApiHandlerBase {

	public static final String PARAMETERS_CENTER_ID = "parameters.center.id";
	public static final String PARAMETERS_CENTER_URL = "parameters.center.url";
	
	public CloseDrawerApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication, true);
	}
	
	@Override
	protected void callWithDrawer(CallContextInterface callContext, DrawerScreenViewInterface drawerScreen) {
		String centerViewId = callContext.getMessage().getString(PARAMETERS_CENTER_ID);
		String url = callContext.getMessage().getString(PARAMETERS_CENTER_URL);
		
		TitleBarContainerInterface newCenterView = null;
		
		// The id wins over the URL: when both are set the URL is ignored, and an unknown id leaves
		// no new content instead of falling back to the URL.
		if (centerViewId != null) {
			newCenterView = getPreloadedWebView(centerViewId);
			
		} else if (url != null) {
			newCenterView = createTitleBarContainer(url);
		}
		
		if (newCenterView != null) {
			
			LayersScreenViewInterface layersScreen = getViewStack().createLayersScreenView();
			layersScreen.presentContainer(newCenterView);
			newCenterView.asView().setVisibility(View.VISIBLE);
			
			displayMainContent(drawerScreen, layersScreen);
		}
		
		drawerScreen.close();
		
		callContext.success();
	}
	
	private void displayMainContent(DrawerScreenViewInterface drawerScreen, LayersScreenViewInterface layersScreen){
		
		ScreenViewInterface currentMainScreen = drawerScreen.getMainContent();
		// Inside a tab screen only the selected tab's screen is swapped, so the tabs themselves
		// stay in place.
		if(currentMainScreen instanceof TabScreenView){
			
			TabScreenView tabScreenView = (TabScreenView)currentMainScreen;
			tabScreenView.replaceCurrentScreen(layersScreen);
		} else {
			drawerScreen.setMainContent(layersScreen);
		}
		
	}
	
}
