/*
 * Stand-in for Pixate Freestyle's PXStyleAdapter: a small working replacement written from this
 * project's callers. An adapter names the element a styleable is matched as, lists its virtual
 * children and applies the matched declarations to it. Adapters are registered by the fully
 * qualified name of the class they style; lookup walks up the styleable's class hierarchy.
 */
package com.pixate.freestyle.styling.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.stylers.PXStylerContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PXStyleAdapter {

    private static final Map<String, PXStyleAdapter> ADAPTERS = new ConcurrentHashMap<String, PXStyleAdapter>();
    private static final PXStyleAdapter DEFAULT_VIEW_ADAPTER = new PXViewStyleAdapter();
    private static final PXStyleAdapter DEFAULT_TEXT_VIEW_ADAPTER = new PXTextViewStyleAdapter();

    /** Registers the adapters for View, TextView and ImageView. */
    public static void initDefaultStyleAdapters() {
        registerStyleAdapter(View.class.getName(), DEFAULT_VIEW_ADAPTER);
        registerStyleAdapter(TextView.class.getName(), DEFAULT_TEXT_VIEW_ADAPTER);
        registerStyleAdapter(ImageView.class.getName(), PXImageViewStyleAdapter.getInstance());
    }

    /** Registers the adapter for a class name; a later registration for the same name replaces it. */
    public static void registerStyleAdapter(String className, PXStyleAdapter adapter) {
        if (className != null && adapter != null) {
            ADAPTERS.put(className, adapter);
        }
    }

    /**
     * The adapter registered for the styleable's class or its nearest registered superclass; if
     * none is, the default adapter for ImageView, TextView or View; otherwise null.
     */
    public static PXStyleAdapter getStyleAdapter(Object styleable) {
        if (styleable == null) {
            return null;
        }
        for (Class<?> type = styleable.getClass(); type != null; type = type.getSuperclass()) {
            PXStyleAdapter adapter = ADAPTERS.get(type.getName());
            if (adapter != null) {
                return adapter;
            }
        }
        if (styleable instanceof ImageView) {
            return PXImageViewStyleAdapter.getInstance();
        }
        if (styleable instanceof TextView) {
            return DEFAULT_TEXT_VIEW_ADAPTER;
        }
        return styleable instanceof View ? DEFAULT_VIEW_ADAPTER : null;
    }

    /** The element name selectors match the styleable against. */
    public abstract String getElementName(Object styleable);

    /** Parts of the styleable styled as their own elements; none by default. */
    protected List<Object> getVirtualChildren(Object styleable) {
        return new ArrayList<Object>();
    }

    /** Lets the styling engine read getVirtualChildren; never returns null. */
    public final List<Object> getVirtualChildrenOf(Object styleable) {
        List<Object> children = getVirtualChildren(styleable);
        return children != null ? children : new ArrayList<Object>();
    }

    /**
     * Applies the rule sets, ruleSets.get(i) belonging to contexts.get(i). The base only checks the
     * parameters; subclasses call it first and style when it returns true.
     */
    public boolean updateStyle(List<PXRuleSet> ruleSets, List<PXStylerContext> contexts) {
        return validateStyleUpdateParameters(ruleSets, contexts);
    }

    /** True when both lists are non-empty, of equal size, and the first context has a styleable. */
    protected boolean validateStyleUpdateParameters(List<PXRuleSet> ruleSets, List<PXStylerContext> contexts) {
        return ruleSets != null && contexts != null && !ruleSets.isEmpty()
                && ruleSets.size() == contexts.size() && contexts.get(0) != null
                && contexts.get(0).getStyleable() != null;
    }
}
