/*
 * Runs the app under Robolectric and checks, from the page's side, how bridge calls are answered,
 * how native events reach a listening page, what localhost serves and which scripts run after
 * load. Each test starts the app through RunningApp and takes the active page once it has loaded.
 * It then sends method calls as JSON and reads replies whose "_outcome" is "s" or "f".
 * page.scripts() lists the scripts evaluated in a page, so many checks count or search it after
 * RunningApp.idle() lets queued work run. PRELOAD adds a second web view, "other", for tests that
 * need a page other than the active one.
 */
package com.galvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.galvirex.api.common.LogApiHandler;
import com.galvirex.app.AppSettings;
import com.galvirex.app.UserFiles;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Locale;

/** A page calling native APIs through FreshAndroidAPIBridge, events to the page, localhost content. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Settings that preload a second web view with the id "other" at the same localhost page;
     * preloaded() looks it up by that id.
     */
    private static final String PRELOAD = "{\"preloads\":[{\"id\":\"other\",\"location\":\"http://localhost/index.html\"}]}";

    @Test
    public void callsGetRepliesOnlyWhenTheHandlerIsRegistered() {
        RunningApp app = RunningApp.startWithSettings(PRELOAD);
        Page page = app.activePage().loaded();
        // The preloaded page is not the active one, but it is loaded before anything is sent to
        // it.
        Page other = preloaded(app);

        // succeed returns the reply of a call expected to succeed; ping answers with the message
        // "pong".
        assertEquals("pong", page.succeed("ping", "{}").optString("message"));
        page.succeed("log", "{\"message\":\"hello from the page\"}");
        // The log handler writes the page's message under the handler's class name as tag, so the
        // first entry for that tag is the message just sent.
        assertEquals("hello from the page", ShadowLog.getLogsForTag(LogApiHandler.class.getName()).get(0).msg);
        // An unknown method still gets a reply, a failure with a fixed description, not silence.
        JSONObject unknown = page.awaitReply(page.send("noSuchMethod", "{}"));
        assertEquals("f", unknown.optString("_outcome"));
        assertEquals("API method: noSuchMethod not found.", unknown.optString("errorDescription"));

        // The other page sends without registerHandler; replies go out in order, so once the
        // later ping is answered, the other page's reply has been handed out (to no handler).
        int before = other.scripts().size();
        // The raw message names its own callback ids, so any reply to it would be a script
        // mentioning "u-s" or "u-f" in the other page.
        other.call("FreshAndroidAPIBridge", "send",
                "{\"method\":\"ping\",\"parameters\":{},\"callbacks\":{\"success\":\"u-s\",\"failure\":\"u-f\"}}");
        page.succeed("ping", "{}");
        RunningApp.idle();
        // Equal counts mean the handed-out reply ran no script in the other page.
        assertEquals(before, other.scripts().size());
    }

    @Test
    public void queriesAnswerAndUnsupportedApisFail() throws Exception {
        RunningApp app = RunningApp.startWithSettings(PRELOAD);
        Page page = app.activePage().loaded();

        // The locale identifier and language code come from the JVM's default locale, so the test
        // holds on any machine.
        JSONObject locale = page.succeed("getUserLocale", "{}");
        assertEquals(Locale.getDefault().toString(), locale.optString("localeIdentifier"));
        assertEquals(Locale.getDefault().getLanguage(), locale.optString("languageCode"));
        assertEquals("U.S.", locale.optString("measurementSystem"));

        JSONObject paths = page.succeed("getApplicationPath", "{}");
        // The application path is the bundled asset folder, and the user files path matches a new
        // UserFiles for the same application.
        assertEquals("/android_asset/steroids/build", paths.optString("applicationFullPath"));
        assertEquals(new UserFiles(RunningApp.application()).getFullPath(), paths.optString("userFilesFullPath"));

        assertTrue(page.succeed("getEdgeMode", "{}").optBoolean("edgeMode"));
        // getNSUserDefaults replies with the outcome field alone and no data.
        assertEquals("{\"_outcome\":\"s\"}", page.succeed("getNSUserDefaults", "{}").toString());

        // The result depends on the machine's network interfaces, so both replies pass: a dotted
        // IPv4 address that is not loopback, or the fixed failure text.
        JSONObject ip = page.awaitReply(page.send("getIPAddress", "{}"));
        if ("s".equals(ip.optString("_outcome"))) {
            assertTrue(ip.toString(), ip.optString("ipAddress").matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
            assertFalse(ip.optString("ipAddress").startsWith("127."));
        } else {
            assertEquals("Could not find a suitable IP address", ip.optString("errorDescription"));
        }

        // The active page reports "visible"; the preloaded one, asked the same thing, reports
        // "hidden".
        assertEquals("visible", page.succeed("getCurrentVisibility", "{}").optString("currentVisibility"));
        Page hidden = preloaded(app);
        assertEquals("hidden", hidden.succeed("getCurrentVisibility", "{}").optString("currentVisibility"));

        // Each row pairs a method with the exact failure text it must reply.
        String[][] unsupported = {
                {"getEndpointURL", "This API is not supported in a stand alone build."},
                {"updateKeyboard", "The UpdateKeyboard API is not supported in this version of Android."},
                {"setupStatusBarOnTap", "The SetupStatusBarOnTap API is not supported in this version of Android."},
                {"setWebViewBounceShadowVisibility",
                        "The SetWebViewBounceShadowVisibility API is not supported in this version of Android."}};
        for (String[] api : unsupported) {
            JSONObject reply = page.awaitReply(page.send(api[0], "{}"));
            // The method name is the assertion message, so a failing row names itself.
            assertEquals(api[0], "f", reply.optString("_outcome"));
            assertEquals(api[1], reply.optString("errorDescription"));
        }
    }

    @Test
    public void openUrlStartsAViewIntent() {
        RunningApp app = RunningApp.start();
        // openURL hands the url to the system rather than loading it in the web view.
        app.activePage().loaded().succeed("openURL", "{\"url\":\"https://example.com/docs?a=1\"}");

        // The shadow returns the intent the activity started; its data is the url unchanged, query
        // included.
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/docs?a=1"), started.getData());
    }

    @Test
    public void broadcastJavascriptRunsInEveryWebView() {
        RunningApp app = RunningApp.startWithSettings(PRELOAD);
        Page page = app.activePage().loaded();
        Page other = preloaded(app);

        // Sent from one page, the script is evaluated in every web view, here the active and the
        // preloaded one.
        page.succeed("broadcastJavascript", "{\"javascript\":\"window.told = true;\"}");
        // Evaluation is posted, so idle lets it run before the script lists are read.
        RunningApp.idle();
        assertTrue(page.scripts().contains("window.told = true;"));
        assertTrue(other.scripts().contains("window.told = true;"));
    }

    @Test
    public void nativeEventsReachTheListeningPageUntilRemoved() throws Exception {
        RunningApp app = RunningApp.start();
        Page page = app.activePage().loaded();
        // The call's id doubles as the listener's id: the first reply acknowledges the
        // registration, and later events arrive as recurring replies to the same id.
        String listening = page.send("addEventListener", "{\"event\":\"webViewCreated\",\"eventHandlerId\":\"h1\"}");
        assertEquals("s", page.awaitReply(listening).optString("_outcome"));

        // Creating a web view fires webViewCreated, and the event carries the new view's uuid.
        String created = app.viewStack().createWebView("http://localhost/index.html").getWebViewUuid().toString();
        JSONObject event = page.awaitRecurring(listening);
        assertEquals("webViewCreated", event.optString("name"));
        assertEquals(created, event.getJSONObject("webview").optString("uuid"));

        // After removal a second creation must deliver nothing; the ping and idle that follow
        // flush the queue, so a late delivery would show up.
        page.succeed("removeEventListener", "{\"event\":\"webViewCreated\",\"eventHandlerId\":\"h1\"}");
        app.viewStack().createWebView("http://localhost/index.html");
        page.succeed("ping", "{}");
        RunningApp.idle();
        // Recurring replies use the callback id with "-r" appended, so exactly one script carries
        // it: the event from the first creation.
        assertEquals(1, repliesTo(page, listening + "-r"));
    }

    @Test
    public void eventListenerCallsNeedTheEventAndRemoveWithoutIdDropsAll() {
        RunningApp app = RunningApp.start();
        Page page = app.activePage().loaded();
        for (String method : new String[] {"addEventListener", "removeEventListener"}) {
            // Both methods reject a message without "event", even when eventHandlerId is given.
            JSONObject reply = page.awaitReply(page.send(method, "{\"eventHandlerId\":\"h\"}"));
            assertEquals("Parameter event is required.", reply.optString("errorDescription"));
        }

        // Two listeners on the same event with different handler ids.
        String first = page.send("addEventListener", "{\"event\":\"webviewcreated\",\"eventHandlerId\":\"a\"}");
        String second = page.send("addEventListener", "{\"event\":\"webviewcreated\",\"eventHandlerId\":\"b\"}");
        // With replies going out in order, the second reply means the first registration has been
        // answered too.
        page.awaitReply(second);
        // Removing with no eventHandlerId drops every listener for the event, so neither "-r"
        // callback gets a script after the next creation.
        page.succeed("removeEventListener", "{\"event\":\"webviewcreated\"}");
        app.viewStack().createWebView("http://localhost/index.html");
        page.succeed("ping", "{}");
        RunningApp.idle();
        assertNull(page.replyTo(first + "-r"));
        assertNull(page.replyTo(second + "-r"));
    }

    @Test
    public void localhostServesAndroidVariantsMergedCordovaAndANotFoundPage() throws Exception {
        RunningApp app = RunningApp.start();
        Page page = app.activePage().loaded();
        // Files written into user files, which localhost is expected to serve; about.html has an
        // Android variant beside it.
        File userFiles = new File(new UserFiles(RunningApp.application()).getFullPath());
        FileUtils.writeStringToFile(new File(userFiles, "pages/about.android.html"), "<p>android about</p>", "UTF-8");
        FileUtils.writeStringToFile(new File(userFiles, "pages/about.html"), "<p>about</p>", "UTF-8");
        FileUtils.writeStringToFile(new File(userFiles, "cordova_merged.js"), "var merged = 1;", "UTF-8");

        // Asking for about.html lands on about.android.html: the page url changes to the variant
        // and shows its content.
        page.webView.loadUrl("http://localhost/pages/about.html");
        RunningApp.idle();
        assertEquals("http://localhost/pages/about.android.html", page.url());
        assertEquals("<p>android about</p>", page.content());
        // cordova.js is answered with the content of cordova_merged.js from user files.
        assertEquals("var merged = 1;", load(page, "http://localhost/cordova.js"));
        String missing = load(page, "http://localhost/nowhere/page.html");
        // A missing path gets a 404 page that names the path after the heading.
        assertTrue(missing, missing.contains("<h1>404 Not Found</h1>/nowhere/page.html was not found."));
        missing = load(page, "http://localhost/R&D/page.html");
        // The path is HTML-escaped in the not-found page, so "&" appears as "&amp;".
        assertTrue(missing, missing.contains("</h1>/R&amp;D/page.html was not found."));
    }

    @Test
    public void afterLoadTheInitialScriptAndGlobalsAreEvaluated() {
        // Settings are loaded before start so that the configured initial script is evaluated once
        // the page has loaded.
        AppSettings.load("{\"configuration\":{\"initial_eval_js_string\":\"window.started = 'yes';\"}}");
        // The start intent's data URL becomes both the startup URL and the scanner URL in the
        // globals.
        RunningApp app = RunningApp.start(new Intent(Intent.ACTION_VIEW, Uri.parse("galvirex://open/this")));
        Page page = app.activePage().loaded();
        RunningApp.idle();

        String uuid = page.webView.getWebViewUuid().toString();
        // The globals script is the one evaluated right after the initial script, so its position
        // is found from the initial script's index.
        int initial = page.scripts().indexOf("window.started = 'yes';");
        assertTrue(page.scripts().toString(), initial >= 0);
        String globals = page.scripts().get(initial + 1);
        assertTrue(globals, globals.contains("window.AG_CLIENT_VERSION='1.0';"));
        assertTrue(globals, globals.contains("window.AG_APP_STARTUP_URL='galvirex://open/this';"));
        assertTrue(globals, globals.contains("window.AG_WEBVIEW_UUID='" + uuid + "';"));
        // The UUID and UDID globals both carry the web view's uuid.
        assertTrue(globals, globals.contains("window.AG_WEBVIEW_UDID='" + uuid + "';"));
        assertTrue(globals, globals.contains("window.AG_STEROIDS_SCANNER_URL='galvirex://open/this';"));
    }

    /**
     * Wraps the web view preloaded under "other" as a Page and waits until it has loaded.
     */
    private static Page preloaded(RunningApp app) {
        return RunningApp.pageOf(app.viewStack().getPreLoaded("other").getWebView()).loaded();
    }

    /**
     * Loads a url and returns the page content, asserting that the url did not change, unlike the
     * variant case above.
     */
    private static String load(Page page, String url) {
        page.webView.loadUrl(url);
        RunningApp.idle();
        assertEquals(url, page.url());
        return page.content();
    }

    /**
     * Counts the scripts whose JSON "callback" field is the given id, which is how many times one
     * listener was delivered to.
     */
    private static int repliesTo(Page page, String callbackId) {
        int count = 0;
        for (String script : page.scripts()) {
            if (script.contains("\"callback\":\"" + callbackId + "\"")) {
                count++;
            }
        }
        return count;
    }
}
