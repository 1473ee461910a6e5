package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabItemInterface;

/**
 * Handler for GalviRex.tab.SetTabBarStyleCSS API call
 * <p/>
 * This API sets the CSS style of the tabbar displayed in the current tab of the page calling the API.
 */
public class SetTabBarStyleCSSApiHandler extends TabBarApiHandlerBase {

    public SetTabBarStyleCSSApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreenView, TabItemInterface tabItem) {
        // The CSS string replaces the tab bar's style as given, without checking it for emptiness.
        String styleCSS = callContext.getMessage().getString("parameters.styleCSS");
        AGStyler.setStyle(tabScreenView.getTabBar().asView(), styleCSS);
        callContext.success();
    }
}
