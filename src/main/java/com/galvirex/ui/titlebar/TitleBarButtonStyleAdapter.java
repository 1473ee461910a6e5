/*
 * The element name is fixed as "button", overriding the prefixed by-side name. updateStyle returns
 * false when the first context holds a BackButton and otherwise applies the inherited button
 * styling.
 */
package com.galvirex.ui.titlebar;

import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.stylers.PXStylerContext;

import java.util.List;

/**
 * Used to style title bar buttons other than the back button.
 */
public class TitleBarButtonStyleAdapter extends TitleBarButtonBySideStyleAdapter {

   public static final String ELEMENT_NAME = "button";

   @Override
   public String getElementName(Object object) {
      return ELEMENT_NAME;
   }

   @Override
   public boolean updateStyle(List<PXRuleSet> ruleSets, List<PXStylerContext> contexts) {
      Object styleable = contexts.get(0).getStyleable();
      if(styleable instanceof BackButton) {
         return false;
      } else {
         return super.updateStyle(ruleSets, contexts);
      }
   }
}
