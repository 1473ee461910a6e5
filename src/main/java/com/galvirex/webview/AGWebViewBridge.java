/*
 * App API bridge exposed to Crosswalk pages. send and registerHandler only forward to
 * WebViewBridgeBase, which works with the given dispatcher and web view; they are re-declared so
 * that the Crosswalk annotation makes them callable from page script.
 */
package com.galvirex.webview;

import com.galvirex.api.DispatcherInterface;
import com.galvirex.api.webview.WebViewBridgeBase;
import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

import org.xwalk.core.JavascriptInterface;

public class AGWebViewBridge extends WebViewBridgeBase {

    public AGWebViewBridge(AGContextAwareInterface agContextAware, AGWebViewInterface dispatcherContextItem, DispatcherInterface dispatcher) {
        super(agContextAware, dispatcherContextItem, dispatcher);
    }

    @Override
    @JavascriptInterface
    public void send(String jsonMessage) {
        // Takes the message from the page as a JSON string.
        super.send(jsonMessage);
    }

    @Override
    @JavascriptInterface
    public void registerHandler(String handlerFunctionName) {
        super.registerHandler(handlerFunctionName);
    }
}
