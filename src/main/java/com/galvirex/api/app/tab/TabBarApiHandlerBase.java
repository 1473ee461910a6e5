package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabItemInterface;

/**
 * Abstract base handler for the GalviRex.tab API calls
 * 
 * This Base class is a utility class that is used by other modules to reduce code duplication
 */
public abstract class TabBarApiHandlerBase extends ApiHandlerBase {

    public TabBarApiHandlerBase(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }
    
    public void call(CallContextInterface callContext) {
        // Every tab handler goes through this check, so subclasses always get a tab screen for the
        // calling WebView.
        if(getViewStack().hasTabScreen(callContext.getWebView())) {
            TabScreenViewInterface tabScreenView = getViewStack().getTabScreen(callContext.getWebView());
            // The tab item is looked up for the calling WebView and passed along; only the
            // UpdateTab handler uses it.
            TabItemInterface tabItem = tabScreenView.getTabItem(callContext.getWebView());
            callWithTabScreen(callContext, tabScreenView, tabItem);
        } else {
            callContext.fail("This webView is not contained in a screen which is contained within tabs");
        }
    }

    /**
     * Implementations must report success or failure through the call context themselves.
     */
    protected abstract void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreenView, TabItemInterface tabItem);

}
