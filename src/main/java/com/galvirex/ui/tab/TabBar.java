/*
 * Lays out tab items side by side in a fixed-height horizontal bar, with thin separators between
 * them, and tracks which single tab is selected. Tabs come from newTab and are added with addTab.
 * A tab is selected either by index through selectTab or by the item itself, and both routes end
 * in notifyTabSelection. That method deselects the previous tab and selects the new one. It fires
 * a tabwillchange event before the change and a tabdidchange event after it, each carrying the
 * index, title and top web view context of the source and target tabs.
 */
package com.galvirex.ui.tab;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.AGLinearLayout;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A view which represents a mobile OS tab bar containing TabItems.
 */
@SuppressWarnings("deprecation")
public class TabBar extends AGLinearLayout implements TabBarInterface {
    private static final String TAB_WILL_CHANGE = "tabwillchange";
    private static final String TAB_DID_CHANGE = "tabdidchange";
    private static final String TITLE = "title";
    private static final String INDEX = "index";
    private static final String TAB = "tab";
    private static final String WEBVIEW = "webview";
    private static final String SOURCE = "source";
    private static final String TARGET = "target";

    private UIUtils mUIUtils;
    /**
     * Height in dp, converted to pixels only when the layout parameters are set.
     */
    private static int DEFAULT_HEIGHT_DPI = 55;
    /**
     * Only TabItem instances end up here, because addTab casts. List order is the visual order and
     * gives each tab's event index.
     */
    private List<TabItemInterface> mTabItems;
    private TabItem mSelectedTab;
    private int mViewHeight = DEFAULT_HEIGHT_DPI;
    /**
     * The divider view of each separator, kept so TabBarStyleAdapter can style them.
     */
    private List<View> mDividers;
    private static final String SEPARATOR_CSS_ID = "separator";

    public TabBar(Context context) {
        super(context, null);

        this.mTabItems = new ArrayList<TabItemInterface>();
        this.mDividers = new ArrayList<View>();
        this.mUIUtils = new UIUtils(context);

        setupLayoutParameters();
    }


    /**
     * Returns the height in dp, not in pixels.
     */
    public int getPreferredHeight() {
        return mViewHeight;
    }

