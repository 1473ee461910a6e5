package com.galvirex.api.app.tab;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.TabScreenViewInterface;
import com.galvirex.ui.tab.TabItemInterface;

/**
 * Handler for GalviRex.tab.UpdateTab API call
 * <p/>
 * Updates one tab with the provided updated details in the current tabbar. Use UpdateTabs for
 * updating many tabs at once.
 */
public class UpdateTabApiHandler extends UpdateTabsApiHandler {

    public UpdateTabApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithTabScreen(CallContextInterface callContext, TabScreenViewInterface tabScreenView, TabItemInterface tabItem) {

        // Updates only the caller's own tab; each missing or blank field leaves that attribute
        // unchanged.
        String title = callContext.getMessage().getString("parameters.title");
        String styleClass = callContext.getMessage().getString("parameters.styleClass");
        String styleId = callContext.getMessage().getString("parameters.styleId");
        String styleCSS = callContext.getMessage().getString("parameters.styleCSS");

        updateTabItem(tabItem, title, styleClass, styleId, styleCSS);
        callContext.success();
    }
}
