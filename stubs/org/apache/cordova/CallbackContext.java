// Working replacement for the Cordova fork's CallbackContext: written from this project's callers
// (the plugin manager hands one to each plugin call; plugins answer through it).
package org.apache.cordova;

import android.util.Log;

/**
 * Answers one call from the page. Results go to the web view's sendPluginResult under the call's
 * callback id; once a result without keepCallback has been sent, later results are dropped.
 */
public class CallbackContext {
    private static final String TAG = "CordovaCallbackContext";

    private final String mCallbackId;
    private final CordovaWebViewInterface mWebView;
    private boolean mFinished;

    public CallbackContext(String callbackId, CordovaWebViewInterface webView) {
        this.mCallbackId = callbackId;
        this.mWebView = webView;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (mFinished) {
                Log.w(TAG, "Attempted to send a second callback for ID: " + mCallbackId);
                return;
            }
            mFinished = !pluginResult.getKeepCallback();
        }
        if (mWebView != null) {
            mWebView.sendPluginResult(pluginResult, mCallbackId);
        }
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
