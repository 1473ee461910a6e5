/*
 * Exposes Cordova's JavaScript-to-native bridge to Crosswalk pages. Each method only forwards to
 * ExposedJsApi; they are re-declared so that the Crosswalk JavascriptInterface annotation makes
 * them callable from page script.
 */
package com.galvirex.webview;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.json.JSONException;
import org.xwalk.core.JavascriptInterface;

public class AGCordovaBridge extends ExposedJsApi {
    public AGCordovaBridge(PluginManager pluginManager, NativeToJsMessageQueue nativeToJsMessageQueue) {
        super(pluginManager, nativeToJsMessageQueue);
    }

    @JavascriptInterface
    @Override
    public String exec(String service, String action, String callbackId, String arguments) throws JSONException {
        return super.exec(service, action, callbackId, arguments);
    }

    @JavascriptInterface
    @Override
    public void setNativeToJsBridgeMode(int value) {
        super.setNativeToJsBridgeMode(value);
    }

    @JavascriptInterface
    @Override
    public String retrieveJsMessages(boolean fromOnlineEvent) {
        return super.retrieveJsMessages(fromOnlineEvent);
    }
}