    private void setupLayoutParameters() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mUIUtils.pixelsFromDIP(mViewHeight));
        this.setLayoutParams(layoutParams);
        setOrientation(HORIZONTAL);
    }

    public List<TabItemInterface> getTabItems() {
        return this.mTabItems;
    }

    public void addTab(TabItemInterface tab) {
        TabItem tabItem = (TabItem) tab;

        // A separator goes before every tab but the first, so three tabs give tab, separator, tab,
        // separator, tab.
        if (mTabItems.size() >= 1) {
            this.addSeparator();
        }

        // Zero width with weight 1 splits the width left over after the 1 dp separators equally
        // among the tabs.
        this.addView(tabItem, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mTabItems.add(tabItem);
    }

    public int tabCount() {
        return mTabItems.size();
    }

    public TabItemInterface newTab() {
        return new TabItem(this.getContext(), this);
    }

    private void fireTabDidChangeEvent(TabItem source, TabItem target) {
        AGJsonObject eventContext = buildEventContext(source, target);
        EventService.getInstance().fireEvent(TAB_DID_CHANGE, eventContext);
    }

    private void fireTabWillChangeEvent(TabItem source, TabItem target) {
        AGJsonObject eventContext = buildEventContext(source, target);
        EventService.getInstance().fireEvent(TAB_WILL_CHANGE, eventContext);
    }

    /**
     * Builds { source: { webview, tab: { index, title } }, target: { ... } }. A null side is left
     * out entirely, as on the first selection, where there is no previous tab.
     */
    private AGJsonObject buildEventContext(TabItem source, TabItem target) {
        AGJsonObject eventContext = new AGJsonObject();

        if (source != null) {
            // getTopWebView returns null for screens that are not layered, or for no screen, and
            // then the web view is left out.
            AGWebViewInterface sourceWebView = getTopWebView(source.getScreenView());
            AGJsonObject objContext = new AGJsonObject();
            objContext.put(WEBVIEW, sourceWebView != null ? sourceWebView.getWebViewContext() : null);

            AGJsonObject tabContext = new AGJsonObject();
            tabContext.put(INDEX, getTabIndex(source));

            String title = null;
            if (source.getTitle() != null) {
                title = source.getTitle().getText().toString();
            }
            tabContext.put(TITLE, title);
            objContext.put(TAB, tabContext);

            eventContext.put(SOURCE, objContext);
        }

        if (target != null) {
            AGWebViewInterface targetWebView = getTopWebView(target.getScreenView());
            AGJsonObject objContext = new AGJsonObject();
            objContext.put(WEBVIEW, targetWebView != null ? targetWebView.getWebViewContext() : null);

            AGJsonObject tabContext = new AGJsonObject();
            tabContext.put(INDEX, getTabIndex(target));

            String title = null;
            if (target.getTitle() != null) {
                title = target.getTitle().getText().toString();
            }
            tabContext.put(TITLE, title);
            objContext.put(TAB, tabContext);

            eventContext.put(TARGET, objContext);
        }

        return eventContext;
    }

    /**
     * Boxed result of indexOf, so a tab that is not in this bar reports index -1.
     */
    private Integer getTabIndex(TabItem tabItem) {
        return mTabItems.indexOf(tabItem);
    }

    private AGWebViewInterface getTopWebView(ScreenViewInterface screenView) {
        AGWebViewInterface webView = null;

        if (screenView instanceof LayersScreenViewInterface) {
            LayersScreenViewInterface layersScreenView = (LayersScreenViewInterface) screenView;
            webView = layersScreenView.getTopContainer().getWebView();
        }

        return webView;
    }

    void notifyTabSelection(TabItem sourceTab) {
        // Captured before anything else, because removeSelection clears mSelectedTab.
        TabItem previousTab = mSelectedTab;
        // The will-change event fires before any state changes, so handlers still see the old
        // selection. Selecting the tab that is already selected deselects and reselects it, and
        // both events fire with the same tab as source and target.
        fireTabWillChangeEvent(previousTab, sourceTab);

        if (mSelectedTab != null) {
            removeSelection(mSelectedTab);
        }
        sourceTab.setSelectedState();
        mSelectedTab = sourceTab;

        fireTabDidChangeEvent(previousTab, sourceTab);
    }

    public void removeSelection(TabItem tabItem) {
        tabItem.setDeselectState();

        // Clears the bar's record only if this is the selected tab. Other tabs just get their
        // deselected look.
        if (tabItem == mSelectedTab) {
            this.mSelectedTab = null;
        }
    }

    public void selectTab(Integer tabIndex) {
        // With three tabs, indexes 0 to 2 pass, and 3 throws with "There are 3 tabs.".
        if (tabIndex < 0 || tabIndex >= mTabItems.size()) {
            throw new RuntimeException("Invalid tabIndex. There are " + mTabItems.size() + " tabs.");
        }

        // Goes through the item, so the work ends up in notifyTabSelection like a click does.
        mTabItems.get(tabIndex).selectTab();
    }

    private void addSeparator() {
        float margin = 15;
        float separatorWidth = 1;
        View divider = new View(getContext());
        mDividers.add(divider);

        AGStyler.setStyleId(divider, SEPARATOR_CSS_ID);
        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setOrientation(VERTICAL);

        // Vertical column: a 15 dp spacer, the divider taking the remaining height, then another
        // 15 dp spacer. In the default 55 dp bar, the visible line is about 25 dp tall.
        wrapper.addView(new View(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mUIUtils.pixelsFromDIP(margin), 0));
        wrapper.addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        wrapper.addView(new View(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mUIUtils.pixelsFromDIP(margin), 0));

        // The column is 1 dp wide with weight 0, so it keeps its width while the tabs share the
        // rest.
        this.addView(wrapper, new LinearLayout.LayoutParams(mUIUtils.pixelsFromDIP(separatorWidth), LayoutParams.MATCH_PARENT, 0));
    }

    public View asView() {
        return this;
    }

    public List<View> getDividers() {
        // Returns the live list, which addSeparator and removeAllTabs change.
        return mDividers;
    }

    /**
     * Fires no events or listener callbacks; the bar just forgets all tabs, dividers and child
     * views.
     */
    public void removeAllTabs() {
        mTabItems.clear();
        mSelectedTab = null;
        mDividers.clear();
        removeAllViews();
    }

    public TabItem getSelectedTab() {
        return mSelectedTab;
    }
}
