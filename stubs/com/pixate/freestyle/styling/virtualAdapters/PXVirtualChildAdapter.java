/*
 * Stand-in for Pixate Freestyle's PXVirtualChildAdapter: a small working replacement written from
 * this project's callers. Base for adapters of virtual children (see PXVirtualStyleable). The
 * styler contexts of a virtual child carry the view it wraps, so subclasses style that view.
 */
package com.pixate.freestyle.styling.virtualAdapters;

import android.view.View;

import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.adapters.PXStyleAdapter;
import com.pixate.freestyle.styling.stylers.PXStylerContext;

import java.util.List;

public abstract class PXVirtualChildAdapter extends PXStyleAdapter {

    /** True when the parameters are valid and the wrapped target is a View. */
    @Override
    public boolean updateStyle(List<PXRuleSet> ruleSets, List<PXStylerContext> contexts) {
        return super.updateStyle(ruleSets, contexts) && contexts.get(0).getStyleable() instanceof View;
    }
}
