/*
 * Names title bar button elements by side. A button with prefix "back" is styled as
 * "back-bar-button"; one with no prefix is plain "bar-button". getTextView returns the main view
 * only when it is a TextView, and null otherwise.
 */
package com.galvirex.ui.titlebar;

import android.widget.TextView;

public class TitleBarButtonBySideStyleAdapter extends ButtonStyleAdapterBase {
   public static final String BAR_BUTTON = "bar-button";
   @Override
   public String getElementName(Object object) {
      if (object instanceof TitleBarButtonBase) {
         TitleBarButtonBase titleBarButton = (TitleBarButtonBase) object;
         if(titleBarButton.getElementPrefix() != null) {
            return titleBarButton.getElementPrefix() + "-" + BAR_BUTTON;
         }
      }
      return BAR_BUTTON;
   }

   @Override
   protected TextView getTextView(Object styleable) {
      TitleBarButtonBase titleBarButton = (TitleBarButtonBase) styleable;
      return titleBarButton.getMainView() instanceof TextView ? (TextView) titleBarButton.getMainView() : null;
   }
}
