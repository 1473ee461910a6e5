/*
 * Virtual styleable that wraps a tab item's bottom marker target so it can be styled separately.
 */
package com.galvirex.ui.tab;

import com.pixate.freestyle.styling.virtualStyleables.PXVirtualStyleable;

public class VirtualTabBarItemBottomMarker extends PXVirtualStyleable {

    public VirtualTabBarItemBottomMarker(Object target) {
        super(target);
    }
}
