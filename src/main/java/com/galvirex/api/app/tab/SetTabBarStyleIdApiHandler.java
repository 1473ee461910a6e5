package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabItemInterface;

/**
 * Handler for GalviRex.tab.SetTabBarStyleId API call
 * <p/>
 * This API sets the style id of the tabbar displayed in the current tab of the page calling this API.
 */
public class SetTabBarStyleIdApiHandler extends TabBarApiHandlerBase {

    public SetTabBarStyleIdApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreenView, TabItemInterface tabItem) {
        // The id is set as given; an empty or missing value is not filtered here.
        String styleId = callContext.getMessage().getString("parameters.styleId");
        AGStyler.setStyleId(tabScreenView.getTabBar().asView(), styleId);
        callContext.success();
    }
}
