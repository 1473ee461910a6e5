// Working replacement for the Cordova fork's CordovaWebViewInterface: written from this project's
// callers (AGWebViewClientBase, CordovaFacade, CallbackContext) and implementers (AGCordovaWebView,
// AGWebView).
package org.apache.cordova;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

/**
 * A web view that hosts Cordova: it loads pages, runs scripts, owns the plugin manager and the
 * native-to-JavaScript message queue, and follows the activity lifecycle.
 */
public interface CordovaWebViewInterface {

    UUID getWebViewUuid();

    Context getContext();

    String getUrl();

    void loadUrl(String url);

    /**
     * Loads url, clearing the history first when asked; params are extra load options.
     */
    void showWebPage(String url, boolean openExternal, boolean clearHistory, HashMap<String, Object> params);

    void executeJavascript(String javascript);

    /**
     * Queues a statement for the page through the native-to-JavaScript message queue.
     */
    void sendJavascript(String statement);

    /**
     * Queues a plugin result for the page's callback with the given id.
     */
    void sendPluginResult(PluginResult result, String callbackId);

    /**
     * Posts a message to the plugins and then to the Cordova host.
     */
    void postMessage(String id, Object data);

    void onPageStarted();

    void onPageFinished();

    int getVisibility();

    void setVisibility(int visibility);

    PluginManager getPluginManager();

    NativeToJsMessageQueue getNativeToJsMessageQueue();

    CordovaResourceApi getResourceApi();

    String getCookie(String url);

    void setCookie(String url, String value);

    boolean isBackButtonBound();

    boolean backHistory();

    boolean startOfHistory();

    void clearHistory();

    void clearCache(boolean includeDiskFiles);

    void reload();

    void setNetworkAvailable(boolean networkUp);

    void handleActivityPause(boolean keepRunning);

    void handleActivityResume(boolean keepRunning, boolean activityResultKeepRunning);

    void handleActivityDestroy();
}
