/*
 * Image-view image adapter that reports the element name "back-indicator" for any object passed to
 * it.
 */
package com.galvirex.ui.titlebar;

import com.pixate.freestyle.styling.virtualAdapters.PXVirtualImageViewImageAdapter;

public class VirtualBackIconAdapter extends PXVirtualImageViewImageAdapter {

    @Override
    public String getElementName(Object object) {
        return "back-indicator";
    }
}
