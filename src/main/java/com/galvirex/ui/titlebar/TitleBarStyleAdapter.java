/*
 * Styles the title bar as "navigation-bar". When the TitleBarView has a back button, one virtual
 * child wraps that button's icon view; otherwise the list of virtual children is empty.
 */
package com.galvirex.ui.titlebar;

import com.pixate.freestyle.styling.adapters.PXViewStyleAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitleBarStyleAdapter extends PXViewStyleAdapter {

    @Override
    public String getElementName(Object object) {
        return "navigation-bar";
    }

    @Override
    protected List<Object> getVirtualChildren(Object styleable) {
        List<Object> virtuals = new ArrayList<Object>();

        TitleBarView tbv = (TitleBarView) styleable;

        if(tbv.getBackButton() != null) {
            virtuals.add(new VirtualBackIcon(tbv.getBackButton().getBackIcon()));
        }

        return virtuals;
    }
}
