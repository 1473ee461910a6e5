package com.galvirex;

import android.view.View;

import com.galvirex.ui.webview.AGWebViewInterface;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Acts as the page in one web view: calls the interfaces the page sees on window
 * (FreshAndroidAPIBridge, _cordovaNative) and reads the scripts the app evaluated in it.
 */
public class Page {
    public static final String HANDLER = "onNativeReply";
    private static int sCallCounter;

    public final AGWebViewInterface webView;
    public final XWalkView view;
    private boolean mHandlerRegistered;

    Page(AGWebViewInterface webView) {
        this.webView = webView;
        this.view = RunningApp.findAll(webView.asView(), XWalkView.class).get(0);
    }

    /** Waits until the web view's page has loaded. */
    public Page loaded() {
        RunningApp.waitFor("page load of " + webView, new RunningApp.Condition() {
            @Override
            public boolean holds() {
                return view.getContent() != null;
            }
        });
        return this;
    }

    public String content() {
        return view.getContent();
    }

    public String url() {
        return view.getUrl();
    }

    public List<String> scripts() {
        return view.getEvaluatedScripts();
    }

    /** Calls a method of window.name as page script would. */
    public Object call(String name, String method, Object... args) {
        Object target = view.getJavascriptInterface(name);
        if (target == null) {
            throw new AssertionError("window." + name + " is not defined");
        }
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length
                    && m.isAnnotationPresent(org.xwalk.core.JavascriptInterface.class)) {
                try {
                    return m.invoke(target, args);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("window." + name + "." + method + " is not callable from the page");
    }

    /**
     * Sends an API call through FreshAndroidAPIBridge and returns the id its callbacks share:
     * id + "-s", id + "-f" and id + "-r".
     */
    public String send(String method, String parametersJson) {
        if (!mHandlerRegistered) {
            call("FreshAndroidAPIBridge", "registerHandler", HANDLER);
            mHandlerRegistered = true;
        }
        String id = "call" + (++sCallCounter);
        String message = "{\"method\":\"" + method + "\",\"parameters\":" + parametersJson
                + ",\"callbacks\":{\"success\":\"" + id + "-s\",\"failure\":\"" + id + "-f\",\"recurring\":\""
                + id + "-r\"}}";
        call("FreshAndroidAPIBridge", "send", message);
        return id;
    }

    /** The parameters of the first reply to the callback id (such as id + "-s"), or null. */
    public JSONObject replyTo(String callbackId) {
        for (String script : scripts()) {
            JSONObject reply = parseReply(script);
            if (reply != null && callbackId.equals(reply.optString("callback"))) {
                return reply.optJSONObject("parameters");
            }
        }
        return null;
    }

    /** Waits for a success or failure reply to the call; "s" or "f" is put under "_outcome". */
    public JSONObject awaitReply(final String id) {
        RunningApp.waitFor("a reply to " + id, new RunningApp.Condition() {
            @Override
            public boolean holds() {
                return replyTo(id + "-s") != null || replyTo(id + "-f") != null;
            }
        });
        JSONObject success = replyTo(id + "-s");
        JSONObject reply = success != null ? success : replyTo(id + "-f");
        try {
            reply.put("_outcome", success != null ? "s" : "f");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return reply;
    }

    /** Sends the call and waits for its success reply, failing on a failure reply. */
    public JSONObject succeed(String method, String parametersJson) {
        JSONObject reply = awaitReply(send(method, parametersJson));
        if (!"s".equals(reply.optString("_outcome"))) {
            throw new AssertionError(method + " failed: " + reply);
        }
        return reply;
    }

    /** Waits for a recurring reply to the call. */
    public JSONObject awaitRecurring(final String id) {
        RunningApp.waitFor("a recurring reply to " + id, new RunningApp.Condition() {
            @Override
            public boolean holds() {
                return replyTo(id + "-r") != null;
            }
        });
        return replyTo(id + "-r");
    }

    private static JSONObject parseReply(String script) {
        String prefix = HANDLER + "(";
        if (!script.startsWith(prefix) || !script.endsWith(")")) {
            return null;
        }
        try {
            return new JSONObject(script.substring(prefix.length(), script.length() - 1));
        } catch (JSONException e) {
            return null;
        }
    }

    public View asView() {
        return webView.asView();
    }
}
