/*
 * Styles a tab bar item from CSS-like rule sets. updateStyle casts the first context's styleable
 * to a TabItem, restyles its icon drawable and then its title text colors. Text colors are rebuilt
 * as a ColorStateList in which states from the rules come before the states already on the
 * TextView. The icon drawable is either built fresh or merged with the states its current drawable
 * already has. The item's top and bottom marker views are exposed as virtual children so they can
 * be styled separately.
 */
package com.galvirex.ui.tab;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvirex.ui.titlebar.ButtonStyleAdapterBase;
import com.pixate.freestyle.styling.PXRuleSet;
import com.pixate.freestyle.styling.adapters.PXImageViewStyleAdapter;
import com.pixate.freestyle.styling.stylers.PXStylerContext;
import com.pixate.freestyle.util.PXColorUtil;
import com.pixate.freestyle.util.PXDrawableUtil;
import com.pixate.freestyle.util.PXLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TabItemStyleAdapter extends ButtonStyleAdapterBase {

   private static String TAG = TabItemStyleAdapter.class.getSimpleName();
   /**
    * Rule property read from each context when building the title's text colors.
    */
   private static String COLOR_PROPERTY = "color";

   @Override
   public String getElementName(Object object) {
      return "tab-bar-item";
   }

   /**
    * Source of the icon's current drawable, whose states are merged with the new rules; overriding
    * it changes what counts as existing state.
    */
   protected Drawable getViewDrawable(ImageView view) {
      return view.getDrawable();
   }


   /**
    * Adapter handed to PXDrawableUtil when the icon drawable is built or merged.
    */
   protected PXImageViewStyleAdapter getAdapter() {
      return PXImageViewStyleAdapter.getInstance();
   }

   @Override
   public boolean updateStyle(List<PXRuleSet> ruleSets,
           List<PXStylerContext> contexts) {
      boolean result = false;

      // Only the first context's styleable is read, and the cast throws if it is not a TabItem;
      // when validation fails nothing is touched and false is returned.
      if (validateStyleUpdateParameters(ruleSets, contexts)) {
         TabItem tabItemView = (TabItem) contexts.get(0).getStyleable();

         ImageView tabIcon = tabItemView.getTabIcon();

         // The icon is styled before the text, and each step reads the rules on its own.
         updateStyleTabIcon(ruleSets, contexts, tabIcon);

         updateStyleTextView(ruleSets, contexts, tabItemView);

         result = true;
      }
      return result;
   }

   /**
    * Tries to get the colors currently on the TextView
    *
    * @param textView The textView on which color to extract
    * @return A mapping of currently set states and their associated colors
    */
   private Map<int[], Integer> getExistingColorStates(TextView textView) {

      // LinkedHashMap keeps the spec order of the ColorStateList; int[] keys compare by identity,
      // so equal specs are never merged.
      Map<int[], Integer> existingState = new LinkedHashMap<int[], Integer>();

      ColorStateList existingColorStates = textView.getTextColors();
      if (existingColorStates != null) {
         try {

            // ColorStateList offers no getter for its specs, so its private fields are read by
            // reflection; any failure is logged and the returned map stays empty.
            Field stateSpec = existingColorStates.getClass().getDeclaredField(
                    "mStateSpecs");
            stateSpec.setAccessible(true);
            int[][] states = (int[][]) stateSpec.get(existingColorStates);

            Field colorSpec = existingColorStates.getClass().getDeclaredField(
                    "mColors");
            colorSpec.setAccessible(true);
            int[] colors = (int[]) colorSpec.get(existingColorStates);

            // Pairs are recorded only when both arrays exist and have equal length; otherwise the
            // result is empty.
            if (states != null && colors != null
                    && states.length == colors.length) {
               for (int i = 0; i < states.length; i++) {
                  existingState.put(states[i], colors[i]);
               }
            }
         }
         catch (Exception e) {
            PXLog.e(TAG, e, "Error getting the state set");
         }
      }
      return existingState;
   }

   private void updateStyleTextView(List<PXRuleSet> ruleSets,
           List<PXStylerContext> contexts, TabItem mTabBarItemView) {

      TextView tabTextView = getTextView(contexts.get(0).getStyleable());
      Map<int[], Integer> existingState = getExistingColorStates(tabTextView);

      // Colors collected here are copied ahead of existingState, and ColorStateList uses the first
      // spec that matches, so rule colors win over existing ones.
      Map<int[], Integer> newState = new LinkedHashMap<int[], Integer>();

      Integer defaultColor = null;
      int[] defaultState = null;
      // Indexes contexts by ruleSets.size(), so contexts must be at least as long as ruleSets; a
      // context whose color is not a Number is skipped.
      for (int i = 0; i < ruleSets.size(); i++) {
         PXStylerContext context = contexts.get(i);
         Object propertyValue = context.getPropertyValue(COLOR_PROPERTY);
         if (propertyValue instanceof Number) {
            String activeStateName = context.getActiveStateName();
            // A rule with no pseudo-state is treated as the default state.
            if (activeStateName == null) {
               activeStateName = "default";
            }

            int stateValue = PXColorUtil.getStateValue(activeStateName);
            int color = ((Number) propertyValue).intValue();
            // The default color is remembered for the final fallback spec and, the first time
            // only, stored under a state_activated key. Example: rules default=red then
            // activated=blue first give newState {[activated]: red}; the activated branch then
            // swaps that entry for {[activated]: blue}, while defaultColor stays red.
            if (stateValue == android.R.attr.color) {
               defaultColor = color;
               if (defaultState == null) {
                  defaultState = new int[] {
                     android.R.attr.state_activated
                  };
                  newState.put(defaultState, color);
               }
            }
            else if (stateValue == android.R.attr.state_activated) {
               // When a default entry exists it is replaced by a fresh key holding this color
               // rather than adding a second activated entry.
               if (defaultState != null) {
                  newState.remove(defaultState);
                  defaultState = new int[] {
                     android.R.attr.state_activated
                  };
                  newState.put(defaultState, color);
               }
               else {
                  newState.put(new int[] {
                     stateValue
                  }, color);
               }
            }
            else {
               newState.put(new int[] {
                  stateValue
               }, color);
            }
         }
      }

      // Sized for both maps; copying new entries before existing ones sets their match priority.
      int[][] states = new int[newState.size() + existingState.size()][];
      int[] colors = new int[states.length];
      int index = 0;
      for (int[] state : newState.keySet()) {
         states[index] = state;
         colors[index] = newState.get(state);
         index++;
      }

      for (int[] state : existingState.keySet()) {
         states[index] = state;
         colors[index] = existingState.get(state);
         index++;
      }

      // defaultColor is set only after an entry was added to newState, so states is non-empty
      // here. If the last spec is empty (it matches every state) or holds only the color
      // attribute, it takes the default color.
      if (defaultColor != null) {
         int[] lastState = states[states.length - 1];
         if (lastState.length == 0 || (lastState.length == 1 && lastState[0] == android.R.attr.color)) {
            colors[colors.length - 1] = defaultColor;
         }
      }

      ColorStateList colorStateList = new ColorStateList(states, colors);

      tabTextView.setTextColor(colorStateList);
   }

   private void updateStyleTabIcon(List<PXRuleSet> ruleSets,
           List<PXStylerContext> contexts, ImageView tabIcon) {
      Drawable newImage;
      // Existing states come from the icon's current drawable. With none, a new state list is
      // built from the rules alone; otherwise the rules are merged over those states and the icon
      // is made clickable.
      Map<int[], Drawable> existingStates = PXDrawableUtil.getExistingStates(getViewDrawable(tabIcon));
      if (existingStates == null || existingStates.isEmpty()) {
         newImage = PXDrawableUtil.createNewStateListDrawable(getAdapter(), ruleSets,
                 contexts);
      } else {
         tabIcon.setClickable(true);
         newImage = PXDrawableUtil.createDrawable(getAdapter(), existingStates,
                 ruleSets, contexts);
      }
      // newImage is built in both branches but installed only when some context supplies a
      // background image, so rules without images leave the current icon in place.
      if (hasDrawable(ruleSets, contexts)) {
         tabIcon.setImageDrawable(newImage);
      }
   }

   /**
    * Returns true at the first context, in ruleSets order, that uses an image or a color-only fill
    * and yields a non-null background image.
    */
   private boolean hasDrawable(List<PXRuleSet> ruleSets, List<PXStylerContext> contexts) {
      boolean hasDrawable = false;
      for (int i = 0; i < ruleSets.size(); i++) {
         PXStylerContext context = contexts.get(i);
         context.getActiveStateName();
         Drawable drawable = context.usesImage() || context.usesColorOnly() ? context.getBackgroundImage() : null;
         if (drawable != null) {
            hasDrawable = true;
            break;
         }
      }
      return hasDrawable;
   }

   @Override
   protected List<Object> getVirtualChildren(Object styleable) {
      TabItem tabBarItem = (TabItem) styleable;
      // Inherited virtual children come first, then one wrapping the bottom marker and one
      // wrapping the top marker.
      List<Object> parentVirtuals = super.getVirtualChildren(styleable);

      List<Object> virtuals = new ArrayList<Object>(parentVirtuals.size() + 2);
      virtuals.addAll(parentVirtuals);
      virtuals.add(new VirtualTabBarItemBottomMarker(tabBarItem.getBottomMarker()));
      virtuals.add(new VirtualTabBarItemTopMarker(tabBarItem.getTopMarker()));
      return virtuals;
   }

   @Override
   protected TextView getTextView(Object styleable) {
      TabItem tabItem = (TabItem) styleable;
      return tabItem.getTitle();
   }


}
