/*
 * Stand-in for Pixate Freestyle's PXImageViewStyleAdapter: a small working replacement written from
 * this project's callers. Styles an ImageView as the element "image-view"; the view background is
 * styled as for any view. One shared instance is used.
 */
package com.pixate.freestyle.styling.adapters;

public class PXImageViewStyleAdapter extends PXViewStyleAdapter {

    private static final PXImageViewStyleAdapter INSTANCE = new PXImageViewStyleAdapter();

    protected PXImageViewStyleAdapter() {
    }

    public static PXImageViewStyleAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    public String getElementName(Object styleable) {
        return "image-view";
    }
}
