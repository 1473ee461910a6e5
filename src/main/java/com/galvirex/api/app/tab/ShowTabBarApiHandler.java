package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabItemInterface;

/**
 * Handler for GalviRex.tab.ShowTabBar API call
 * <p/>
 * This API shows the tabbar of the current page.
 */
public class ShowTabBarApiHandler extends TabBarApiHandlerBase {

    public ShowTabBarApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreenView, TabItemInterface tabItem) {
        // Reached only when the calling WebView is inside a tab screen; otherwise the base class
        // fails.
        tabScreenView.showTabBar();
        callContext.success();
    }
}
