/*
 * Contract for a tabbed screen: it adds tabs bound to screen views, removes them all, positions
 * and shows or hides the tab bar, and finds tab items by web view or by index.
 */
package com.galvirex.ui;

import com.galvirex.ui.tab.TabBarInterface;
import com.galvirex.ui.tab.TabItemInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

/**
 * This interface defines the operations which can be done in the top-level screen view. The interface
 * accepts the Layer specific containers (see {@link TitleBarContainer}, which are added as layers inside a layers screen view.{@link TabScreenView} contains several sub-screenViews
 * such as AGLayersScreenViews. To keep things consistent the concepts are kept interchangeable.
 */
public interface TabScreenViewInterface extends ScreenViewInterface {

    /**
     * Position values for setTabBarPosition. TabScreenView ignores any other value.
     */
    public static final int TAB_BAR_TOP = 1;
    public static final int TAB_BAR_BOTTOM = 2;

    /**
     * In TabScreenView, tabId becomes the tab's text, a blank or null image adds no icon, and the
     * first tab added is selected at once.
     */
    TabItemInterface addTab(String title, ScreenViewInterface screenView, String tabImage);

    /**
     * Destroys all of the tabs inside TabScreenViewInterface instance.
     */
    void removeAllTabs();

    /**
     * Sets the tab bar position: TAB_BAR_TOP places the tabbar to the top, TAB_BAR_BOTTOM to the bottom.
     */
    void setTabBarPosition(int position);

    /**
     * Shows the tabBar with an animation.
     */
    void showTabBar();

    /**
     * Hides the tabBar with an animation.
     */
    void hideTabBar();


    /**
     * Return a tabBarInstance.
     */
    TabBarInterface getTabBar();

    /**
     * Return a tabItem for a webview
     */
    public TabItemInterface getTabItem(AGWebViewInterface agWebView);

    /**
     * Returns a tabItem with an index
     */
    public TabItemInterface getTabItem(int index);

    /**
     * Selects a tabItem with an index. Index is incremental.
     */
    public void selectTab(Integer index);
}
