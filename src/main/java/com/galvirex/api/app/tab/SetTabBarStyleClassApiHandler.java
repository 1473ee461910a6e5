package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabItemInterface;

/**
 * Handler for GalviRex.tab.SetTabBarStyleClass API call
 * <p/>
 * This API sets the style class list of the tabbar displayed in the current tab of the page calling the API.
 */
public class SetTabBarStyleClassApiHandler extends TabBarApiHandlerBase {

    public SetTabBarStyleClassApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreenView, TabItemInterface tabItem) {
        // Replaces the whole class list, unlike AddTabBarStyleClass, which appends to it.
        String styleClass = callContext.getMessage().getString("parameters.styleClass");
        AGStyler.setStyleClass(tabScreenView.getTabBar().asView(), styleClass);
        callContext.success();
    }
}
