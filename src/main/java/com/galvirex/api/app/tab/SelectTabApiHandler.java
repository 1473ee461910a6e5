/*
 * Selects a tab by index in the tab screen that holds the calling web view, and reports success
 * right after.
 */
package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabItemInterface;

/**
 * Handler for GalviRex.tab.SelectTab API call
 * <p/>
 * Selects the argument tab of the current tabbar.
 */
public class SelectTabApiHandler extends TabBarApiHandlerBase {

    public SelectTabApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreenView, TabItemInterface tabItem) {
        // The index is passed on as read. No range or null check is made here, so a missing or
        // out-of-range value goes to selectTab unchanged.
        Integer tabIndex = callContext.getMessage().getInteger("parameters.index");
        tabScreenView.selectTab(tabIndex);
        callContext.success();
    }
}
