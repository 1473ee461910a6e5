/*
 * Stand-in for Pixate Freestyle's PXVirtualImageViewImageAdapter: a small working replacement
 * written from this project's callers. Styles the image of a wrapped ImageView: the background
 * declarations (background-image, background-color) become its image drawable, per state.
 */
package com.pixate.freestyle.styling.virtualAdapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.stylers.PXStylerContext;
import com.pixate.freestyle.util.PXDrawableUtil;

import java.util.List;

public class PXVirtualImageViewImageAdapter extends PXVirtualChildAdapter {

    @Override
    public String getElementName(Object styleable) {
        return "image";
    }

    /** Returns false when the target is not an ImageView; the image is kept when no state sets one. */
    @Override
    public boolean updateStyle(List<PXRuleSet> ruleSets, List<PXStylerContext> contexts) {
        if (!super.updateStyle(ruleSets, contexts) || !(contexts.get(0).getStyleable() instanceof ImageView)) {
            return false;
        }
        Drawable image = PXDrawableUtil.createNewDrawable(this, ruleSets, contexts);
        if (image != null) {
            ((ImageView) contexts.get(0).getStyleable()).setImageDrawable(image);
        }
        return true;
    }
}
