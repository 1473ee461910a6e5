/*
 * Bridges JavaScript in a web view to native API handlers and back. Incoming JSON strings become
 * call contexts, which are dispatched on the UI thread. Results go back by invoking each
 * registered global JavaScript handler with the callback id and the parameters.
 */
package com.galvirex.api.webview;

import com.galvirex.api.CallContext;
import com.galvirex.api.DispatcherInterface;
import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.webview.AGWebViewInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class WebViewBridgeBase implements WebViewBridgeInterface {

	public static final String FRESH_ANDROID_API_BRIDGE = "FreshAndroidAPIBridge";
	private static final String PARAMETERS = "parameters";
	private static final String CALLBACK = "callback";

	private static final String TAG = WebViewBridgeBase.class.getName();

	private AGWebViewInterface mWebView;
	private AGContextAwareInterface mAGContextAware;
	private DispatcherInterface mDispatcher;
	/**
	 * Duplicates are kept, so a name registered twice is invoked twice per callback; with no name
	 * registered, callbacks produce no JavaScript at all.
	 */
	private List<String> mHandlerFunctions = new ArrayList<String>();

	public WebViewBridgeBase(AGContextAwareInterface agContextAware, AGWebViewInterface webView, DispatcherInterface dispatcher) {
		mAGContextAware = agContextAware;
		mWebView = webView;
		mDispatcher = dispatcher;
	}

	@Override
	public void send(String jsonMessage) {
		AGJsonObject message = new AGJsonObject(jsonMessage);
		// The message is parsed and the context is built on the calling thread; only the dispatch
		// moves to the UI thread.
		final CallContext callContext = new CallContext(mAGContextAware, this, mWebView, message);

		mAGContextAware.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dispatches the call on the UI thread.
				mDispatcher.dispatch(callContext);
			}
		});
	}

	@Override
	public void registerHandler(String handlerFunctionName) {
		mHandlerFunctions.add(handlerFunctionName);
	}

	@Override
	public void sendCallback(String callBackId, AGJsonObject parameters) {
		AGJsonObject result = new AGJsonObject();
		result.put(CALLBACK, callBackId);
		result.put(PARAMETERS, parameters);
		String jsonString = result.toString();
		
		for (String handler : this.mHandlerFunctions) {
			// For a handler named "h" this produces h(...), with the JSON object holding the
			// callback id and parameters as the argument.
			String js = handler + "(" + jsonString + ")";
			this.mWebView.executeJavascript(js);
		}
	}

}
