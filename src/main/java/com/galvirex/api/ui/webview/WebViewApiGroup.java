/*
 * Answers visibility queries for the web view that made the call. It replies with
 * currentVisibility set to "visible" or "hidden", depending on isVisible().
 */
package com.galvirex.api.ui.webview;

import com.galvirex.api.ApiGroupBase;
import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;

public class WebViewApiGroup extends ApiGroupBase {

	public static final String VISIBLE = "visible";
	public static final String HIDDEN = "hidden";

	private static final String CURRENT_VISIBILITY = "currentVisibility";
	
	/**
	 * The two public constants are the only values this handler ever returns.
	 */
	protected ApiHandler getCurrentVisibility = new ApiHandler() {

		@Override
		public void call(CallContextInterface callContext) {
			AGJsonObject parameters = new AGJsonObject();
			
			if (callContext.getWebView().isVisible()) {
				parameters.put(CURRENT_VISIBILITY, VISIBLE);
			} else {
				parameters.put(CURRENT_VISIBILITY, HIDDEN);
			}
			
			callContext.success(parameters);
		}
		
	};

}
