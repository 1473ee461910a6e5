// Working replacement for the Cordova fork's NativeToJsMessageQueue: written from this project's
// callers (AGCordovaWebView queues plugin results and scripts, AGWebViewClientBase resets it,
// ExposedJsApi hands the messages to the page).
package org.apache.cordova;

import android.os.Handler;
import android.os.Looper;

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
 * The page picks messages up from the return value of exec and from retrieveJsMessages. In the
 * default bridge mode, BRIDGE_MODE_EVAL_JS, newly queued messages are also pushed: a flush is
 * posted to the main thread which evaluates whatever is still waiting in the web view. In
 * BRIDGE_MODE_POLLING nothing is pushed and the page has to poll. Every message is delivered
 * once, by whichever route takes it first.
 */
public class NativeToJsMessageQueue {
    private static final String LOG_TAG = "JsMessageQueue";

    /**
     * The page polls with retrieveJsMessages; nothing is pushed.
     */
    public static final int BRIDGE_MODE_POLLING = 0;
    /**
     * Queued messages are also pushed to the page by evaluating them in the web view.
     */
    public static final int BRIDGE_MODE_EVAL_JS = 1;
    public static final int DEFAULT_BRIDGE_MODE = BRIDGE_MODE_EVAL_JS;

    private final CordovaWebViewInterface mWebView;
    private final CordovaInterface mCordova;
    private final List<String> mQueue = new ArrayList<String>();
    private int mBridgeMode = DEFAULT_BRIDGE_MODE;
    /**
     * True while a flush is posted and has not run yet, so one flush serves a burst of messages.
     */
    private boolean mFlushPosted;
    private Handler mMainHandler;

    public NativeToJsMessageQueue(CordovaWebView webView, CordovaInterface cordova) {
        this.mWebView = webView;
        this.mCordova = cordova;
    }

    /**
     * Sets how messages reach the page: BRIDGE_MODE_POLLING or BRIDGE_MODE_EVAL_JS. Unknown values
     * are ignored.
     */
    public void setBridgeMode(int value) {
        if (value != BRIDGE_MODE_POLLING && value != BRIDGE_MODE_EVAL_JS) {
            LOG.d(LOG_TAG, "Invalid NativeToJsBridgeMode: %s", value);
            return;
        }
        boolean push;
        synchronized (this) {
            mBridgeMode = value;
            push = !mQueue.isEmpty();
        }
        if (push) {
            schedulePush();
        }
    }

    public synchronized int getBridgeMode() {
        return mBridgeMode;
    }

    /**
     * Drops every waiting message and goes back to the default bridge mode; called when a new page
     * starts loading.
     */
    public synchronized void reset() {
        mQueue.clear();
        mBridgeMode = DEFAULT_BRIDGE_MODE;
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

    private void enqueue(String encodedMessage) {
        boolean push;
        synchronized (this) {
            mQueue.add(encodedMessage);
            push = mBridgeMode == BRIDGE_MODE_EVAL_JS;
        }
        if (push) {
            schedulePush();
        }
    }

    /**
     * Posts one flush to the main thread (always posted, never run inline, so a result produced
     * during exec is still returned by exec when the page's call is on the main thread).
     */
    private void schedulePush() {
        Handler handler;
        synchronized (this) {
            if (mFlushPosted || mBridgeMode != BRIDGE_MODE_EVAL_JS) {
                return;
            }
            if (mMainHandler == null) {
                Looper mainLooper = Looper.getMainLooper();
                if (mainLooper == null) {
                    return;
                }
                mMainHandler = new Handler(mainLooper);
            }
            handler = mMainHandler;
            mFlushPosted = true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    private void flush() {
        String messages;
        synchronized (this) {
            mFlushPosted = false;
            if (mBridgeMode != BRIDGE_MODE_EVAL_JS) {
                return;
            }
            messages = popAndEncode(false);
        }
        if (messages != null && mWebView != null) {
            mWebView.executeJavascript(messages);
        }
    }
}
