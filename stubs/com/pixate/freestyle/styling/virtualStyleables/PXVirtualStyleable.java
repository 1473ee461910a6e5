/*
 * Stand-in for Pixate Freestyle's PXVirtualStyleable: a small working replacement written from this
 * project's callers. A virtual styleable stands for a part of a view (a divider, a marker, an icon)
 * that stylesheets address as its own element; the styler contexts built for it carry the wrapped
 * target, which the adapters then style.
 */
package com.pixate.freestyle.styling.virtualStyleables;

public class PXVirtualStyleable {

    private final Object mTarget;

    public PXVirtualStyleable(Object target) {
        mTarget = target;
    }

    /** The wrapped object (usually a View) that gets styled. */
    public Object getTarget() {
        return mTarget;
    }
}
