package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabItemInterface;

/**
 * Handler for GalviRex.tab.AddTabBarStyleClass API call
 * <p/>
 * This API adds a style class to an existing list of style class in the tabbar displayed in the current tab of the
 * page calling the API.
 */
public class AddTabBarStyleClassApiHandler extends TabBarApiHandlerBase {

    public AddTabBarStyleClassApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreenView, TabItemInterface tabItem) {
        // The existing class list is read first so the new class is appended rather than replacing
        // it.
        String existingClass = AGStyler.getStyleClass(tabScreenView.getTabBar().asView());

        String styleClass = callContext.getMessage().getString("parameters.styleClass");

        // A blank or missing existing class is dropped, so the result is just the new class with
        // no leading space.
        if (existingClass != null && existingClass.trim().length() > 0) {
            // Example: existing "dark" and new "large" give "dark large"; a repeated class is
            // added again.
            styleClass = existingClass + " " + styleClass;
        }

        AGStyler.setStyleClass(tabScreenView.getTabBar().asView(), styleClass);
        callContext.success();
    }
}
