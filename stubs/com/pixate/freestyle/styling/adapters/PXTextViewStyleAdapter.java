/*
 * Stand-in for Pixate Freestyle's PXTextViewStyleAdapter: a small working replacement written from
 * this project's callers. Styles a TextView as the element "text-view": the background as for any
 * view, and "color" as the text colour (a ColorStateList when states other than the default have
 * a colour).
 */
package com.pixate.freestyle.styling.adapters;

import android.content.res.ColorStateList;
import android.widget.TextView;

import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.stylers.PXStylerContext;
import com.pixate.freestyle.util.PXColorUtil;

import java.util.ArrayList;
import java.util.List;

public class PXTextViewStyleAdapter extends PXViewStyleAdapter {

    @Override
    public String getElementName(Object styleable) {
        return "text-view";
    }

    @Override
    public boolean updateStyle(List<PXRuleSet> ruleSets, List<PXStylerContext> contexts) {
        if (!super.updateStyle(ruleSets, contexts) || !(contexts.get(0).getStyleable() instanceof TextView)) {
            return false;
        }
        updateTextColor((TextView) contexts.get(0).getStyleable(), contexts);
        return true;
    }

    /**
     * Sets "color" of the contexts as the text colour: a single default colour as it is, colours
     * for other states as a ColorStateList. Contexts without a colour leave it untouched.
     */
    public static void updateTextColor(TextView textView, List<PXStylerContext> contexts) {
        List<int[]> states = new ArrayList<int[]>();
        List<Integer> colors = new ArrayList<Integer>();
        Integer defaultColor = null;
        for (PXStylerContext context : contexts) {
            Object color = context.getPropertyValue("color");
            if (!(color instanceof Number)) {
                continue;
            }
            int state = PXColorUtil.getStateValue(context.getActiveStateName());
            if (state == android.R.attr.color) {
                defaultColor = ((Number) color).intValue();
            } else {
                states.add(new int[] { state });
                colors.add(((Number) color).intValue());
            }
        }
        if (states.isEmpty()) {
            if (defaultColor != null) {
                textView.setTextColor(defaultColor);
            }
            return;
        }
        // The catch-all entry goes last: the default colour, or the current one if there is none
        states.add(new int[0]);
        colors.add(defaultColor != null ? defaultColor : textView.getTextColors().getDefaultColor());
        int[] colorArray = new int[colors.size()];
        for (int i = 0; i < colorArray.length; i++) {
            colorArray[i] = colors.get(i);
        }
        textView.setTextColor(new ColorStateList(states.toArray(new int[states.size()][]), colorArray));
    }
}
