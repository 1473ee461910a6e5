/*
 * Styles a virtual tab bar divider under the element name "divider" by setting the background of
 * the View held in the first context. If the inherited update succeeds, the existing states of the
 * background are read. With none, a fresh drawable is built from the rules; otherwise the rules
 * are merged onto those states.
 */
package com.galvirex.ui.tab;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.stylers.PXStylerContext;
import com.pixate.freestyle.styling.virtualAdapters.PXVirtualChildAdapter;
import com.pixate.freestyle.util.PXDrawableUtil;

import java.util.List;
import java.util.Map;

public class VirtualTabBarDividerAdapter extends PXVirtualChildAdapter {

   private static String ELEMENT_NAME = "divider";

   @Override
   public String getElementName(Object object) {
      return ELEMENT_NAME;
   }

   @Override
   public boolean updateStyle(List<PXRuleSet> ruleSets,
           List<PXStylerContext> contexts) {
      boolean result = false;

      if (super.updateStyle(ruleSets, contexts)) {
         // get the context styleable
         PXStylerContext context = contexts.get(0);
         View view = (View) context.getStyleable();
         Map<int[], Drawable> existingStates;

         existingStates = PXDrawableUtil.getExistingStates(view.getBackground());

         // result becomes true on both branches, even when no new drawable is created and the
         // background stays unchanged.
         if (existingStates == null || existingStates.isEmpty()) {
            // If there are no existing states, we set the newly created
            // drawable
            updateWithNewStates(ruleSets, contexts);
            result = true;
         }
         else {
            PXDrawableUtil.setBackgroundDrawable(
                    view,
                    PXDrawableUtil.createDrawable(this, existingStates, ruleSets,
                            contexts));
            result = true;
         }
      }

      return result;
   }

   protected void updateWithNewStates(List<PXRuleSet> ruleSets,
           List<PXStylerContext> contexts) {
      // On a null drawable the current background is kept.
      Drawable newDrawable = PXDrawableUtil.createNewDrawable(this, ruleSets, contexts);
      if (newDrawable != null) {
         PXDrawableUtil.setBackgroundDrawable((View) contexts.get(0).getStyleable(), newDrawable);
      }
   }

}
