// Working replacement for the Cordova fork's CallbackContext: written from this project's callers
// (the plugin manager hands one to each plugin call; plugins answer through it).
package org.apache.cordova;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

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

    public String getCallbackId() {
        return mCallbackId;
    }

    public synchronized boolean isFinished() {
        return mFinished;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (mFinished) {
                Log.w(TAG, "Attempted to send a second callback for ID: " + mCallbackId + "\nResult was: " + pluginResult);
                return;
            }
            mFinished = !pluginResult.getKeepCallback();
        }
        if (mWebView != null) {
            mWebView.sendPluginResult(pluginResult, mCallbackId);
        }
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONArray message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
