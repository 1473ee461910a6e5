/*
 * Creates a web view container for a URL under an id chosen by the caller and keeps it aside for
 * later layer or drawer calls. Both parameters are required and the id must be new. Success is not
 * reported when the container is created, only once its web view fires a page-loaded event.
 */
package com.galvirex.api.app.layer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.event.EventService;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

/**
 * 
 * Initializes web view with URL, rendering it inactive for later use.
 *
 */
public class PreloadLayerApiHandler extends ApiHandlerBase {

	private static final String PARAMETERS_ID = "parameters.id";
	private static final String PARAMETERS_URL = "parameters.url";

	public PreloadLayerApiHandler(
			AGAndroidApplicationInterface agAndroidApplication) {
		super(agAndroidApplication);
	}

	@Override
	public void call(final CallContextInterface callContext) {

		// A null url or id fails with its own message before anything is created.
		if (callContext.getMessage().isNull(PARAMETERS_URL)) {
			callContext.fail("The location parameter is required.");
		} else if (callContext.getMessage().isNull(PARAMETERS_ID)) {
			callContext.fail("The id parameter is required.");
		} else {
			String id = callContext.getMessage().getString(PARAMETERS_ID);
			String url = callContext.getMessage().getString(PARAMETERS_URL);

			if (getViewStack().preLoadedExists(id)) {
				callContext.fail("A preloaded layer with this identifier already exists");
			} else {
				final TitleBarContainerInterface titleBarContainer = getViewStack().preLoadWebView(id, url);
				final AGWebViewInterface webView = titleBarContainer.getWebView();
				webView.on("pageLoadedEvent", new EventService.EventHandler() {
					@Override
					public void call(Object eventContext) {
						// The handler unregisters itself by its own id before reporting success,
						// which ties the reply to the first page load.
						webView.off(getEventHandlerId());
						callContext.success();
					}
				});
			}
		}
	}

}
