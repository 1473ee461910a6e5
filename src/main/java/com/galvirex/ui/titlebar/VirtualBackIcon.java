/*
 * Wraps a back-icon view as a virtual styleable by passing it to the PXVirtualStyleable base.
 */
package com.galvirex.ui.titlebar;

import android.view.View;

import com.pixate.freestyle.styling.virtualStyleables.PXVirtualStyleable;

public class VirtualBackIcon extends PXVirtualStyleable {

    public VirtualBackIcon(View backIcon) {
        super(backIcon);
    }
}
