/*
 * Stand-in for Pixate Freestyle's PXDrawableUtil: a small working replacement written from this
 * project's callers. Builds background drawables from styler contexts: one entry per state, a
 * StateListDrawable when there is more than a default, merged with the states a view already has.
 */
package com.pixate.freestyle.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.adapters.PXStyleAdapter;
import com.pixate.freestyle.styling.stylers.PXStylerContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PXDrawableUtil {

    private PXDrawableUtil() {
    }

    /**
     * The state sets and drawables of a StateListDrawable, in order; a plain drawable becomes one
     * catch-all (empty state set) entry; null gives an empty map. Keys are the state arrays.
     */
    public static Map<int[], Drawable> getExistingStates(Drawable drawable) {
        Map<int[], Drawable> states = new LinkedHashMap<int[], Drawable>();
        if (drawable instanceof StateListDrawable) {
            StateListDrawable list = (StateListDrawable) drawable;
            for (int i = 0; i < list.getStateCount(); i++) {
                states.put(list.getStateSet(i), list.getStateDrawable(i));
            }
        } else if (drawable != null) {
            states.put(new int[0], drawable);
        }
        return states;
    }

    /**
     * The drawable for the contexts' backgrounds: the drawable itself when only the default state
     * has one, a StateListDrawable when other states do, null when no state has a background.
     * The adapter is the one doing the styling (unused here).
     */
    public static Drawable createNewDrawable(PXStyleAdapter adapter, List<PXRuleSet> ruleSets,
                                             List<PXStylerContext> contexts) {
        Map<int[], Drawable> states = collectStates(contexts);
        if (states.isEmpty()) {
            return null;
        }
        if (states.size() == 1) {
            Map.Entry<int[], Drawable> only = states.entrySet().iterator().next();
            if (only.getKey().length == 0) {
                return only.getValue();
            }
        }
        return toStateListDrawable(states);
    }

    /** Always a StateListDrawable (empty if no state has a background). */
    public static StateListDrawable createNewStateListDrawable(PXStyleAdapter adapter, List<PXRuleSet> ruleSets,
                                                               List<PXStylerContext> contexts) {
        return toStateListDrawable(collectStates(contexts));
    }

    /**
     * A StateListDrawable of the contexts' states followed by the existing states that they do not
     * redefine; the catch-all entry is kept last.
     */
    public static Drawable createDrawable(PXStyleAdapter adapter, Map<int[], Drawable> existingStates,
                                          List<PXRuleSet> ruleSets, List<PXStylerContext> contexts) {
        Map<int[], Drawable> merged = collectStates(contexts);
        if (existingStates != null) {
            for (Map.Entry<int[], Drawable> existing : existingStates.entrySet()) {
                if (find(merged, existing.getKey()) == null && existing.getValue() != null) {
                    merged.put(existing.getKey(), existing.getValue());
                }
            }
        }
        return toStateListDrawable(merged);
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** State set of a state name: empty for the default state, else the single state value. */
    public static int[] getStateSet(String stateName) {
        int value = PXColorUtil.getStateValue(stateName);
        return value == android.R.attr.color ? new int[0] : new int[] { value };
    }

    /** One entry per context with a background, a later context replacing an equal state set. */
    private static Map<int[], Drawable> collectStates(List<PXStylerContext> contexts) {
        Map<int[], Drawable> states = new LinkedHashMap<int[], Drawable>();
        if (contexts == null) {
            return states;
        }
        for (PXStylerContext context : contexts) {
            Drawable drawable = context.getBackgroundImage();
            if (drawable != null) {
                int[] stateSet = getStateSet(context.getActiveStateName());
                int[] existingKey = find(states, stateSet);
                states.put(existingKey != null ? existingKey : stateSet, drawable);
            }
        }
        return states;
    }

    private static int[] find(Map<int[], Drawable> states, int[] stateSet) {
        for (int[] key : states.keySet()) {
            if (Arrays.equals(key, stateSet)) {
                return key;
            }
        }
        return null;
    }

    /** StateListDrawable picks the first match, so catch-all entries are added after the others. */
    private static StateListDrawable toStateListDrawable(Map<int[], Drawable> states) {
        StateListDrawable drawable = new StateListDrawable();
        List<Map.Entry<int[], Drawable>> catchAll = new ArrayList<Map.Entry<int[], Drawable>>();
        for (Map.Entry<int[], Drawable> entry : states.entrySet()) {
            if (entry.getKey().length == 0) {
                catchAll.add(entry);
            } else {
                drawable.addState(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<int[], Drawable> entry : catchAll) {
            drawable.addState(entry.getKey(), entry.getValue());
        }
        return drawable;
    }
}
