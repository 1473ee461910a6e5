/*
 * Updates the tab bar of the screen that holds the calling web view: it may move the bar to the
 * top or bottom, then updates tabs by index from the tabs array. updateTabItem applies each
 * non-blank field and skips blank ones. UpdateTabApiHandler reuses that method for a single tab.
 */
package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabItemInterface;

/**
 * Handler for GalviRex.tab.UpdateTabs API call
 * <p/>
 * Updates all tabs with the provided updated details: sets a new tab bar position and updates the
 * titles or style information.
 */
public class UpdateTabsApiHandler extends TabBarApiHandlerBase {

    private static final String PARAMETERS_POSITION = "parameters.position";
    private static final String PARAMETERS_TABS = "parameters.tabs";

    /**
     * Compared case-insensitively, so "Top" and "BOTTOM" also match.
     */
    private static final String TOP = "top";
    private static final String BOTTOM = "bottom";

    public UpdateTabsApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreenView, TabItemInterface tabItem) {
        String position = callContext.getMessage().getString(PARAMETERS_POSITION);
        AGJsonArray tabsParams = callContext.getMessage().getArray(PARAMETERS_TABS);

        // Any other value, or no value, leaves the bar where it is, and the tabs are still
        // updated.
        if(TOP.equalsIgnoreCase(position)) {
            tabScreenView.setTabBarPosition(TabScreenViewInterface.TAB_BAR_TOP);
        } else if (BOTTOM.equalsIgnoreCase(position)) {
            tabScreenView.setTabBarPosition(TabScreenViewInterface.TAB_BAR_BOTTOM);
        }

        // Entries map to tabs by index: entry 0 updates tab 0. Without the array only the position
        // changes; no more entries than tabs are checked here.
        for(int x=0; tabsParams != null && x < tabsParams.length(); x++) {
            AGJsonObject tabItemParams = tabsParams.getObject(x);

            // A field missing from an entry only matters if it comes back null or blank, because
            // updateTabItem skips those.
            String title = tabItemParams.getString("title");
            String styleClass = tabItemParams.getString("styleClass");
            String styleId = tabItemParams.getString("styleId");
            String styleCSS = tabItemParams.getString("styleCSS");


            updateTabItem(tabScreenView.getTabItem(x), title, styleClass, styleId, styleCSS);
        }

        callContext.success();
    }

    /**
     * Each of the four values is applied only when it is non-null and not all whitespace. For
     * example, title "  " with styleId "main" changes only the style id. Style class and CSS
     * replace the tab's current values rather than adding to them.
     */
    protected void updateTabItem(TabItemInterface tabItem, String title, String styleClass, String styleId, String styleCSS) {
        if (title != null && title.trim().length() > 0) {
            tabItem.setText(title);
        }

        // Unlike AddTabBarStyleClassApiHandler, this sets the whole class list and does not append
        // to the existing classes.
        if (styleClass != null && styleClass.trim().length() > 0) {
            AGStyler.setStyleClass(tabItem.asView(), styleClass);
        }

        if (styleId != null && styleId.trim().length() > 0) {
            AGStyler.setStyleId(tabItem.asView(), styleId);
        }

        if (styleCSS != null && styleCSS.trim().length() > 0) {
            AGStyler.setStyle(tabItem.asView(), styleCSS);
        }
    }
}
