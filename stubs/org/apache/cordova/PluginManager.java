// Working replacement for the Cordova fork's PluginManager: written from this project's callers
// (AGCordovaWebView builds it, ExposedJsApi sends page calls to it, AGWebViewClientBase and
// CordovaFacade use it for messages, resets and activity results).
package org.apache.cordova;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the plugins named by config.xml features (through Config) on their first use and
 * passes page calls, messages and lifecycle calls to them. Config is read when a plugin is first
 * needed, so it may be loaded after this manager was built.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";

    private final CordovaWebView mWebView;
    private final CordovaInterface mCordova;
    /**
     * Plugins created so far, by service name, in creation order.
     */
    private final Map<String, CordovaPlugin> mPlugins = new LinkedHashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebView webView, CordovaInterface cordova) {
        this.mWebView = webView;
        this.mCordova = cordova;
    }

    /**
     * Starts over: the plugins created so far are told onPause(false) and onDestroy and dropped,
     * then the features marked onload are created.
     */
    public void init() {
        LOG.d(TAG, "init()");
        List<CordovaPlugin> old;
        synchronized (mPlugins) {
            old = new ArrayList<CordovaPlugin>(mPlugins.values());
            mPlugins.clear();
        }
        for (CordovaPlugin plugin : old) {
            plugin.onPause(false);
            plugin.onDestroy();
        }
        for (Config.PluginEntry entry : Config.getPluginEntries()) {
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    /**
     * Runs a call from the page: the service's plugin (created if needed) executes the action with
     * the JSON-decoded arguments. Failures are answered to callbackId: CLASS_NOT_FOUND_EXCEPTION
     * for an unknown service or a plugin class that cannot be loaded, INSTANTIATION_EXCEPTION /
     * ILLEGAL_ACCESS_EXCEPTION when it cannot be created, JSON_EXCEPTION for bad arguments,
     * INVALID_ACTION when the plugin does not know the action and ERROR when it throws.
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CordovaPlugin plugin;
        try {
            plugin = createOrGetPlugin(service);
        } catch (PluginCreationException e) {
            Log.w(TAG, "exec() call to unknown or broken plugin: " + service, e.getCause());
            sendError(callbackId, e.status);
            return;
        }
        if (plugin == null) {
            Log.d(TAG, "exec() call to unknown plugin: " + service);
            sendError(callbackId, PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION);
            return;
        }

        CallbackContext callbackContext = new CallbackContext(callbackId, mWebView);
        try {
            JSONArray args = new JSONArray(rawArgs == null ? "[]" : rawArgs);
            boolean known = plugin.execute(action, args, callbackContext);
            if (!known) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            Log.w(TAG, "exec() " + service + "." + action + " failed on JSON", e);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, String.valueOf(e.getMessage())));
        } catch (RuntimeException e) {
            Log.e(TAG, "exec() " + service + "." + action + " threw", e);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, String.valueOf(e.getMessage())));
        }
    }

    private void sendError(String callbackId, PluginResult.Status status) {
        if (mWebView != null) {
            mWebView.sendPluginResult(new PluginResult(status), callbackId);
        }
    }

    /**
     * The plugin of the service, created and initialized on first use; null when Config names no
     * such service or the plugin cannot be created. The name of a plugin class configured for a
     * service is accepted as well.
     */
    public CordovaPlugin getPlugin(String service) {
        try {
            return createOrGetPlugin(service);
        } catch (PluginCreationException e) {
            Log.w(TAG, "Plugin " + service + " could not be created", e.getCause());
            return null;
        }
    }

    private CordovaPlugin createOrGetPlugin(String service) throws PluginCreationException {
        if (service == null) {
            return null;
        }
        synchronized (mPlugins) {
            CordovaPlugin existing = mPlugins.get(service);
            if (existing != null) {
                return existing;
            }
        }

        Config.PluginEntry entry = Config.getPluginEntry(service);
        if (entry == null) {
            // Also accept a class name, e.g. a callback class saved with the instance state.
            for (Config.PluginEntry candidate : Config.getPluginEntries()) {
                if (candidate.pluginClass.equals(service)) {
                    entry = candidate;
                    break;
                }
            }
            if (entry == null) {
                return null;
            }
            synchronized (mPlugins) {
                CordovaPlugin existing = mPlugins.get(entry.service);
                if (existing != null) {
                    return existing;
                }
            }
        }

        CordovaPlugin plugin = instantiate(entry);
        synchronized (mPlugins) {
            // Another thread may have created it meanwhile; the first one wins.
            CordovaPlugin existing = mPlugins.get(entry.service);
            if (existing != null) {
                return existing;
            }
            mPlugins.put(entry.service, plugin);
        }
        plugin.initialize(mCordova, mWebView);
        return plugin;
    }

    private static CordovaPlugin instantiate(Config.PluginEntry entry) throws PluginCreationException {
        try {
            Class<?> pluginClass = Class.forName(entry.pluginClass);
            if (!CordovaPlugin.class.isAssignableFrom(pluginClass)) {
                throw new PluginCreationException(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION,
                        new ClassCastException(entry.pluginClass + " is not a CordovaPlugin"));
            }
            return (CordovaPlugin) pluginClass.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            throw new PluginCreationException(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION, e);
        } catch (IllegalAccessException e) {
            throw new PluginCreationException(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION, e);
        } catch (InstantiationException e) {
            throw new PluginCreationException(PluginResult.Status.INSTANTIATION_EXCEPTION, e);
        } catch (NoSuchMethodException e) {
            throw new PluginCreationException(PluginResult.Status.INSTANTIATION_EXCEPTION, e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new PluginCreationException(PluginResult.Status.INSTANTIATION_EXCEPTION, e);
        } catch (LinkageError e) {
            throw new PluginCreationException(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION, e);
        }
    }

    private List<CordovaPlugin> createdPlugins() {
        synchronized (mPlugins) {
            return new ArrayList<CordovaPlugin>(mPlugins.values());
        }
    }

    /**
     * Posts a message to every created plugin, then to the Cordova host. Returns the host's
     * answer, or else the first non-null answer of a plugin, or null.
     */
    public Object postMessage(String id, Object data) {
        Object pluginAnswer = null;
        for (CordovaPlugin plugin : createdPlugins()) {
            Object answer = plugin.onMessage(id, data);
            if (pluginAnswer == null) {
                pluginAnswer = answer;
            }
        }
        Object hostAnswer = mCordova != null ? mCordova.onMessage(id, data) : null;
        return hostAnswer != null ? hostAnswer : pluginAnswer;
    }

    public void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : createdPlugins()) {
            plugin.onPause(multitasking);
        }
    }

    public void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : createdPlugins()) {
            plugin.onResume(multitasking);
        }
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : createdPlugins()) {
            plugin.onDestroy();
        }
    }

    /**
     * A new page started loading: every created plugin is told onReset.
     */
    public void onReset() {
        for (CordovaPlugin plugin : createdPlugins()) {
            plugin.onReset();
        }
    }

    private static final class PluginCreationException extends Exception {
        final PluginResult.Status status;

        PluginCreationException(PluginResult.Status status, Throwable cause) {
            super(cause);
            this.status = status;
        }
    }
}
