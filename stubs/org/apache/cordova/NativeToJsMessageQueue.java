// Working replacement for the Cordova fork's NativeToJsMessageQueue: written from this project's
// callers (AGCordovaWebView queues plugin results and scripts, AGWebViewClientBase resets it,
// ExposedJsApi hands the messages to the page).
package org.apache.cordova;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages waiting to go from native code to the page. Each message is encoded as a JavaScript
 * statement: a plugin result becomes
 * {@code cordova.callbackFromNative('<callbackId>', <success>, <status>, [<message>], <keepCallback>);}
 * (the brackets are empty when the result has no message) and a script is kept as given, with a
 * ';' added when it does not end with one. popAndEncode hands out all waiting messages
 * concatenated, oldest first, or null when there are none.
 *
 * Messages are only polled: they wait until the page takes them from the return value of exec or
 * from retrieveJsMessages, whatever bridge mode the page asks for, so nothing reaches the page
 * behind its back.
 */
public class NativeToJsMessageQueue {
    private static final String LOG_TAG = "JsMessageQueue";

    private final List<String> mQueue = new ArrayList<String>();

    public NativeToJsMessageQueue(CordovaWebView webView, CordovaInterface cordova) {
    }

    /**
     * The page's choice of how messages reach it; every mode is served by polling.
     */
    public void setBridgeMode(int value) {
        LOG.d(LOG_TAG, "NativeToJsBridgeMode %s: messages wait for the page to poll", value);
    }

    /**
     * Drops every waiting message; called when a new page starts loading.
     */
    public synchronized void reset() {
        mQueue.clear();
    }

    public synchronized boolean isEmpty() {
        return mQueue.isEmpty();
    }

    /**
     * Queues a JavaScript statement for the page.
     */
    public void addJavaScript(String statement) {
        if (statement == null) {
            return;
        }
        String trimmed = statement.trim();
        if (trimmed.length() == 0) {
            return;
        }
        enqueue(trimmed.endsWith(";") ? trimmed : trimmed + ";");
    }

    /**
     * Queues a plugin result for the page's callback. A NO_RESULT that keeps the callback carries
     * nothing for the page and is not queued.
     */
    public void addPluginResult(PluginResult result, String callbackId) {
        if (callbackId == null) {
            LOG.d(LOG_TAG, "Got plugin result with no callbackId");
            return;
        }
        if (result == null) {
            return;
        }
        if (result.getStatusEnum() == PluginResult.Status.NO_RESULT && result.getKeepCallback()) {
            return;
        }
        enqueue(encodePluginResult(result, callbackId));
    }

    static String encodePluginResult(PluginResult result, String callbackId) {
        String message = result.getMessage();
        StringBuilder builder = new StringBuilder();
        builder.append("cordova.callbackFromNative(")
                .append(quoteForJs(callbackId)).append(',')
                .append(result.isSuccess()).append(',')
                .append(result.getStatus()).append(',')
                .append('[').append(message == null ? "" : message).append("],")
                .append(result.getKeepCallback())
                .append(");");
        return builder.toString();
    }

    /**
     * A single-quoted JavaScript string literal.
     */
    private static String quoteForJs(String value) {
        String doubleQuoted = JSONObject.quote(value);
        String inner = doubleQuoted.substring(1, doubleQuoted.length() - 1)
                .replace("\\\"", "\"")
                .replace("'", "\\'");
        return "'" + inner + "'";
    }

    /**
     * Takes every waiting message out of the queue, concatenated oldest first; null when the
     * queue is empty.
     */
    public synchronized String popAndEncode(boolean fromOnlineEvent) {
        if (mQueue.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String message : mQueue) {
            builder.append(message);
        }
        mQueue.clear();
        return builder.toString();
    }

    private synchronized void enqueue(String encodedMessage) {
        mQueue.add(encodedMessage);
    }
}
