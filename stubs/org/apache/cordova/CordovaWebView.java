// Working replacement for the Cordova fork's CordovaWebView: written from this project's callers
// (AGCordovaWebView and AGWebView extend it; CordovaFacade and AGWebViewFactory use it).
package org.apache.cordova;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.webview.AGWebViewBase;

/**
 * The fork's web view base: an AGWebViewBase that carries the plugin manager and the message
 * queue (both built by the subclass) and turns activity lifecycle calls into timer and plugin
 * calls.
 */
public abstract class CordovaWebView extends AGWebViewBase implements CordovaWebViewInterface {
    private static final String LOG_TAG = "CordovaWebView";

    protected PluginManager pluginManager;
    protected NativeToJsMessageQueue mCordovaJsMessageQueue;

    /**
     * Set by the first handleActivityDestroy; destroying can call back into it (the subclass's
     * destroy notifies the Cordova host, which calls handleActivityDestroy again).
     */
    private boolean mActivityDestroyHandled;

    public CordovaWebView(AGContextAwareInterface contextAware) {
        super(contextAware);
    }

    /**
     * Pauses the web engine's JavaScript timers.
     */
    protected abstract void pauseTimers();

    /**
     * Resumes the web engine's JavaScript timers.
     */
    protected abstract void resumeTimers();

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public NativeToJsMessageQueue getNativeToJsMessageQueue() {
        return mCordovaJsMessageQueue;
    }

    /**
     * The activity is pausing: timers stop unless the app keeps running in the background, and
     * the plugins are told.
     */
    @Override
    public void handleActivityPause(boolean keepRunning) {
        LOG.d(LOG_TAG, "Handle the pause");
        if (!keepRunning) {
            pauseTimers();
        }
        if (pluginManager != null) {
            pluginManager.onPause(keepRunning);
        }
    }

    /**
     * The activity is resuming: timers run again and the plugins are told.
     */
    @Override
    public void handleActivityResume(boolean keepRunning, boolean activityResultKeepRunning) {
        LOG.d(LOG_TAG, "Handle the resume");
        resumeTimers();
        if (pluginManager != null) {
            pluginManager.onResume(keepRunning);
        }
    }

    /**
     * The activity is going away: the plugins are told, then this view is destroyed. Runs once.
     */
    @Override
    public void handleActivityDestroy() {
        if (mActivityDestroyHandled) {
            return;
        }
        mActivityDestroyHandled = true;
        LOG.d(LOG_TAG, "Handle the destroy");
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
        destroy();
    }
}
