package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabItemInterface;

/**
 * Handler for GalviRex.tab.HideTabBar API call
 * <p/>
 * This API hides the tabbar of the current tab
 */
public class HideTabBarApiHandler extends TabBarApiHandlerBase {

    public HideTabBarApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreenView, TabItemInterface tabItem) {
        // Reached only through the base class check, so the tab screen here is never absent.
        tabScreenView.hideTabBar();
        callContext.success();
    }
}
