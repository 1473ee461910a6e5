/*
 * Replaces every tab in the tab screen that holds the calling web view with the tabs listed in the
 * message. The view stack does the replacement asynchronously, and success is sent only when its
 * Async resolves.
 */
package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonArray;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabItemInterface;

/**
 * Handler for GalviRex.tab.ReplaceTabs API call
 * <p/>
 * This API replaces the list of tabs in the current TabScreen tabBar
 */
public class ReplaceTabsApiHandler extends TabBarApiHandlerBase {
      
    public static final String PARAMETERS_TABS = "parameters.tabs";
    
    public ReplaceTabsApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithTabScreen(final CallContextInterface callContext, TabScreenViewInterface tabScreenView, TabItemInterface tabItem) {
        // The array is handed to replaceTabs as read; its entries are not checked here.
        AGJsonArray tabs = callContext.getMessage().getArray(PARAMETERS_TABS);
        getViewStack().replaceTabs(tabScreenView, tabs).onResolved(new Runnable() {
            @Override
            public void run() {
                // Called only after the returned Async resolves, so the caller hears back once the
                // new tabs are in place.
                callContext.success();  
            }
        });
    }
}
