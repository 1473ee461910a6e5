// Working replacement for the Cordova fork's ExposedJsApi: written from this project's callers
// (AGCordovaBridge extends it and exposes it to the page as _cordovaNative).
package org.apache.cordova;

import android.webkit.JavascriptInterface;

import org.json.JSONException;

/**
 * The methods the page calls to reach native code: exec runs a plugin action, and the messages
 * queued for the page come back as the return value of exec and of retrieveJsMessages (see
 * NativeToJsMessageQueue for their encoding).
 */
public class ExposedJsApi {

    private final PluginManager mPluginManager;
    private final NativeToJsMessageQueue mJsMessageQueue;

    public ExposedJsApi(PluginManager pluginManager, NativeToJsMessageQueue jsMessageQueue) {
        this.mPluginManager = pluginManager;
        this.mJsMessageQueue = jsMessageQueue;
    }

    /**
     * Hands the call to the plugin manager, then returns the messages waiting for the page (which
     * include the call's result when the plugin answered at once), or an empty string when there
     * are none. Throws JSONException when the arguments are missing.
     */
    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String arguments) throws JSONException {
        if (arguments == null) {
            throw new JSONException("exec() called with null arguments");
        }
        if (mPluginManager != null) {
            mPluginManager.exec(service, action, callbackId, arguments);
        }
        String messages = mJsMessageQueue != null ? mJsMessageQueue.popAndEncode(false) : null;
        return messages == null ? "" : messages;
    }

    @JavascriptInterface
    public void setNativeToJsBridgeMode(int value) {
        if (mJsMessageQueue != null) {
            mJsMessageQueue.setBridgeMode(value);
        }
    }

    /**
     * The messages waiting for the page, or null when there are none.
     */
    @JavascriptInterface
    public String retrieveJsMessages(boolean fromOnlineEvent) {
        return mJsMessageQueue != null ? mJsMessageQueue.popAndEncode(fromOnlineEvent) : null;
    }
}
