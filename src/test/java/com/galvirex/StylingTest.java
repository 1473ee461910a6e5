/*
 * Checks the native colours the bundled stylesheets give the navigation bar, the tab bar and the
 * tab titles. Each test first runs startTabApp. It starts with two bottom tabs, takes the page in
 * the first tab's top web view, and shows that page's navigation bar. The page's bridge calls then
 * change style classes, ids, inline CSS, tab entries or the theme. Each change is checked through
 * the bar's ColorDrawable or the title's text colour. The expected values come from the
 * stylesheets, so they change if those files do.
 */
package com.galvirex;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.tab.TabBar;
import com.galvirex.ui.tab.TabItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Native styling with the bundled stylesheets (steroids/build/native-styles/android.css, loaded at
 * start, and the theme dark.css): the colours the bars and tab titles end with.
 */
@RunWith(RobolectricTestRunner.class)
public class StylingTest {

    /**
     * Both tabs point at the bundled index page; "?two" only keeps the two addresses apart.
     */
    private static final String TABS = "{\"bottom_bars\":["
            + "{\"title\":\"One\",\"target_url\":\"http://localhost/index.html\"},"
            + "{\"title\":\"Two\",\"target_url\":\"http://localhost/index.html?two\"}]}";

    private RunningApp app;
    private Page page;

    private void startTabApp() {
        app = RunningApp.startWithSettings(TABS);
        // The first tab's screen view is a layers screen; its top container holds the page that
        // drives the styling calls.
        LayersScreenViewInterface shownTab = (LayersScreenViewInterface) tabBar().getTabItems().get(0).getScreenView();
        page = RunningApp.pageOf(shownTab.getTopContainer().getWebView()).loaded();
        // The navigation bar is shown here so navigationBar() finds a bar the stylesheet has
        // coloured.
        page.succeed("showNavigationBar", "{\"title\":\"Home\"}");
    }

    private View navigationBar() {
        return page.webView.getTitleBarContainer().getTitleBar().asView();
    }

    private TabBar tabBar() {
        return RunningApp.findAll(app.activity.findViewById(android.R.id.content), TabBar.class).get(0);
    }

    private TextView tabTitle(int index) {
        return ((TabItem) tabBar().getTabItems().get(index)).getTitle();
    }

    /**
     * This assumes the background is a plain ColorDrawable; the styles tested set flat colours.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void appStylesheetStylesTheNavigationBarAndTabBarShownAtStart() {
        startTabApp();
        assertEquals(0xff336699, background(navigationBar()));
        assertEquals(0xff222222, background(tabBar()));
    }

    @Test
    public void styleClassIdAndCssCallsRestyleTheNavigationBarAndTabBar() {
        startTabApp();
        // The same four steps run on each bar, and each step's colour is checked. A set class
        // replaces the class, an added class is combined with it, then an id, then inline CSS,
        // which wins last.
        for (String bar : new String[] {"NavigationBar", "TabBar"}) {
            View view = bar.equals("TabBar") ? tabBar() : navigationBar();
            page.succeed("set" + bar + "StyleClass", "{\"styleClass\":\"alert\"}");
            assertEquals(bar, 0xffaa3300, background(view));
            page.succeed("add" + bar + "StyleClass", "{\"styleClass\":\"wide\"}");
            assertEquals(bar, 0xff884400, background(view));
            page.succeed("set" + bar + "StyleId", "{\"styleId\":\"home\"}");
            assertEquals(bar, 0xff007700, background(view));
            page.succeed("set" + bar + "StyleCSS", "{\"styleCSS\":\"background-color: #123456\"}");
            assertEquals(bar, 0xff123456, background(view));
        }
    }

    @Test
    public void updateTabsAndUpdateTabStyleTheTabTitles() {
        startTabApp();
        page.succeed("updateTabs", "{\"tabs\":[{\"styleClass\":\"unread\"},{\"title\":\"Later\",\"styleId\":\"home\"}]}");
        assertEquals("Later", tabTitle(1).getText().toString());
        assertEquals(0xffffffff, tabTitle(1).getCurrentTextColor());

        // updateTab styles the tab of the calling page (tab 0). It is sent without waiting for the
        // reply, so the colour is polled until it arrives.
        page.send("updateTab", "{\"styleCSS\":\"color: #0000ff\"}");
        RunningApp.waitFor("the calling tab's new title colour", () -> tabTitle(0).getTextColors().getDefaultColor() == 0xff0000ff);
    }

    @Test
    public void selectedStateColoursTheTitleOfTheSelectedTab() {
        startTabApp();
        // Tab 0 starts selected and has the selected colour. Tab 1's colour is kept to check that
        // tab 0 returns to it.
        assertEquals(0xffffcc00, tabTitle(0).getCurrentTextColor());
        int unselected = tabTitle(1).getCurrentTextColor();

        // Clicking tab 1 selects it; idling the looper lets the selection and the restyle run.
        tabBar().getTabItems().get(1).asView().performClick();
        RunningApp.idle();
        assertEquals(0xffffcc00, tabTitle(1).getCurrentTextColor());
        assertEquals(unselected, tabTitle(0).getCurrentTextColor());
    }

    @Test
    public void loadStyleThemeLoadsTheThemeAndRestylesTheBars() {
        startTabApp();
        // The dark.css theme replaces the colours from the start stylesheet on both bars.
        page.succeed("loadStyleTheme", "{\"theme\":\"dark.css\"}");
        assertEquals(0xff111111, background(navigationBar()));
        assertEquals(0xff000000, background(tabBar()));
    }
}
