/*
 * Title bar button laid out as a back icon followed by a single-line, left-aligned text view that
 * is ellipsized at the end. The constructor sets the element prefix "back" before init runs, so
 * the style adapters see it. createDefaultViews stores both views without rebuilding the layout.
 * addItemsToLayout then clears the row and adds the icon and then the main view.
 */
package com.galvirex.ui.titlebar;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BackButton extends TitleBarButtonBase {

   private static final String BACK = "back";
   private TextView mTextView;
   private View mBackIconView;


   public BackButton(Context context) {
      super(context);
      setElementPrefix(BACK);
      init();
   }


   @Override
   protected void createDefaultViews() {

      ImageView backIconView = new ImageView(getContext());
      setBackIcon(backIconView, false);

      mTextView = new TextView(getContext());
      mTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
      mTextView.setEllipsize(TruncateAt.END);
      mTextView.setSingleLine(true);
      setMainView(mTextView,false);

   }

   @Override
   protected void addItemsToLayout() {

      // Both children wrap their width with weight 0, so the button is only as wide as icon plus
      // text, subject to the inherited minimum width.
      removeAllViews();

      LinearLayout.LayoutParams params;

      params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.MATCH_PARENT, 0);
      addView(mBackIconView, params);

      params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.MATCH_PARENT, 0);
      addView(mMainView, params);
   }

   @Override
   public void setText(String text) {
      // Always writes to the default text view, not to whatever mMainView currently holds.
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


   public void setBackIcon(View view) {
      setBackIcon(view,true);
   }

   public View getBackIcon() {
      return mBackIconView;
   }

   /**
    * Passing false defers the rebuild, as createDefaultViews does before init lays out the row.
    */
   public void setBackIcon(View view,boolean updateLayout) {
      mBackIconView = view;
      if (updateLayout) {
         addItemsToLayout();
      }
   }

   public TextView getTextView() {
      return mTextView;
   }
}
