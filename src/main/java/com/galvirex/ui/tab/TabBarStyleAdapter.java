/*
 * Styles a tab bar under the element name tab-bar and exposes each of its divider views as a
 * virtual child, so style rules can target the separators. updateStyle adds nothing to the base
 * behavior.
 */
package com.galvirex.ui.tab;

import android.view.View;

import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.adapters.PXViewStyleAdapter;
import com.pixate.freestyle.styling.stylers.PXStylerContext;

import java.util.ArrayList;
import java.util.List;

public class TabBarStyleAdapter extends PXViewStyleAdapter {

    @Override
    public String getElementName(Object view) {
        return "tab-bar";
    }


    @Override
    protected List<Object> getVirtualChildren(Object styleableObject) {

        TabBar tabBar = (TabBar) styleableObject;

        List<Object> virtuals = new ArrayList<Object>();
        // One virtual child per divider, in insertion order, so a bar with three tabs yields two.
        for (View divider : tabBar.getDividers()) {
            virtuals.add(new VirtualTabBarDivider(divider));
        }

        return virtuals;
    }

    @Override
    public boolean updateStyle(List<PXRuleSet> ruleSets, List<PXStylerContext> contexts) {
        return super.updateStyle(ruleSets, contexts);

    }
}
