/*
 * Stand-in for Pixate Freestyle's selector support: a small working replacement written from this
 * project's callers. A selector is a chain of compound selectors (element name or "*", #id,
 * .class, :state) joined by descendant (space) or child (">") combinators. The pseudo-class of the
 * last compound names the view state the rule applies to; a pseudo-class on an ancestor only
 * matches when it is "normal" or "default".
 */
package com.pixate.freestyle.styling;

import com.pixate.freestyle.util.PXColorUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PXSelector {

    /** What a selector is matched against: a styleable as the styling engine sees it. */
    interface Target {
        String getElementName();

        String getStyleId();

        Collection<String> getStyleClasses();

        Target getParentTarget();
    }

    private static final char DESCENDANT = ' ';
    private static final char CHILD = '>';

    private final String mText;
    private final List<Compound> mCompounds;
    /** mCombinators.get(i) joins compound i and compound i + 1. */
    private final List<Character> mCombinators;
    private final int mSpecificity;

    private PXSelector(String text, List<Compound> compounds, List<Character> combinators) {
        mText = text;
        mCompounds = compounds;
        mCombinators = combinators;
        int specificity = 0;
        for (Compound compound : compounds) {
            specificity += compound.specificity();
        }
        mSpecificity = specificity;
    }

    /** Ids weigh 10000, classes and pseudo-classes 100, element names 1. */
    public int getSpecificity() {
        return mSpecificity;
    }

    /** The state the rule applies to: the subject's pseudo-class, or "default". */
    public String getStateName() {
        String pseudo = mCompounds.get(mCompounds.size() - 1).pseudo;
        return pseudo == null || isDefaultState(pseudo) ? PXColorUtil.DEFAULT_STATE : pseudo;
    }

    @Override
    public String toString() {
        return mText;
    }

    boolean matches(Target target) {
        return matchFrom(mCompounds.size() - 1, target);
    }

    private boolean matchFrom(int index, Target target) {
        if (!mCompounds.get(index).matches(target, index == mCompounds.size() - 1)) {
            return false;
        }
        if (index == 0) {
            return true;
        }
        Target ancestor = target.getParentTarget();
        if (mCombinators.get(index - 1) == CHILD) {
            return ancestor != null && matchFrom(index - 1, ancestor);
        }
        for (; ancestor != null; ancestor = ancestor.getParentTarget()) {
            if (matchFrom(index - 1, ancestor)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDefaultState(String state) {
        return PXColorUtil.getStateValue(state) == android.R.attr.color;
    }

    /**
     * Parses one selector (no commas).
     *
     * @throws IllegalArgumentException with a message saying what is wrong
     */
    static PXSelector parse(String text) {
        String source = text.trim();
        List<Compound> compounds = new ArrayList<Compound>();
        List<Character> combinators = new ArrayList<Character>();
        char pending = 0;
        int i = 0;
        int n = source.length();
        while (i < n) {
            char c = source.charAt(i);
            if (Character.isWhitespace(c)) {
                if (!compounds.isEmpty() && pending == 0) {
                    pending = DESCENDANT;
                }
                i++;
                continue;
            }
            if (c == CHILD) {
                if (compounds.isEmpty() || pending == CHILD) {
                    throw new IllegalArgumentException("misplaced '>' in selector '" + source + "'");
                }
                pending = CHILD;
                i++;
                continue;
            }
            if (!compounds.isEmpty()) {
                combinators.add(pending);
            }
            pending = 0;
            Compound compound = new Compound();
            if (c == '*') {
                i++;
            } else if (isIdentChar(c)) {
                int end = identEnd(source, i);
                compound.element = source.substring(i, end);
                i = end;
            }
            while (i < n && (source.charAt(i) == '#' || source.charAt(i) == '.' || source.charAt(i) == ':')) {
                char kind = source.charAt(i);
                int end = identEnd(source, i + 1);
                if (end == i + 1) {
                    throw new IllegalArgumentException("missing name after '" + kind + "' in selector '" + source + "'");
                }
                String name = source.substring(i + 1, end);
                if (kind == '#') {
                    if (compound.id != null && !compound.id.equals(name)) {
                        throw new IllegalArgumentException("two ids in selector '" + source + "'");
                    }
                    compound.id = name;
                } else if (kind == '.') {
                    compound.classes.add(name);
                } else {
                    if (compound.pseudo != null) {
                        throw new IllegalArgumentException("only one state is supported in '" + source + "'");
                    }
                    if (!PXColorUtil.isKnownState(name)) {
                        throw new IllegalArgumentException("unsupported pseudo-class ':" + name + "' in '" + source + "'");
                    }
                    compound.pseudo = name.toLowerCase(java.util.Locale.US);
                }
                i = end;
            }
            if (i < n && !Character.isWhitespace(source.charAt(i)) && source.charAt(i) != CHILD) {
                throw new IllegalArgumentException("unexpected '" + source.charAt(i) + "' in selector '" + source + "'");
            }
            if (compound.isEmpty() && c != '*') {
                throw new IllegalArgumentException("empty selector part in '" + source + "'");
            }
            compounds.add(compound);
        }
        if (compounds.isEmpty() || pending == CHILD) {
            throw new IllegalArgumentException("incomplete selector '" + source + "'");
        }
        return new PXSelector(source, compounds, combinators);
    }

    private static boolean isIdentChar(char c) {
        return Character.isLetterOrDigit(c) || c == '-' || c == '_';
    }

    private static int identEnd(String text, int start) {
        int end = start;
        while (end < text.length() && isIdentChar(text.charAt(end))) {
            end++;
        }
        return end;
    }

    private static final class Compound {
        String element;
        String id;
        final List<String> classes = new ArrayList<String>();
        String pseudo;

        boolean isEmpty() {
            return element == null && id == null && classes.isEmpty() && pseudo == null;
        }

        int specificity() {
            return (id != null ? 10000 : 0) + (classes.size() + (pseudo != null ? 1 : 0)) * 100
                    + (element != null ? 1 : 0);
        }

        boolean matches(Target target, boolean subject) {
            if (element != null && !element.equalsIgnoreCase(target.getElementName())) {
                return false;
            }
            if (id != null && !id.equals(target.getStyleId())) {
                return false;
            }
            if (!classes.isEmpty() && !target.getStyleClasses().containsAll(classes)) {
                return false;
            }
            return subject || pseudo == null || isDefaultState(pseudo);
        }
    }
}
