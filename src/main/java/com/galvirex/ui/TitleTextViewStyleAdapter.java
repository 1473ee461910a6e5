/*
 * Styles title text views under the element name "title", so stylesheet rules for that element
 * apply to them; style updates pass unchanged to the text view adapter.
 */
package com.galvirex.ui;

import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.adapters.PXTextViewStyleAdapter;
import com.pixate.freestyle.styling.stylers.PXStylerContext;

import java.util.List;

public class TitleTextViewStyleAdapter extends PXTextViewStyleAdapter {

    @Override
    public String getElementName(Object view) {
        return "title";
    }

    @Override
    public boolean updateStyle(List<PXRuleSet> ruleSets, List<PXStylerContext> stylerContexts) {
        return super.updateStyle(ruleSets, stylerContexts);
    }

}
