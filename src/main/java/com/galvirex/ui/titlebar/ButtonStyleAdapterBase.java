package com.galvirex.ui.titlebar;

import android.content.res.ColorStateList;
import android.widget.TextView;

import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.adapters.PXViewStyleAdapter;
import com.pixate.freestyle.styling.stylers.PXStylerContext;
import com.pixate.freestyle.util.PXColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for adapters of button-like views that show a text view: the background is styled on the
 * button view itself (per state, by the view adapter) and "color" on the text view returned by
 * getTextView, per state.
 */
public abstract class ButtonStyleAdapterBase extends PXViewStyleAdapter {

   private static final String COLOR_PROPERTY = "color";

   /**
    * The text view of the button, or null when it has none; text styling is then skipped.
    */
   protected abstract TextView getTextView(Object styleable);

   @Override
   public boolean updateStyle(List<PXRuleSet> ruleSets, List<PXStylerContext> contexts) {
      if (!super.updateStyle(ruleSets, contexts)) {
         return false;
      }
      TextView textView = getTextView(contexts.get(0).getStyleable());
      if (textView != null) {
         updateTextColor(textView, contexts);
      }
      return true;
   }

   /**
    * A single default colour is set as it is. Colours for other states become a ColorStateList
    * whose last, catch-all entry is the default colour, or the text view's current default colour
    * when no default is styled. Contexts without a colour leave the text colour untouched.
    */
   private void updateTextColor(TextView textView, List<PXStylerContext> contexts) {
      List<int[]> states = new ArrayList<int[]>();
      List<Integer> colors = new ArrayList<Integer>();
      Integer defaultColor = null;

      for (PXStylerContext context : contexts) {
         Object propertyValue = context.getPropertyValue(COLOR_PROPERTY);
         if (!(propertyValue instanceof Number)) {
            continue;
         }
         int color = ((Number) propertyValue).intValue();
         int stateValue = PXColorUtil.getStateValue(context.getActiveStateName());
         // android.R.attr.color stands for the default state (no pseudo-class)
         if (stateValue == android.R.attr.color) {
            defaultColor = color;
         }
         else {
            states.add(new int[] {
               stateValue
            });
            colors.add(color);
         }
      }

      if (states.isEmpty()) {
         if (defaultColor != null) {
            textView.setTextColor(defaultColor);
         }
         return;
      }

      states.add(new int[0]);
      colors.add(defaultColor != null ? defaultColor : textView.getTextColors().getDefaultColor());

      int[] colorArray = new int[colors.size()];
      for (int i = 0; i < colorArray.length; i++) {
         colorArray[i] = colors.get(i);
      }
      textView.setTextColor(new ColorStateList(states.toArray(new int[states.size()][]), colorArray));
   }
}
