/*
 * Stand-in for Pixate Freestyle's PXStyleUtils: a small working replacement written from this
 * project's callers. updateStyles finds the adapter of a styleable, matches the loaded rule sets
 * against it (element name from the adapter, style id and classes from ViewUtil, ancestors for
 * descendant/child selectors), adds the inline style as the strongest default-state declarations,
 * builds one merged rule set and styler context per state and hands them to the adapter; then it
 * styles the adapter's virtual children and, if recursive, the child views.
 */
package com.pixate.freestyle.styling;

import android.view.View;
import android.view.ViewGroup;

import com.pixate.freestyle.styling.adapters.PXStyleAdapter;
import com.pixate.freestyle.styling.stylers.PXStylerContext;
import com.pixate.freestyle.styling.virtualStyleables.PXVirtualStyleable;
import com.pixate.freestyle.util.PXColorUtil;
import com.pixate.freestyle.util.PXLog;
import com.pixate.freestyle.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PXStyleUtils {

    private static final String TAG = PXStyleUtils.class.getSimpleName();

    private PXStyleUtils() {
    }

    /**
     * Styles the object (a View or a PXVirtualStyleable) and its virtual children; with recursive
     * set, the descendants of a ViewGroup too. Objects without an adapter are skipped.
     */
    public static void updateStyles(Object styleable, boolean recursive) {
        if (styleable != null) {
            style(new Node(styleable, null), recursive);
        }
    }

    private static void style(Node node, boolean recursive) {
        PXStyleAdapter adapter = node.adapter;
        if (adapter != null && node.target != null) {
            applyMatchingRules(node);
            for (Object virtualChild : adapter.getVirtualChildrenOf(node.styleable)) {
                if (virtualChild != null) {
                    style(new Node(virtualChild, node), false);
                }
            }
        }
        if (recursive && node.styleable instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) node.styleable;
            for (int i = 0; i < group.getChildCount(); i++) {
                style(new Node(group.getChildAt(i), node), true);
            }
        }
    }

    private static void applyMatchingRules(Node node) {
        // state name -> matching declarations; the default state first
        Map<String, List<Match>> matchesByState = new LinkedHashMap<String, List<Match>>();
        matchesByState.put(PXColorUtil.DEFAULT_STATE, new ArrayList<Match>());
        int order = 0;
        for (PXStylesheet.PXStyleSheetOrigin origin : PXStylesheet.PXStyleSheetOrigin.values()) {
            PXStylesheet sheet = PXStylesheet.getStyleSheet(origin);
            if (sheet == null) {
                continue;
            }
            for (PXRuleSet ruleSet : sheet.getRuleSets()) {
                order++;
                for (PXSelector selector : ruleSet.getSelectors()) {
                    if (selector.matches(node)) {
                        List<Match> matches = matchesByState.get(selector.getStateName());
                        if (matches == null) {
                            matches = new ArrayList<Match>();
                            matchesByState.put(selector.getStateName(), matches);
                        }
                        matches.add(new Match(selector.getSpecificity(), order, ruleSet.getDeclarations()));
                    }
                }
            }
        }
        String inlineStyle = node.styleable instanceof View ? ViewUtil.getStyle((View) node.styleable) : null;
        if (inlineStyle != null) {
            List<String> errors = new ArrayList<String>();
            Map<String, String> declarations = PXRuleSet.parseDeclarations(inlineStyle, errors, "inline style");
            for (String error : errors) {
                PXLog.e(TAG, error);
            }
            matchesByState.get(PXColorUtil.DEFAULT_STATE).add(new Match(Integer.MAX_VALUE, ++order, declarations));
        }

        List<PXRuleSet> ruleSets = new ArrayList<PXRuleSet>();
        List<PXStylerContext> contexts = new ArrayList<PXStylerContext>();
        for (Map.Entry<String, List<Match>> entry : matchesByState.entrySet()) {
            List<Match> matches = entry.getValue();
            if (matches.isEmpty()) {
                continue;
            }
            Collections.sort(matches, Match.CASCADE_ORDER);
            Map<String, String> merged = new LinkedHashMap<String, String>();
            for (Match match : matches) {
                merged.putAll(match.declarations);
            }
            PXRuleSet ruleSet = new PXRuleSet(Collections.<PXSelector>emptyList(), merged);
            ruleSets.add(ruleSet);
            contexts.add(new PXStylerContext(node.target, entry.getKey(), ruleSet));
        }
        if (ruleSets.isEmpty()) {
            return;
        }
        try {
            node.adapter.updateStyle(ruleSets, contexts);
        } catch (RuntimeException e) {
            // a failing adapter must not break the screen being built
            PXLog.e(TAG, "Styling " + node.styleable + " failed", e);
        }
    }

    private static final class Match {
        static final Comparator<Match> CASCADE_ORDER = new Comparator<Match>() {
            @Override
            public int compare(Match a, Match b) {
                if (a.specificity != b.specificity) {
                    return a.specificity < b.specificity ? -1 : 1;
                }
                return a.order < b.order ? -1 : (a.order == b.order ? 0 : 1);
            }
        };

        final int specificity;
        final int order;
        final Map<String, String> declarations;

        Match(int specificity, int order, Map<String, String> declarations) {
            this.specificity = specificity;
            this.order = order;
            this.declarations = declarations;
        }
    }

    /**
     * A styleable as selectors see it. A virtual child's parent is the styleable that listed it; a
     * view's parent is its parent view, looked up when a selector needs it.
     */
    private static final class Node implements PXSelector.Target {
        final Object styleable;
        /** What gets styled: the wrapped object for a virtual child, else the styleable. */
        final Object target;
        final PXStyleAdapter adapter;
        private Node mParent;
        private boolean mParentKnown;
        private String mElementName;
        private boolean mElementNameKnown;

        Node(Object styleable, Node parent) {
            this.styleable = styleable;
            this.target = styleable instanceof PXVirtualStyleable
                    ? ((PXVirtualStyleable) styleable).getTarget() : styleable;
            this.adapter = PXStyleAdapter.getStyleAdapter(styleable);
            mParent = parent;
            mParentKnown = parent != null;
        }

        @Override
        public String getElementName() {
            if (!mElementNameKnown) {
                mElementName = adapter != null ? adapter.getElementName(styleable) : null;
                mElementNameKnown = true;
            }
            return mElementName;
        }

        @Override
        public String getStyleId() {
            return styleable instanceof View ? ViewUtil.getStyleId((View) styleable) : null;
        }

        @Override
        public Collection<String> getStyleClasses() {
            return styleable instanceof View ? ViewUtil.getStyleClasses((View) styleable)
                    : Collections.<String>emptyList();
        }

        @Override
        public PXSelector.Target getParentTarget() {
            if (!mParentKnown) {
                mParentKnown = true;
                if (styleable instanceof View && ((View) styleable).getParent() instanceof View) {
                    mParent = new Node(((View) styleable).getParent(), null);
                }
            }
            return mParent;
        }
    }
}
