// Working replacement for the Cordova fork's CordovaResourceApi: written from this project's
// callers (AGCordovaWebView builds one and hands it out through getResourceApi).
package org.apache.cordova;

import android.content.Context;

/**
 * Resource access for plugins: holds the context and the plugin manager it was built with.
 */
public class CordovaResourceApi {

    private final Context mContext;
    private final PluginManager mPluginManager;

    public CordovaResourceApi(Context context, PluginManager pluginManager) {
        this.mContext = context;
        this.mPluginManager = pluginManager;
    }

    public Context getContext() {
        return mContext;
    }

    public PluginManager getPluginManager() {
        return mPluginManager;
    }
}
