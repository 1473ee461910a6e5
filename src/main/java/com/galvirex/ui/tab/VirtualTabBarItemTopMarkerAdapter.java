package com.galvirex.ui.tab;

/**
 * Styles the top marker of a tab item (VirtualTabBarItemTopMarker, a virtual child added by
 * TabItemStyleAdapter) as the element "top-marker". The marker's background is styled like the
 * tab bar divider's: merged into its existing drawable states when it has any, otherwise replaced.
 * A state such as ":selected" follows the tab item, whose selection reaches the marker view.
 */
public class VirtualTabBarItemTopMarkerAdapter extends VirtualTabBarDividerAdapter {

   private static String ELEMENT_NAME = "top-marker";

   @Override
   public String getElementName(Object object) {
      return ELEMENT_NAME;
   }

}
