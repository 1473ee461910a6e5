package com.galvirex.ui.tab;

import com.galvirex.ui.HasView;

/**
 * A view which represents a mobile OS tab bar containing TabItems.
 */
public interface TabBarInterface extends HasView {
    /**
     * Called from TabItem when its selected state changes.
     */
    interface TabListener {
        void onTabSelected(TabItemInterface tab);

        void onTabUnselected(TabItemInterface tab);
    }
}
