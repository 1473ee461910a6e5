package com.galvirex.api.webview;

import com.galvirex.json.AGJsonObject;

/**
 * Interface defining the API for the Web View Bridge.
 */
public interface WebViewBridgeInterface {

	/**
	 * Receives JSON wrapped messages from the Javascript sending code which is in the context of the WebView.
	 * These messages are send to the communication manager which then directs them to the appropriate API Groups and finally API Handlers.
	 * @param message The JSON wrapped message as a string. Will be converted to an AGJsonObject.
	 */
	public void send(String message);
	
	/**
	 * Each asynchronous message sent to the WebView contains a callback id which references the callback Javascript function that will be called to post the results.
	 * To avoid adding specific Javascript code for patching the right Callbacks together, there a "fixed" global handler is registered.
	 * It is essential that this feature is registered at an early stage. This call can be done multiple times with different handler names.
	 * These handlers might not exist in the Javascript Context inside the WebView at the time they are being registered. We avoid checking for this.
	 * @param handlerFunctionName Name of the Global function that will be called when results are sent to the WebView.
	 */
	public void registerHandler(String handlerFunctionName);

	/**
	 * Send the Callback to the WebView through the previously registered handler with the correct parameters.
	 * @param callbackId The CallbackId generated in Javascript and used to correctly link messages with callbacks.
	 * @param parameters Response parameters of the Callback.
	 */
	public void sendCallback(String callbackId, AGJsonObject parameters);
}
