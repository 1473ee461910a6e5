// Working replacement for the Cordova fork's CordovaPlugin base class: written from this project's
// callers (PluginManager creates and drives plugins, CordovaFacade hands activity results to them).
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base class of the plugins named by config.xml features. The plugin manager creates a plugin with
 * its no-argument constructor, then calls initialize before any other method.
 */
public class CordovaPlugin {

    public CordovaInterface cordova;
    public CordovaWebView webView;

    /**
     * Called once, right after construction. Subclasses that override it should call super.
     */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /**
     * Runs an action called from the page. Returns false when the action is unknown, in which case
     * the plugin manager answers the call with INVALID_ACTION; otherwise the plugin answers through
     * the callback context, now or later.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /**
     * The activity is going to the background; multitasking tells whether the app keeps running.
     */
    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onDestroy() {
    }

    /**
     * The web view started loading a new page; callbacks of the old page are gone.
     */
    public void onReset() {
    }

    /**
     * A message posted through the plugin manager; a non-null return value is the answer.
     */
    public Object onMessage(String id, Object data) {
        return null;
    }

    /**
     * The result of an activity started through CordovaInterface.startActivityForResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
