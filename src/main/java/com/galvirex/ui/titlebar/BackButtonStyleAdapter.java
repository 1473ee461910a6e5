/*
 * Styles only BackButton instances, under "back-button". updateStyle returns false for any other
 * styleable in the first context and otherwise defers to the by-side button styling. This mirrors
 * the button adapter, which rejects back buttons.
 */
package com.galvirex.ui.titlebar;

import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.stylers.PXStylerContext;

import java.util.List;

public class BackButtonStyleAdapter extends TitleBarButtonBySideStyleAdapter {

   public static final String ELEMENT_NAME = "back-button";

   @Override
   public String getElementName(Object object) {
      return ELEMENT_NAME;
   }

   @Override
   public boolean updateStyle(List<PXRuleSet> ruleSets, List<PXStylerContext> contexts) {
      Object styleable = contexts.get(0).getStyleable();
      if(!(styleable instanceof BackButton)) {
         return false;
      } else {
         return super.updateStyle(ruleSets, contexts);
      }

   }
}
