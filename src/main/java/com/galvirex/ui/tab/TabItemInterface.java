package com.galvirex.ui.tab;

import android.widget.ImageView;

import com.galvirex.ui.HasView;
import com.galvirex.ui.ScreenViewInterface;

/**
 * A view which represents a tab button/item inside a tab bar.
 */
public interface TabItemInterface extends HasView {

    /**
     * The screen is held weakly, so the caller must keep its own reference to it.
     */
    TabItemInterface setScreen(ScreenViewInterface screen);

    TabItemInterface setTabIcon(ImageView tabIcon);

    TabItemInterface setText(String text);

    void selectTab();

    void deselectTab();

    /**
     * Also makes the item clickable so that taps select it.
     */
    TabItemInterface setTabListener(TabBarInterface.TabListener tabListener);

    ScreenViewInterface getScreenView();
}
