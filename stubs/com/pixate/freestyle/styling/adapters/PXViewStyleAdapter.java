/*
 * Stand-in for Pixate Freestyle's PXViewStyleAdapter: a small working replacement written from this
 * project's callers. Styles any View as the element "view": background-color / background-image
 * become the view background (a StateListDrawable when several states are styled).
 */
package com.pixate.freestyle.styling.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.stylers.PXStylerContext;
import com.pixate.freestyle.util.PXDrawableUtil;

import java.util.List;

public class PXViewStyleAdapter extends PXStyleAdapter {

    @Override
    public String getElementName(Object styleable) {
        return "view";
    }

    /** Returns false when the styleable is not a View; the background is kept when no state sets one. */
    @Override
    public boolean updateStyle(List<PXRuleSet> ruleSets, List<PXStylerContext> contexts) {
        if (!super.updateStyle(ruleSets, contexts) || !(contexts.get(0).getStyleable() instanceof View)) {
            return false;
        }
        Drawable background = PXDrawableUtil.createNewDrawable(this, ruleSets, contexts);
        if (background != null) {
            PXDrawableUtil.setBackgroundDrawable((View) contexts.get(0).getStyleable(), background);
        }
        return true;
    }
}
