/*
 * Virtual styleable that wraps a tab item's top marker target so it can be styled separately.
 */
package com.galvirex.ui.tab;

import com.pixate.freestyle.styling.virtualStyleables.PXVirtualStyleable;

public class VirtualTabBarItemTopMarker  extends PXVirtualStyleable {

    public VirtualTabBarItemTopMarker(Object target) {
        super(target);
    }
}
