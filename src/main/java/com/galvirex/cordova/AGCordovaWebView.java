/*
 * Adapts a Cordova web view to the app's own web view interface. A subclass supplies a
 * CordovaInterface, then calls configureCordovaApi to build the plugin manager, the
 * native-to-JavaScript message queue and the resource API. Plugin results and script statements
 * are forwarded to the queue only while it is non-null, and destroy sets it to null.
 */
package com.galvirex.cordova;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

import java.util.HashMap;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewInterface;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;

public abstract class AGCordovaWebView extends CordovaWebView implements CordovaWebViewInterface, AGWebViewInterface {
    protected CordovaInterface mCordova;
    protected CordovaResourceApi mResourceApi;

    public AGCordovaWebView(AGContextAwareInterface contextAware, CordovaInterface cordova) {
        this(contextAware);
        mCordova = cordova;
    }

    /**
     * Leaves mCordova null, so a subclass using this constructor must assign it before
     * configureCordovaApi.
     */
    protected AGCordovaWebView(AGContextAwareInterface contextAware) {
        super(contextAware);
    }

    /**
     * Needs mCordova set first, because the plugin manager and the message queue both take it. The
     * resource API is built last because it needs the plugin manager.
     */
    protected void configureCordovaApi() {
        this.pluginManager = new PluginManager(this, this.mCordova);
        this.pluginManager.init();
        mCordovaJsMessageQueue = new NativeToJsMessageQueue(this, this.mCordova);
        mResourceApi = new CordovaResourceApi(getContext(), pluginManager);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cordova is told about the destroy only when an interface was supplied. The plugin
        // manager is not cleared here, so postMessage still forwards after destroy.
        if (mCordova != null) {
            mCordova.onActivityDestroy();
        }
        mCordova = null;
        mCordovaJsMessageQueue = null;
        mResourceApi = null;
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        // Results sent before the queue exists or after destroy are skipped rather than queued.
        if(mCordovaJsMessageQueue != null) {
            mCordovaJsMessageQueue.addPluginResult(result, callbackId);
        }
    }

    @Override
    public void postMessage(String id, Object data) {
        if(this.pluginManager != null) {
            this.pluginManager.postMessage(id, data);
        }
    }

    @Override
    public void showWebPage(String url, boolean openExternal, boolean clearHistory, HashMap<String, Object> params) {
        if (clearHistory) {
            this.clearHistory();
        }

        if (openExternal) {
            throw new RuntimeException("TODO: Support for openExternal is not implemented");
        }

        loadUrl(url);
    }

    @Override
    public boolean isBackButtonBound() {
        return false;
    }

    @Override
    public CordovaResourceApi getResourceApi() {
        // Null until configureCordovaApi runs, and null again after destroy.
        return mResourceApi;
    }

    @Override
    public void sendJavascript(String statement) {
        if(mCordovaJsMessageQueue != null) {
            mCordovaJsMessageQueue.addJavaScript(statement);
        }
    }
}
