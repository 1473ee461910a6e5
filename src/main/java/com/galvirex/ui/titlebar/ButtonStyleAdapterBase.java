package com.galvirex.ui.titlebar;

import android.widget.TextView;

import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.adapters.PXTextViewStyleAdapter;
import com.pixate.freestyle.styling.adapters.PXViewStyleAdapter;
import com.pixate.freestyle.styling.stylers.PXStylerContext;

import java.util.List;

/**
 * Base for adapters of button-like views that show a text view: the background is styled on the
 * button view itself (per state, by the view adapter) and "color" on the text view returned by
 * getTextView, per state.
 */
public abstract class ButtonStyleAdapterBase extends PXViewStyleAdapter {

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
         PXTextViewStyleAdapter.updateTextColor(textView, contexts);
      }
      return true;
   }
}
