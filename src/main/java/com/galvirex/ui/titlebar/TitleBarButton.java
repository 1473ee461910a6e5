/*
 * Title bar button with one main view: a centered single-line text view by default, or any view
 * passed to setMainView. addItemsToLayout clears the row and sizes the main view by type. An
 * ImageView gets a fixed width derived from MAX_IMAGE_WIDTH and is centered; any other view takes
 * weight 1 to fill the remaining width.
 */
package com.galvirex.ui.titlebar;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarButton extends TitleBarButtonBase {

   /**
    * Width in density-independent pixels, converted through UIUtils before use.
    */
   private static final int MAX_IMAGE_WIDTH = 36;
   private TextView mTextView;


   public TitleBarButton(Context context) {
      super(context);
      init();
   }


   @Override
   protected void createDefaultViews() {

      mTextView = new TextView(getContext());
      mTextView.setGravity(Gravity.CENTER);
      mTextView.setEllipsize(TruncateAt.END);
      mTextView.setSingleLine(true);
      setMainView(mTextView,false);
      mMainView = mTextView;

   }

   @Override
   protected void addItemsToLayout() {

      removeAllViews();

      LinearLayout.LayoutParams params;
      if (mMainView instanceof ImageView) {

         params = new LinearLayout.LayoutParams(mUIUtils.pixelsFromDIP(MAX_IMAGE_WIDTH), LayoutParams.MATCH_PARENT, 0);
         params.gravity = Gravity.CENTER;
         addView(mMainView, params);
         setGravity(Gravity.CENTER);

      } else {

         addView(mMainView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT, 1.0f));
      }

   }

   /**
    * Updates the default text view, which is shown only while it is the main view.
    */
   @Override
   public void setText(String text) {
      mTextView.setText(text);
   }

   /**
    * Sets the main content view and rebuilds the layout.
    */
   public void setMainView(View view) {
      setMainView(view, true);
   }

   /**
    * Sets the main content view, rebuilding the layout if updateLayout is true.
    */
   public void setMainView(View view, boolean updateLayout) {
      mMainView = view;
      if (updateLayout) {
         addItemsToLayout();
      }
   }

}
