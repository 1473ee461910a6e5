/*
 * Checks the Cordova layer inside the running app: plugin calls from the page through the
 * _cordovaNative interface and their queued results, how the activity lifecycle reaches plugins
 * and web view timers, and how config.xml governs plugins and the URL whitelist. configWithProbe
 * swaps in a configuration that loads Probe at start, and Probe records each callback it receives
 * as a string. forgetConfig resets Config after every test, so the next start reads the
 * configuration anew.
 */
package com.galvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CordovaTest {

    /** A plugin that notes what the plugin manager tells it. */
    public static class Probe extends CordovaPlugin {
        /**
         * Calls in arrival order; tests read the last entry to see the most recent lifecycle call.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPause(boolean multitasking) {
            calls.add("pause " + multitasking);
        }

        @Override
        public void onResume(boolean multitasking) {
            calls.add("resume " + multitasking);
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }

        @Override
        public Object onMessage(String id, Object data) {
            calls.add(id + " " + data);
            return null;
        }
    }

    /** Loads, in the place of the bundled config.xml, one with the Probe plugin and this origin. */
    private static void configWithProbe(String origin) {
        // The "onload" parameter has the plugin manager create Probe at start, so getPlugin finds
        // it without any call from the page.
        String xml = "<widget><access origin=\"" + origin + "\"/><feature name=\"Probe\">"
                + "<param name=\"android-package\" value=\"" + Probe.class.getName() + "\"/>"
                + "<param name=\"onload\" value=\"true\"/></feature></widget>";
        // Initialises Config from this XML text in place of the bundled resource.
        Config.init(null, new ByteArrayInputStream(xml.getBytes()));
    }

    private static CordovaWebView cordovaWebView(Page page) {
        // The page's web view is the Cordova web view in this app; the cast gives access to its
        // plugin manager.
        return (CordovaWebView) page.webView;
    }

    @After
    public void forgetConfig() {
        // Config is static state, so without the reset one test's configuration would carry into
        // the next.
        Config.reset();
    }

    @Test
    public void pluginResultsReachThePageWithTheirCallbackIds() {
        Page page = RunningApp.start().activePage().loaded();
        // exec returns an empty string when no result is ready yet; the alert's result arrives
        // later through retrieveJsMessages.
        assertEquals("", page.call("_cordovaNative", "exec", "Notification", "alert", "Notification1",
                "[\"Disk full\",\"Warning\",\"OK\"]"));
        RunningApp.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning", shadowOf(dialog).getTitle());
        assertEquals("Disk full", shadowOf(dialog).getMessage());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RunningApp.idle();
        // The queued success callback for Notification1 is handed out once; the next retrieval
        // finds nothing and returns null.
        assertEquals("cordova.callbackFromNative('Notification1',true,1,[],false);",
                page.call("_cordovaNative", "retrieveJsMessages", false));
        assertNull(page.call("_cordovaNative", "retrieveJsMessages", false));

        // An unknown service fails at once: exec returns the failure callback directly instead of
        // queuing it.
        assertEquals("cordova.callbackFromNative('Nope2',false,2,[\"Class not found\"],false);",
                page.call("_cordovaNative", "exec", "Nope", "go", "Nope2", "[]"));
    }

    @Test
    public void activityLifecycleReachesWebViewsAndPluginsAndTheNextStartReadsConfigXmlAgain() {
        configWithProbe("*");
        RunningApp app = RunningApp.start();
        Page page = app.activePage().loaded();
        Probe probe = (Probe) cordovaWebView(page).getPluginManager().getPlugin("Probe");

        // A plain pause leaves the timers running and tells plugins that multitasking is true.
        app.controller.pause();
        assertFalse(page.view.areTimersPaused());
        assertEquals("pause true", probe.calls.get(probe.calls.size() - 1));
        app.controller.resume();

        // While a plugin waits for an activity result the app does not keep running.
        probe.cordova.startActivityForResult(probe, new Intent(Intent.ACTION_PICK), 1);
        app.controller.pause();
        // With an activity result pending, pause stops the timers and plugins get multitasking
        // false; resume undoes both.
        assertTrue(page.view.areTimersPaused());
        assertEquals("pause false", probe.calls.get(probe.calls.size() - 1));
        app.controller.resume();
        assertFalse(page.view.areTimersPaused());
        assertEquals("resume false", probe.calls.get(probe.calls.size() - 1));

        // Full teardown destroys the plugins, removes the _cordovaNative interface from the view
        // and leaves Config uninitialised.
        app.controller.pause().stop().destroy();
        assertTrue(probe.calls.contains("destroy"));
        assertNull(page.view.getJavascriptInterface("_cordovaNative"));
        assertFalse(Config.isInitialized());

        Page next = RunningApp.start().activePage().loaded();
        // The next start reads the bundled config again, so Probe is no longer loaded and any URL
        // is whitelisted.
        assertNull(cordovaWebView(next).getPluginManager().getPlugin("Probe"));
        assertTrue(Config.isUrlWhiteListed("http://any.example/page.html"));
    }

    @Test
    public void whitelistFollowsAccessOriginAndMessagesReachPluginsAndTheHost() {
        // Only this origin is whitelisted; URLs of other hosts are not.
        configWithProbe("http://allowed.example");
        Page page = RunningApp.start().activePage().loaded();
        assertTrue(Config.isUrlWhiteListed("http://allowed.example/page.html"));
        assertFalse(Config.isUrlWhiteListed("http://other.example/page.html"));

        CordovaWebView webView = cordovaWebView(page);
        Probe probe = (Probe) webView.getPluginManager().getPlugin("Probe");
        // The plugin was told about the first page's load through onMessage.
        assertTrue(probe.calls.contains("onPageFinished http://localhost/index.html"));

        // A page that finishes loading while its web view is invisible stops the spinner.
        probe.cordova.spinnerStart("Loading", "Please wait");
        final Dialog spinner = ShadowDialog.getLatestDialog();
        webView.setVisibility(View.INVISIBLE);
        // Reloading while invisible: when loading finishes, the spinner is closed, the view
        // becomes visible again and the plugin gets "spinner stop".
        webView.reload();
        // The reload completes later, so the test waits on a condition instead of checking once.
        RunningApp.waitFor("the spinner to stop", () -> !spinner.isShowing());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(probe.calls.contains("spinner stop"));
    }
}
