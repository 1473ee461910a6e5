/*
 * Virtual styleable that wraps a tab bar divider target so rules can address it.
 */
package com.galvirex.ui.tab;

import com.pixate.freestyle.styling.virtualStyleables.PXVirtualStyleable;

public class VirtualTabBarDivider extends PXVirtualStyleable {

   public VirtualTabBarDivider(Object target) {
      super(target);
   }

}
