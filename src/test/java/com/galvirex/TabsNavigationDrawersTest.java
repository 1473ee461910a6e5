/*
 * Robolectric tests that start the bundled app from settings JSON and act as its page through the
 * bridge. Each test builds its own app, either plain, with two tabs, or with a left drawer and a
 * preloaded layer. It calls API methods with Page.send or Page.succeed, then checks the native
 * views found under the activity's decor view: tab items, the tab bar, the title bar and the
 * DrawerLayout. Replies and recurring events are read back from the scripts evaluated in the web
 * view. listen registers an event listener whose call id later receives the events, and slide
 * advances the looper clock and draws frames so drawer slides finish.
 */
package com.galvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvirex.ui.TabScreenView;
import com.galvirex.ui.TitleBarButtonInterface;
import com.galvirex.ui.tab.TabItem;
import com.galvirex.ui.titlebar.BackButton;
import com.galvirex.ui.titlebar.TitleBarView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Tabs (bottom_bars), the navigation bar and drawers, driven by a page through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class TabsNavigationDrawersTest {
    private static final String INDEX = "http://localhost/index.html";
    private static final String LOADING = "http://localhost/loading.html";
    /**
     * Two bottom bars: tab "A" opens INDEX and tab "B" opens LOADING, so a test can tell which tab
     * is active from the active page's URL.
     */
    private static final String TWO_TABS = "{\"bottom_bars\":[{\"title\":\"A\",\"target_url\":\"" + INDEX + "\",\"id\":\"a\"},"
            + "{\"title\":\"B\",\"target_url\":\"" + LOADING + "\",\"id\":\"b\"}]}";
    /**
     * Settings with no bottom_bars, so there are no tabs: a left drawer "menu" at LOADING and a
     * preloaded layer "other" that updateDrawer can swap in.
     */
    private static final String DRAWERS = "{\"preloads\":[{\"id\":\"other\",\"location\":\"http://localhost/other.html\"}],"
            + "\"drawers\":{\"left\":{\"id\":\"menu\",\"location\":\"" + LOADING + "\"},\"options\":{\"showShadow\":\"true\"}}}";

    @Test
    public void tabAppWithTwoTabsStartsOnTheFirstTabWithItsWebViewActive() {
        // startWithSettings loads the JSON before MainActivity is built, so the first screen
        // already has both tabs.
        RunningApp app = RunningApp.startWithSettings(TWO_TABS);

        List<TabItem> tabs = tabItems(app);
        assertEquals(2, tabs.size());
        assertEquals("A", tabs.get(0).getTitle().getText().toString());
        assertEquals("B", tabs.get(1).getTitle().getText().toString());
        assertTrue(tabs.get(0).isSelected());
        assertFalse(tabs.get(1).isSelected());

        // loaded polls the main looper for up to five seconds until the web view has content.
        Page page = app.activePage().loaded();
        assertEquals(INDEX, page.url());
        assertTrue(page.webView.isVisible());
        assertEquals(View.VISIBLE, page.webView.getScreenView().asView().getVisibility());
        // assertSame requires the very screen object of the first tab item, not just an equal one.
        assertSame(tabs.get(0).getScreenView(), page.webView.getScreenView());
    }

    @Test
    public void selectTabShowsTheOtherTabRepliesAndFiresTabChangeEvents() {
        RunningApp app = RunningApp.startWithSettings(TWO_TABS);
        Page first = app.activePage().loaded();
        // Listeners go in before selectTab, so their recurring callbacks are registered when the
        // events fire.
        String willChange = listen(first, "tabwillchange");
        String didChange = listen(first, "tabdidchange");

        // Index 1 is the second tab, "B", whose target_url is LOADING, which the URL check below
        // relies on.
        first.succeed("selectTab", "{\"index\":1}");

        List<TabItem> tabs = tabItems(app);
        assertTrue(tabs.get(1).isSelected());
        assertEquals(View.VISIBLE, tabs.get(1).getScreenView().asView().getVisibility());
        // The tab that is left is made INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, tabs.get(0).getScreenView().asView().getVisibility());
        assertEquals(LOADING, app.activePage().url());
        // Both events carry the same context shape: source is tab 0 ("A") and target is the tab
        // titled "B".
        for (String event : new String[] {willChange, didChange}) {
            JSONObject context = first.awaitRecurring(event);
            assertEquals(0, context.optJSONObject("source").optJSONObject("tab").optInt("index"));
            assertEquals("B", context.optJSONObject("target").optJSONObject("tab").optString("title"));
        }
    }

    @Test
    public void aTabSelectedRightAfterStartStaysShown() throws Exception {
        // A first start loads the classes, so the second one ends before the tabs' 400 ms timers.
        RunningApp.startWithSettings(TWO_TABS).controller.destroy();
        RunningApp app = RunningApp.startWithSettings(TWO_TABS);
        // send does not wait for the reply; the 600 ms wall-clock sleep outlasts the 400 ms the
        // comment above names, and idle then runs what the looper has due.
        app.activePage().send("selectTab", "{\"index\":1}");
        Thread.sleep(600);
        RunningApp.idle();

        assertTrue(tabItems(app).get(1).isSelected());
        assertEquals(View.VISIBLE, tabItems(app).get(1).getScreenView().asView().getVisibility());
    }

    @Test
    public void tabBarHidesAndShowsAndTabsTakeNewTitles() {
        RunningApp app = RunningApp.startWithSettings(TWO_TABS);
        Page page = app.activePage().loaded();
        View tabBar = tabScreen(app).getTabBar();

        // Hiding sets the bar GONE, and showing it again sets it back to VISIBLE.
        page.succeed("hideTabBar", "{}");
        assertEquals(View.GONE, tabBar.getVisibility());
        page.succeed("showTabBar", "{}");
        assertEquals(View.VISIBLE, tabBar.getVisibility());

        // With only a title, updateTab renames the calling page's own tab, here tab 0.
        page.succeed("updateTab", "{\"title\":\"Home\"}");
        assertEquals("Home", tabItems(app).get(0).getTitle().getText().toString());
        // Titles in the tabs array apply by position: the first to tab 0, the second to tab 1.
        page.succeed("updateTabs", "{\"tabs\":[{\"title\":\"One\"},{\"title\":\"Two\"}]}");
        assertEquals("One", tabItems(app).get(0).getTitle().getText().toString());
        assertEquals("Two", tabItems(app).get(1).getTitle().getText().toString());
        // Position "top" moves the tab bar to child 0 of its parent; it is still the same view
        // object.
        page.succeed("updateTabs", "{\"position\":\"top\"}");
        assertSame(tabBar, ((ViewGroup) tabBar.getParent()).getChildAt(0));
    }

    @Test
    public void replaceTabsPutsNewTabsInPlaceWithTheFirstShownAndActive() {
        // final because the anonymous Condition below reads app.
        final RunningApp app = RunningApp.startWithSettings(TWO_TABS);
        // The replacement destroys the calling tab's page, so whether its reply is run before that is a race.
        app.activePage().loaded().send("replaceTabs", "{\"tabs\":[{\"title\":\"C\",\"target_url\":\"http://localhost/c.html\"},"
                + "{\"title\":\"D\",\"target_url\":\"" + INDEX + "\"}]}");
        // waitFor polls the view tree instead of awaiting the reply, which may never arrive; it
        // holds once tab 0 is titled "C".
        RunningApp.waitFor("the new tabs", new RunningApp.Condition() {
            @Override
            public boolean holds() {
                List<TabItem> tabs = tabItems(app);
                return !tabs.isEmpty() && "C".equals(tabs.get(0).getTitle().getText().toString());
            }
        });

        List<TabItem> tabs = tabItems(app);
        // The old tabs are gone, so exactly the two replacements remain.
        assertEquals(2, tabs.size());
        assertEquals("C", tabs.get(0).getTitle().getText().toString());
        assertTrue(tabs.get(0).isSelected());
        assertEquals("http://localhost/c.html", app.activePage().loaded().url());
    }

    @Test
    public void navigationBarShowsWithTitleAndHides() {
        // start() without settings gives a single screen with a title bar and no tabs.
        RunningApp app = RunningApp.start();
        Page page = app.activePage().loaded();
        TitleBarView bar = titleBar(page);

        // isShown is false when the bar or any ancestor is not visible, so this checks what is on
        // screen.
        page.succeed("setNavigationBarVisibility", "{\"visible\":false}");
        assertFalse(bar.isShown());
        page.succeed("showNavigationBar", "{\"title\":\"Hello\"}");
        assertTrue(bar.isShown());
        assertEquals("Hello", bar.getTitle().getText().toString());
        // The same call can both show the bar and set its title.
        page.succeed("setNavigationBarVisibility", "{\"visible\":true,\"title\":\"Again\"}");
        assertTrue(bar.isShown());
        assertEquals("Again", bar.getTitle().getText().toString());
    }

    @Test
    public void navigationBarButtonsReplyAndReportClicksWithLocationAndIndex() {
        RunningApp app = RunningApp.start();
        Page page = app.activePage().loaded();
        TitleBarView bar = titleBar(page);

        // The call id is kept because button clicks arrive later as recurring replies on buttons +
        // "-r".
        String buttons = page.send("setNavigationBarButtons",
                "{\"left\":[{\"title\":\"L1\"},{\"title\":\"L2\"}],\"right\":[{\"imagePath\":\"icon.png\"}]}");
        assertEquals("s", page.awaitReply(buttons).optString("_outcome"));
        // Left index 0 holds the back button (see the BackButton check in the next test), so L1 is
        // at 1 and L2 at 2.
        assertEquals("L2", textOf(bar.getLeftButtons().get(2)));
        // The two visible left buttons face a placeholder and the image (then the right padding), so the title is centred.
        int title = bar.indexOfChild(bar.getTitle());
        assertEquals(2, title);
        // Worked: with the title at child 2, childCount must be 6, giving two children before the
        // title and three after it, the last being the padding.
        assertEquals(title, bar.getChildCount() - title - 2);
        // The image button is second in the right list, after the placeholder.
        View image = bar.getRightButtons().get(1).asView();
        assertSame(bar, image.getParent());
        assertEquals(1, RunningApp.findAll(image, ImageView.class).size());

        // The flat index runs over the (hidden) back button and L1, L2, then the right buttons.
        page.succeed("navigationBarTapButton", "{\"index\":2}");
        // Worked: flat index 2 is L2, reported as left index 1; flat index 3 is the first right
        // button, reported as right index 0.
        page.succeed("navigationBarTapButton", "{\"index\":3}");
        RunningApp.waitFor("two clicks", () -> replies(page, buttons + "-r").size() == 2);
        // Replies are in tap order, serialised with location before index.
        assertEquals("{\"location\":\"left\",\"index\":1}", replies(page, buttons + "-r").get(0));
        assertEquals("{\"location\":\"right\",\"index\":0}", replies(page, buttons + "-r").get(1));
    }

    @Test
    public void updateNavigationBarSetsTitleBackButtonAndButtonsAndRepliesOnce() {
        RunningApp app = RunningApp.start();
        Page page = app.activePage().loaded();
        TitleBarView bar = titleBar(page);

        String update = page.send("updateNavigationBar",
                "{\"title\":\"Inbox\",\"backButton\":{\"title\":\"Up\"},\"buttons\":{\"right\":[{\"title\":\"New\"}]}}");
        page.awaitReply(update);

        assertEquals("Inbox", bar.getTitle().getText().toString());
        assertEquals("Up", bar.getBackButton().getTextView().getText().toString());
        // The back button is put first among the left buttons, ahead of any given ones.
        assertTrue(bar.getLeftButtons().get(0) instanceof BackButton);
        assertEquals("New", textOf(bar.getRightButtons().get(0)));
        // After 100 ms more on the looper there is still one success reply, so the combined update
        // replies only once.
        RunningApp.idleFor(100);
        assertEquals(1, replies(page, update + "-s").size());
    }

    @Test
    public void drawersStartWithAPreloadedLayerAndOpenAndCloseWithEvents() {
        RunningApp app = RunningApp.startWithSettings(DRAWERS);
        Page page = app.activePage().loaded();
        assertEquals(INDEX, page.url());
        // The first DrawerLayout found depth first under the decor view.
        DrawerLayout drawers = RunningApp.findAll(app.activity.getWindow().getDecorView(), DrawerLayout.class).get(0);
        View menu = app.viewStack().getPreLoaded("menu").asView();
        // The layer's view sits in one container inside the DrawerLayout, hence the grandparent.
        assertSame(drawers, menu.getParent().getParent());
        // The drawer layer's own web view loads the drawer's location, LOADING.
        assertEquals(LOADING, RunningApp.pageOf(app.viewStack().getPreLoaded("menu").getWebView()).loaded().url());

        String willShow = listen(page, "drawerwillshow");
        String didShow = listen(page, "drawerdidshow");
        String didClose = listen(page, "drawerdidclose");
        page.succeed("openDrawer", "{\"edge\":\"left\"}");
        // Drawer state is checked only after slide lets the slide run to its end.
        slide(app);
        assertTrue(drawers.isDrawerOpen(Gravity.LEFT));
        assertEquals("left", page.awaitRecurring(willShow).optJSONObject("drawer").optString("edge"));
        // didShow names the drawer's web view as target, whose location is LOADING.
        assertEquals(LOADING, page.awaitRecurring(didShow).optJSONObject("target").optJSONObject("webview").optString("location"));

        page.succeed("closeDrawer", "{}");
        slide(app);
        // isDrawerVisible false means fully closed, a stricter check than not open.
        assertFalse(drawers.isDrawerVisible(Gravity.LEFT));
        page.awaitRecurring(didClose);
        // After closing, the center page at INDEX is the active one again.
        assertEquals(INDEX, app.activePage().url());
    }

    @Test
    public void updateDrawerShowsTheDrawerEvenWhenOpenGesturesAreNotAllowed() {
        // An empty openGestures list; the drawer must still open when asked through updateDrawer.
        RunningApp app = RunningApp.startWithSettings("{\"drawers\":{\"left\":{\"id\":\"menu\",\"location\":\"" + LOADING
                + "\"},\"options\":{\"openGestures\":[]}}}");
        DrawerLayout drawers = RunningApp.findAll(app.activity.getWindow().getDecorView(), DrawerLayout.class).get(0);

        app.activePage().loaded().succeed("updateDrawer", "{\"left\":{\"showOnAppLoad\":\"true\"}}");
        slide(app);
        assertTrue(drawers.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void closeDrawerReplacingATabsCenterLeavesTheNewPageInThatTab() {
        // The only "]}" in TWO_TABS ends the bottom_bars array, so the replace adds a drawers key
        // to the same settings.
        RunningApp app = RunningApp.startWithSettings(TWO_TABS.replace("]}", "],\"drawers\":{\"left\":{\"id\":\"menu\",\"location\":\""
                + LOADING + "\"}}}"));
        app.activePage().loaded();
        // The drawer page itself asks to close and to load c.html as the center.
        RunningApp.pageOf(app.viewStack().getPreLoaded("menu").getWebView()).loaded()
                .succeed("closeDrawer", "{\"center\":{\"url\":\"http://localhost/c.html\"}}");

        // The new page is active and its updateTab renames tab 0, so the new center went into the
        // first tab.
        app.activePage().loaded().succeed("updateTab", "{\"title\":\"C\"}");
        assertEquals("C", tabItems(app).get(0).getTitle().getText().toString());
    }

    @Test
    public void closeDrawerCanReplaceTheCenterAndUpdateDrawerSwapsTheLayer() {
        RunningApp app = RunningApp.startWithSettings(DRAWERS);
        Page page = app.activePage().loaded();
        DrawerLayout drawers = RunningApp.findAll(app.activity.getWindow().getDecorView(), DrawerLayout.class).get(0);

        // Swapping the left drawer to "other" moves that layer into the DrawerLayout.
        page.succeed("updateDrawer", "{\"left\":{\"id\":\"other\"}}");
        assertSame(drawers, app.viewStack().getPreLoaded("other").asView().getParent().getParent());
        // The old "menu" layer is detached, so its view has no parent.
        assertEquals(null, app.viewStack().getPreLoaded("menu").asView().getParent());

        Page menu = RunningApp.pageOf(app.viewStack().getPreLoaded("other").getWebView()).loaded();
        // closeDrawer is called from the drawer page that was swapped in.
        menu.succeed("closeDrawer", "{\"center\":{\"url\":\"" + LOADING + "\"}}");
        Page center = app.activePage().loaded();
        assertEquals(LOADING, center.url());
        // The new center is shown and the old center page is hidden.
        assertTrue(center.asView().isShown());
        assertFalse(page.asView().isShown());
    }

    @Test
    public void callsOutsideTheirScreenOrOutOfRangeFail() {
        RunningApp app = RunningApp.startWithSettings(TWO_TABS);
        Page page = app.activePage().loaded();
        // Index 2 is out of range with two tabs.
        assertTrue(failure(page, "selectTab", "{\"index\":2}").contains("There are 2 tabs"));
        assertTrue(failure(page, "openDrawer", "{\"edge\":\"left\"}").contains("no drawers"));
        // Index 1 is rejected as a button index on this screen.
        assertTrue(failure(page, "navigationBarTapButton", "{\"index\":1}").contains("Invalid button index"));

        // A second app with drawers and no tabs, so the tab calls now fail and the drawer calls
        // fail only on bad input.
        page = RunningApp.startWithSettings(DRAWERS).activePage().loaded();
        assertTrue(failure(page, "hideTabBar", "{}").contains("not contained in a screen which is contained within tabs"));
        assertTrue(failure(page, "openDrawer", "{}").contains("Invalid edge"));
        assertTrue(failure(page, "updateDrawer", "{\"right\":{\"id\":\"nope\"}}").contains("Could not find a preloaded layer"));
    }

    private static String failure(Page page, String method, String params) {
        JSONObject reply = page.awaitReply(page.send(method, params));
        // The method name is the assertion message, so a failing case names its call.
        assertEquals(method, "f", reply.optString("_outcome"));
        // Returns the errorDescription text for the callers' contains checks.
        return reply.optString("errorDescription");
    }

    private static String listen(Page page, String event) {
        // System.nanoTime makes each eventHandlerId unique; the returned call id's "-r" callback
        // receives the events.
        String id = page.send("addEventListener", "{\"event\":\"" + event + "\",\"eventHandlerId\":\"" + event + System.nanoTime() + "\"}");
        page.awaitReply(id);
        return id;
    }

    /** The parameters of every reply to the callback id, in order, as JSON text. */
    private static List<String> replies(Page page, String callbackId) {
        List<String> found = new ArrayList<>();
        for (String script : page.scripts()) {
            // Matches the reply text exactly: callback first, then parameters.
            String prefix = Page.HANDLER + "({\"callback\":\"" + callbackId + "\",\"parameters\":";
            if (script.startsWith(prefix)) {
                // Dropping the last two characters removes the closing "})", leaving the
                // parameters' JSON.
                found.add(script.substring(prefix.length(), script.length() - 2));
            }
        }
        return found;
    }

    /** Lets a drawer's slide run to its end: the clock moves on by a second with a frame drawn every 50 ms. */
    private static void slide(RunningApp app) {
        // A 480 by 800 bitmap to draw into; the 20 frames at 50 ms make the one second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            RunningApp.idleFor(50);
            app.activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static TabScreenView tabScreen(RunningApp app) {
        // Cast to TabScreenView, the tab screen that holds the active web view.
        return (TabScreenView) app.viewStack().getTabScreen(app.viewStack().getActiveWebView());
    }

    private static List<TabItem> tabItems(RunningApp app) {
        // Depth-first order, so the list follows the tab bar's child order.
        return RunningApp.findAll(app.activity.getWindow().getDecorView(), TabItem.class);
    }

    private static TitleBarView titleBar(Page page) {
        // The title bar of the page's own title bar container.
        return (TitleBarView) page.webView.getTitleBarContainer().getTitleBar();
    }

    private static String textOf(TitleBarButtonInterface button) {
        // The first TextView below the button view, depth first.
        return ((TextView) RunningApp.findAll(button.asView(), TextView.class).get(0)).getText().toString();
    }
}
