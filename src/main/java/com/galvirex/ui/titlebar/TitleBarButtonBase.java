/*
 * Shared base for title bar buttons: a horizontal row with a main view, a click hook and an
 * optional element prefix used in style names. Subclasses must call init from their constructor
 * after setting any fields it relies on. init sets the orientation, asks the subclass to create
 * its views, adds padding and items, and tags the view with the "button" style class. Last, it
 * sets a minimum width.
 */
package com.galvirex.ui.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.galvirex.ui.AGLinearLayout;
import com.galvirex.ui.AGStyler;
import com.galvirex.ui.TitleBarButtonInterface;
import com.galvirex.utils.UIUtils;

public abstract class TitleBarButtonBase extends AGLinearLayout implements TitleBarButtonInterface {

   private static final String BUTTON_CSS_CLASS = "button";
   
   protected UIUtils mUIUtils;
   protected int mMargin = 5;
   /**
    * Kept alongside the View's own listener so that click can fire it from code.
    */
   private View.OnClickListener mOnClickListener;
   protected View mMainView;
   private String mElementPrefix;

   public TitleBarButtonBase(Context context) {
      super(context, null);
      mUIUtils = new UIUtils(context);
   }


   public View asView() {
      return this;
   }


   protected void init() {

      setupLayout();
      createDefaultViews();

      addPadding();
      addItemsToLayout();
      addPadding();

      AGStyler.setStyleClass(this, BUTTON_CSS_CLASS);

      // Default minimum width
      setMinimumWidth(mUIUtils.pixelsFromDIP(60));
   }

   protected abstract void createDefaultViews();

   protected abstract void addItemsToLayout();


   /**
    * Adds an empty spacer child mMargin dip wide, with weight 0.
    */
   protected void addPadding() {
      // Add some padding
      View margin = new View(getContext());
      addView(margin, new LinearLayout.LayoutParams(mUIUtils.pixelsFromDIP(mMargin), LayoutParams.MATCH_PARENT, 0));
   }


   public void click() {
      if(mOnClickListener != null) {
         mOnClickListener.onClick(this);
      }
   }

   @Override
   public void setOnClickListener(OnClickListener onClickListener) {
      mOnClickListener = onClickListener;
      super.setOnClickListener(onClickListener);
   }


   private void setupLayout() {
      setOrientation(HORIZONTAL);
   }

   /*
   TitleBarButtonInterface
    */

   public boolean isVisible() {
      return getVisibility() == View.VISIBLE;
   }

   /**
    * INVISIBLE keeps the button's space in the title bar, unlike GONE.
    */
   public void hide() {
      setVisibility(View.INVISIBLE);
   }

   public void show() {
      setVisibility(View.VISIBLE);
   }

   public View getMainView() {
      return mMainView;
   }

   @Override
   public String getElementPrefix() {
      return mElementPrefix;
   }

   @Override
   public void setElementPrefix(String elementPrefix) {
      this.mElementPrefix = elementPrefix;
   }

}
