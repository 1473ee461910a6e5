/*
 * Stand-in for the Crosswalk web engine's XWalkView (the engine and its renderer are not rebuilt
 * here). A load goes through the resource client as the engine would: onLoadStarted,
 * shouldInterceptLoadRequest (its response is the page; other URLs are read with java.net.URL),
 * onLoadFinished, and it enters the navigation history. It runs no JavaScript: the served page,
 * the named JavaScript interfaces and the scripts evaluated stay readable, so a test or the start
 * command can act as the page.
 */
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XWalkView extends FrameLayout {
    public static final int RELOAD_NORMAL = 0;
    public static final int RELOAD_IGNORE_CACHE = 1;
    private static final String JAVASCRIPT_SCHEME = "javascript:";
    /** The error code a WebView gives when a host cannot be reached. */
    private static final int ERROR_HOST_LOOKUP = -2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final XWalkNavigationHistory mHistory = new XWalkNavigationHistory(this);
    private final Map<String, Object> mJavascriptInterfaces = new LinkedHashMap<>();
    private final List<String> mEvaluatedScripts = new ArrayList<>();
    private XWalkResourceClient mResourceClient;
    private String mUrl;
    private String mContent;
    private boolean mNetworkAvailable = true;
    private boolean mTimersPaused;
    private boolean mDestroyed;

    public XWalkView(Context context, Activity activity) {
        super(context);
        mResourceClient = new XWalkResourceClient(this);
    }

    /** Loads the URL, or the given content under that URL when content is not null. */
    public void load(final String url, final String content) {
        if (url != null && url.startsWith(JAVASCRIPT_SCHEME)) {
            evaluateJavascript(url.substring(JAVASCRIPT_SCHEME.length()), null);
            return;
        }
        loadWithoutHistoryEntry(url, content);
        mHistory.add(url);
    }

    /** A load like the engine's, answered on the main thread after the caller returns. */
    void loadWithoutHistoryEntry(final String url, final String content) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                mResourceClient.onLoadStarted(XWalkView.this, url);
                try {
                    mContent = content != null ? content : fetch(url);
                    mUrl = url;
                    mResourceClient.onLoadFinished(XWalkView.this, url);
                } catch (IOException e) {
                    mResourceClient.onReceivedLoadError(XWalkView.this, ERROR_HOST_LOOKUP, e.toString(), url);
                }
            }
        });
    }

    private String fetch(String url) throws IOException {
        WebResourceResponse response = mResourceClient.shouldInterceptLoadRequest(this, url);
        InputStream data;
        if (response != null) {
            data = response.getData();
        } else if (mNetworkAvailable) {
            data = new URL(url).openStream();
        } else {
            throw new IOException("Network is not available");
        }
        if (data == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = data.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            data.close();
        }
    }

    public void reload(int mode) {
        if (mUrl != null) {
            loadWithoutHistoryEntry(mUrl, null);
        }
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (mDestroyed) {
            return;
        }
        mEvaluatedScripts.add(script);
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    public void addJavascriptInterface(Object object, String name) {
        mJavascriptInterfaces.put(name, object);
    }

    /** The object a page reaches as window.name, or null. */
    public Object getJavascriptInterface(String name) {
        return mJavascriptInterfaces.get(name);
    }

    /** The scripts evaluated in this view, in order. */
    public List<String> getEvaluatedScripts() {
        return Collections.unmodifiableList(mEvaluatedScripts);
    }

    /** The page the last finished load served. */
    public String getContent() {
        return mContent;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    public void setUIClient(XWalkUIClient client) {
        // The stand-in has no UI callbacks to hand to the client.
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return mHistory;
    }

    public void setNetworkAvailable(boolean networkUp) {
        mNetworkAvailable = networkUp;
    }

    public void clearCache(boolean includeDiskFiles) {
        // The stand-in keeps no cache.
    }

    public void pauseTimers() {
        mTimersPaused = true;
    }

    public void resumeTimers() {
        mTimersPaused = false;
    }

    public boolean areTimersPaused() {
        return mTimersPaused;
    }

    public void onDestroy() {
        mDestroyed = true;
        mJavascriptInterfaces.clear();
    }
}
