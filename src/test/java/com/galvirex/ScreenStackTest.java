/*
 * Drives the screen stack the way a page does. Each test starts the app through RunningApp, sends
 * bridge calls through Page, then checks the active page, view counts, stack flags and event
 * replies. A page's events come back as recurring replies to its addEventListener call. So listen
 * must run before the action it watches, and recurring counts them. After any push, pop, modal or
 * transition, settledActivePage must run before the active page is read. It lets animations run on
 * the main looper and waits for the transition lock to clear. Without it, the page read can be the
 * one from before the change.
 */
package com.galvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.galvirex.event.EventService;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Layers, preloads, modals, transitions, the initial view and the back key, as a page uses them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenStackTest {
    /**
     * ROOT is where the bundled first page loads (see StartTest). SECOND and THIRD are only
     * compared with the URL a web view reports.
     */
    private static final String ROOT = "http://localhost/index.html";
    private static final String SECOND = "http://localhost/second.html";
    private static final String THIRD = "http://localhost/third.html";

    @Test
    public void openLayerPushesAWebViewAndPopLayersTakeThemOff() throws Exception {
        RunningApp app = RunningApp.start();
        Page root = app.activePage().loaded();
        // The listeners are added before the first openLayer, so its layer change is among the
        // recorded replies.
        String willChange = listen(root, "layerwillchange");
        String didChange = listen(root, "layerdidchange");

        root.succeed("openLayer", "{\"url\":\"" + SECOND + "\"}");
        Page second = settledActivePage(app);
        assertEquals(SECOND, second.url());
        // Two views: the root page plus the one pushed layer in the same screen view.
        assertEquals(2, second.webView.getScreenView().countViews());
        assertEquals(SECOND, recurring(root, didChange).get(0).getJSONObject("target").getJSONObject("webview").getString("location"));
        assertEquals(1, recurring(root, willChange).size());

        second.succeed("openLayer", "{\"url\":\"" + THIRD + "\"}");
        settledActivePage(app);
        // Root is no longer on top, yet its popLayer takes the top layer (THIRD) off and leaves
        // SECOND active.
        root.succeed("popLayer", "{}");
        assertEquals(SECOND, settledActivePage(app).url());

        second.succeed("openLayer", "{\"url\":\"" + THIRD + "\"}");
        settledActivePage(app);
        root.succeed("popAllLayers", "{}");
        assertEquals(ROOT, settledActivePage(app).url());
        // With only the root layer left, there is nothing to pop, so the call gets a failure
        // reply.
        assertEquals("f", root.awaitReply(root.send("popLayer", "{}")).getString("_outcome"));
        // Five changes: push SECOND, push THIRD, pop, push THIRD again, popAllLayers. popAllLayers
        // removes two layers but counts as one change.
        assertEquals(5, recurring(root, didChange).size());
    }

    @Test
    public void preloadsFromSettingsAndPreloadLayerAreListedAndUnloadLayerRemovesOne() throws Exception {
        RunningApp app = RunningApp.startWithSettings("{\"preloads\":[{\"id\":\"settings\",\"location\":\"" + SECOND + "\"}]}");
        Page root = app.activePage().loaded();

        String call = root.send("preloadLayer", "{\"id\":\"later\",\"url\":\"" + THIRD + "\"}");
        assertEquals("s", root.awaitReply(call).getString("_outcome"));
        // The success reply is checked first, so by then the preloaded web view must already hold
        // its page.
        assertTrue(RunningApp.pageOf(app.viewStack().getPreLoaded("later").getWebView()).content() != null);
        // "later" comes from the call and "settings" from the start settings; preloadIds sorts
        // them.
        assertEquals("[later, settings]", preloadIds(root));

        root.succeed("unloadLayer", "{\"id\":\"later\"}");
        assertEquals("[settings]", preloadIds(root));
        // An id that was unloaded can no longer be opened as a layer.
        assertEquals("f", root.awaitReply(root.send("openLayer", "{\"id\":\"later\"}")).getString("_outcome"));

        root.succeed("openModal", "{\"id\":\"settings\"}");
        assertEquals(SECOND, settledActivePage(app).url());
        // A preload shown as the open modal cannot be unloaded. Once the modal is closed (next
        // lines), the same call succeeds.
        assertEquals("f", root.awaitReply(root.send("unloadLayer", "{\"id\":\"settings\"}")).getString("_outcome"));
        root.succeed("closeModal", "{}");
        settledActivePage(app);
        root.succeed("unloadLayer", "{\"id\":\"settings\"}");
        assertEquals("[]", preloadIds(root));
    }

    @Test
    public void replaceLayersPutsAPreloadedLayerInPlaceOfTheStack() throws Exception {
        RunningApp app = RunningApp.startWithSettings("{\"preloads\":[{\"id\":\"a\",\"location\":\"" + SECOND + "\"},"
                + "{\"id\":\"b\",\"location\":\"" + THIRD + "\"}]}");
        // Preload "a" becomes a pushed layer, so the stack has two layers before replaceLayers.
        app.activePage().loaded().succeed("openLayer", "{\"id\":\"a\"}");
        Page a = settledActivePage(app).loaded();
        Page preloaded = RunningApp.pageOf(app.viewStack().getPreLoaded("b").getWebView()).loaded();

        // Sent without waiting, so the replace transition is still running when the preloaded page
        // makes its own call.
        String replace = a.send("replaceLayers", "{\"id\":\"b\"}");
        JSONObject during = preloaded.awaitReply(preloaded.send("openLayer", "{\"url\":\"" + SECOND + "\"}"));
        assertEquals("Cannot open layer while another transition is in progress", during.getString("errorDescription"));
        assertEquals("s", a.awaitReply(replace).getString("_outcome"));
        Page b = settledActivePage(app);
        assertEquals(THIRD, b.url());
        // One view: the stack was replaced by b, not pushed onto.
        assertEquals(1, b.webView.getScreenView().countViews());
    }

    @Test
    public void openModalCoversTheScreenAndCloseModalsRemoveIt() throws Exception {
        RunningApp app = RunningApp.start();
        Page root = app.activePage().loaded();
        List<String> events = new ArrayList<>();
        // Each of the four modal events should come once: one open and one close.
        for (String event : new String[] {"modalwillshow", "modaldidshow", "modalwillclose", "modaldidclose"}) {
            events.add(listen(root, event));
        }

        root.succeed("openModal", "{\"url\":\"" + SECOND + "\"}");
        assertEquals(SECOND, settledActivePage(app).url());
        assertTrue(app.viewStack().hasOpenModal());
        root.succeed("closeModal", "{}");
        assertEquals(ROOT, settledActivePage(app).url());
        assertFalse(app.viewStack().hasOpenModal());
        for (String event : events) {
            assertEquals(event, 1, recurring(root, event).size());
        }
    }

    @Test
    public void closeAllModalClosesEveryModalWithItsCloseEvents() throws Exception {
        RunningApp app = RunningApp.start();
        Page root = app.activePage().loaded();
        String willClose = listen(root, "modalwillclose");
        String didClose = listen(root, "modaldidclose");

        root.succeed("openModal", "{\"url\":\"" + SECOND + "\"}");
        settledActivePage(app).succeed("openModal", "{\"url\":\"" + THIRD + "\"}");
        settledActivePage(app);
        root.succeed("closeAllModal", "{}");
        assertEquals(ROOT, settledActivePage(app).url());
        assertFalse(app.viewStack().hasOpenModal());
        // Two modals closed by one call give two will-close and two did-close events, one pair per
        // modal.
        assertEquals(2, recurring(root, willClose).size());
        assertEquals(2, recurring(root, didClose).size());
        // With no modal left, closeModal gets a failure reply.
        assertEquals("f", root.awaitReply(root.send("closeModal", "{}")).getString("_outcome"));
    }

    @Test
    public void anActionBarHiddenByTwoModalsShowsAgainWhenTheyClose() {
        // The showtitle extra starts the app with the action bar showing.
        RunningApp app = RunningApp.start(new Intent(Intent.ACTION_MAIN).putExtra("showtitle", true));
        Page root = app.activePage().loaded();
        assertTrue(app.activity.getActionBar().isShowing());

        root.succeed("openModal", "{\"url\":\"" + SECOND + "\"}");
        settledActivePage(app).succeed("openModal", "{\"url\":\"" + THIRD + "\"}");
        settledActivePage(app);
        // Two stacked modals hide the bar; closeAllModal must bring it back even though both
        // closed at once.
        assertFalse(app.activity.getActionBar().isShowing());
        root.succeed("closeAllModal", "{}");
        settledActivePage(app);
        assertTrue(app.activity.getActionBar().isShowing());
    }

    @Test
    public void performTransitionRepliesThenTellsTheAnimationEndedAndTheHelperShowsAndGoes() throws Exception {
        RunningApp app = RunningApp.start();
        Page root = app.activePage().loaded();

        long start = SystemClock.uptimeMillis();
        // A duration of 0.5 is in seconds, so at least 500 ms of uptime must pass before the
        // transition ends.
        String call = root.send("performTransition", "{\"transition\":\"fade\",\"duration\":0.5,\"curve\":\"linear\"}");
        assertEquals("s", root.awaitReply(call).getString("_outcome"));
        // The success reply comes first; the end of the animation comes later as a recurring reply
        // to the same call.
        assertEquals("animationEnded", root.awaitRecurring(call).getString("event"));
        assertTrue(SystemClock.uptimeMillis() - start >= 500);
        assertFalse(app.viewStack().isTransitionInProgress());

        root.succeed("displayTransitionHelper", "{}");
        assertTrue(root.webView.getTitleBarContainer().isLoadingBeingPresented());
        // A second helper cannot be shown while one is already up.
        assertEquals("f", root.awaitReply(root.send("displayTransitionHelper", "{}")).getString("_outcome"));
        root.succeed("removeTransitionHelper", "{}");
        // The helper goes away after the removal call, not at once, so the looper is run on before
        // the check.
        RunningApp.idleFor(1000);
        assertFalse(root.webView.getTitleBarContainer().isLoadingBeingPresented());
    }

    @Test
    public void theAppStartsOnTheInitialViewWhichCanBeDismissedAndShownAgain() throws Exception {
        // With an initial view set, the app starts on it (SECOND) rather than on ROOT.
        RunningApp app = RunningApp.startWithSettings("{\"initialView\":{\"id\":\"welcome\",\"location\":\"" + SECOND + "\"}}");
        Page welcome = settledActivePage(app);
        assertEquals(SECOND, welcome.url());

        welcome.succeed("dismissInitialView", "{}");
        Page root = settledActivePage(app);
        assertEquals(ROOT, root.url());
        assertFalse(app.viewStack().isInitialViewOpen());

        // The call destroys the calling page, so whether its reply is run before that is a race.
        root.send("showInitialView", "{}");
        // No reply is awaited; the check is only that the initial view is active and open again.
        assertEquals(SECOND, settledActivePage(app).url());
        assertTrue(app.viewStack().isInitialViewOpen());
    }

    @Test
    public void backPopsALayerClosesAModalAndOnTheLastLayerLeavesTheApp() throws Exception {
        RunningApp app = RunningApp.start();
        Page root = app.activePage().loaded();
        // This builds root layer, SECOND layer, a THIRD modal, and a layer inside that modal, so
        // each back press has a different job.
        root.succeed("openLayer", "{\"url\":\"" + SECOND + "\"}");
        settledActivePage(app).succeed("openModal", "{\"url\":\"" + THIRD + "\"}");
        settledActivePage(app).succeed("openLayer", "{\"url\":\"" + ROOT + "?in-modal\"}");
        settledActivePage(app);

        // First back: pops the layer inside the modal.
        pressBack(app);
        assertEquals(THIRD, settledActivePage(app).url());
        // Second back: closes the modal itself.
        pressBack(app);
        assertEquals(SECOND, settledActivePage(app).url());
        assertFalse(app.viewStack().hasOpenModal());
        // Third back: pops SECOND and leaves root.
        pressBack(app);
        assertEquals(ROOT, settledActivePage(app).url());
        assertFalse(app.activity.isFinishing());
        // On the last layer, back finishes the activity.
        pressBack(app);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void wholeNumberDurationsAreReadAsSeconds() throws Exception {
        RunningApp app = RunningApp.start();
        Page root = app.activePage().loaded();

        long start = SystemClock.uptimeMillis();
        // A duration of 2 has no fraction and still means seconds. Checking right after succeed
        // means its success reply must come only after 2000 ms.
        root.succeed("openLayer", "{\"url\":\"" + SECOND + "\",\"pushAnimation\":\"fade\",\"pushAnimationDuration\":2}");
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        Page second = settledActivePage(app);

        start = SystemClock.uptimeMillis();
        // The same holds for performTransition: a duration of 3 means at least 3000 ms before the
        // end reply.
        String call = second.send("performTransition", "{\"transition\":\"slideFromLeft\",\"duration\":3,\"curve\":\"linear\"}");
        second.awaitRecurring(call);
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertFalse(app.viewStack().isTransitionInProgress());
    }

    @Test
    public void aNullDurationKeepsTheDefaultOne() {
        RunningApp app = RunningApp.start();
        // An explicit null must not replace the default animation duration.
        app.activePage().loaded().succeed("openLayer", "{\"url\":\"" + SECOND + "\",\"pushAnimationDuration\":null}");
        Page second = settledActivePage(app);
        assertEquals(SECOND, second.url());
        // The default in-animation duration is 0.3; a delta of 0 means it must match exactly.
        assertEquals(0.3, second.webView.getTitleBarContainer().getLayerOptions().getInAnimationOptions().getDuration(), 0);
    }

    @Test
    public void aWholeNumberReadAsADecimalStillSelectsATab() {
        RunningApp app = RunningApp.startWithSettings("{\"bottom_bars\":[{\"title\":\"One\",\"target_url\":\"" + ROOT
                + "\"},{\"title\":\"Two\",\"target_url\":\"" + SECOND + "\"}]}");
        // The index 1.0 is read as tab 1, whose target is SECOND.
        app.activePage().loaded().send("selectTab", "{\"index\":1.0}");
        assertEquals(SECOND, settledActivePage(app).url());
    }

    @Test
    public void aWaitForAPageLoadEndsOnlyWhenThePageHasLoaded() {
        RunningApp app = RunningApp.start();
        // The web view comes straight from createWebView, so no screen or transition is involved.
        AGWebViewInterface webView = app.viewStack().createWebView(SECOND);
        Async pageLoaded = new Async();
        webView.on("pageLoadedEvent", pageLoaded.defer(EventService.EventHandlerInterface.class));
        // A one-element array lets the anonymous Runnable set the flag.
        final boolean[] resolved = {false};
        pageLoaded.onResolved(new Runnable() {
            @Override
            public void run() {
                resolved[0] = true;
            }
        });
        // The page has not loaded yet, so the deferred Async must still be unresolved.
        assertFalse(resolved[0]);
        RunningApp.pageOf(webView).loaded();
        assertTrue(resolved[0]);
    }

    /** Lets animations end and the transition lock go, then gives the active page once loaded. */
    private static Page settledActivePage(final RunningApp app) {
        // 2000 ms covers the longest push animation the tests use (2 s) and the 0.3 s default. The
        // wait then covers any time the lock is still held after that.
        RunningApp.idleFor(2000);
        RunningApp.waitFor("the end of the transition", new RunningApp.Condition() {
            @Override
            public boolean holds() {
                return !app.viewStack().isTransitionInProgress();
            }
        });
        return app.activePage().loaded();
    }

    private static String listen(Page page, String event) {
        // nanoTime gives each registration its own handler id, so two listens for one event do not
        // clash.
        String call = page.send("addEventListener", "{\"event\":\"" + event + "\",\"eventHandlerId\":\"" + event + "-"
                + System.nanoTime() + "\"}");
        // The reply is awaited so the listener is in place before the test does what it watches.
        // The send id is returned because events arrive as its "-r" replies.
        page.awaitReply(call);
        return call;
    }

    /** Every recurring reply to the call, in order. */
    private static List<JSONObject> recurring(Page page, String call) throws Exception {
        // Unlike Page.replyTo, this collects every matching reply, in the order the scripts were
        // evaluated, not just the first.
        List<JSONObject> replies = new ArrayList<>();
        String prefix = Page.HANDLER + "(";
        for (String script : page.scripts()) {
            if (script.startsWith(prefix)) {
                JSONObject reply = new JSONObject(script.substring(prefix.length(), script.length() - 1));
                if ((call + "-r").equals(reply.getString("callback"))) {
                    replies.add(reply.getJSONObject("parameters"));
                }
            }
        }
        return replies;
    }

    /**
     * Ids are sorted so the string does not depend on the order getApplicationState lists them.
     * For example, "settings" and "later" give "[later, settings]".
     */
    private static String preloadIds(Page page) throws Exception {
        List<String> ids = new ArrayList<>();
        org.json.JSONArray preloads = page.succeed("getApplicationState", "{}").getJSONArray("preloads");
        for (int i = 0; i < preloads.length(); i++) {
            ids.add(preloads.getJSONObject(i).getString("id"));
        }
        java.util.Collections.sort(ids);
        return ids.toString();
    }

    private static void pressBack(RunningApp app) {
        // Both down and up are sent, as for a real press.
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
