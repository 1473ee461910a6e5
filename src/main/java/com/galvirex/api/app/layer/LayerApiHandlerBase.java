/*
 * Shared entry point for layer commands. It refuses any call while the view stack reports a
 * transition in progress. Subclasses set and clear that state around their animations with
 * notifyTransitionStarted and notifyTransitionEndedAfterDelay. Otherwise it works out which layer
 * stack to act on and hands it to the subclass hook.
 */
package com.galvirex.api.app.layer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

public abstract class LayerApiHandlerBase extends ApiHandlerBase {

	public LayerApiHandlerBase(AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}

	@Override
	public void call(CallContextInterface callContext) {	

		if(getViewStack().isTransitionInProgress()){
			callContext.fail("Cannot open layer while another transition is in progress");
		} else {
			AGWebViewInterface webView = callContext.getWebView();
			if (webView != null) {
				ScreenViewInterface screenView = callContext.getWebView().getScreenView();
				LayersScreenViewInterface currentLayer = null;
				// The calling web view's own screen comes first and the view stack's active screen
				// is the fallback; the call fails only when neither is a layers screen.
				if (screenView instanceof LayersScreenViewInterface) {
					currentLayer = (LayersScreenViewInterface) screenView;
				}
				if (currentLayer == null) {
					currentLayer = getCurrentLayer();
				}
				if (currentLayer == null) {
					callContext.fail("WebView is not in the view stack.");
				} else {
					callWithLayer(callContext, currentLayer);
				}
			}
		}
	}
	
	private LayersScreenViewInterface getCurrentLayer() {
		ScreenViewInterface screenView = getViewStack().getActiveScreen();
		// An active screen that is null also fails the instanceof test, so the method returns null
		// instead of throwing on the cast.
		if (!(screenView instanceof LayersScreenViewInterface)) {
			screenView = null;
		}
		return (LayersScreenViewInterface) screenView;
	}
	
	protected abstract void callWithLayer(CallContextInterface callContext, LayersScreenViewInterface currentLayer);
}
