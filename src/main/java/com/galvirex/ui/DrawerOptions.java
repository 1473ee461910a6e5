/*
 * Holds drawer configuration for a screen with a left and a right drawer: per-side web view id,
 * width and show-on-load flag, plus shared shadow, scrim color, layer width and open and close
 * gesture lists. update merges a config map over the current values, so an absent key, or a side
 * or options map that is null or empty, leaves the earlier value in place. When a side's id
 * changes, a per-side changed flag is raised and stays raised until a caller clears it through its
 * setter, which lets DrawerScreenView rebuild only the drawers whose content changed.
 */
package com.galvirex.ui;

import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DrawerOptions {

    private boolean mShowsShadow = true;
    /**
     * Widths start at 240 each; DrawerScreenView passes them through pixelsFromDIP before sizing
     * the containers, and overwrites both when the layer width is positive.
     */
    private int mLeftWidthOfDrawerInPixels = DEFAULT_DRAWER_SIZE;
    private int mRightWidthOfDrawerInPixels = DEFAULT_DRAWER_SIZE;
    /**
     * Kept as text; DrawerScreenView applies it only if Color.parseColor accepts it.
     */
    private String mScrimColor = "#99000000";
    /**
     * Arrays.asList gives fixed-size lists; update replaces them with fresh ArrayLists instead of
     * editing them, and the getters return the stored list itself.
     */
    private List<String> mCloseGestures = Arrays.asList("panbezelcenterview", "tapcenterview");
    private List<String> mOpenGestures = Arrays.asList("panbezelcenterview");
    /**
     * Zero means no layer; any positive value makes DrawerScreenView derive both drawer widths
     * from the screen width instead.
     */
    private int mWidthOfLayerInPixels = DEFAULT_LAYER_SIZE;
    private boolean mLeftShowOnAppLoad = false;
    private boolean mRightShowOnAppLoad = false;
    /**
     * Set by update when a side's id changes and cleared only through the setters, so several
     * updates can add up to one pending rebuild.
     */
    private boolean mLeftDrawerWebViewChanged = false;
    private boolean mRightDrawerWebViewChanged = false;
    /**
     * Empty until a config supplies an id; DrawerScreenView treats a blank id as no drawer for
     * that side.
     */
    private String mLeftWebViewId = "";
    private String mRightWebViewId = "";

    private static final String OPTIONS = "options";
    private static final String CLOSE_GESTURES = "closeGestures";
    private static final String OPEN_GESTURES = "openGestures";
    private static final String SHOW_SHADOW = "showShadow";
    private static final String SCRIM_COLOR = "scrimColor";
    private static final String WIDTH_OF_DRAWER_IN_PIXELS = "widthOfDrawerInPixels";
    private static final String WIDTH_OF_LAYER_IN_PIXELS = "widthOfLayerInPixels";
    private static final String SHOW_ON_APP_LOAD = "showOnAppLoad";

    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private static final String ID = "id";

    private static final String LOCATION = "location";

    private static final String TRUE = "true";

    private static final int DEFAULT_DRAWER_SIZE = 240;
    private static final int DEFAULT_LAYER_SIZE = 0;


    public DrawerOptions() {}


    /**
     * A null message is ignored; otherwise the object is converted to a map and merged by
     * update(Map).
     */
    public void update(AGJsonObject message) {
        if(message != null) {
            update(message.toMap());
        }
    }

    public boolean getShowsShadow() {
        return mShowsShadow;
    }

    // setDrawer and update if necessary
    public void update(Map drawersConfig) {
        // Expected shape is optional "left", "right" and "options" entries, each itself a Map; a
        // value of another type fails the cast with ClassCastException.
        if(drawersConfig != null) {
            Map left = (Map) drawersConfig.get(LEFT);
            if(left != null && left.size() > 0) {
                // A missing id falls back to the current id, so the flag is raised only when an id
                // is given and differs: current "" with id "menu" raises it, while "Menu" against
                // "menu" does not.
                String id = getString(left, ID, mLeftWebViewId);
                if(!mLeftWebViewId.equalsIgnoreCase(id)) {
                    mLeftDrawerWebViewChanged = true;
                }
                mLeftWebViewId = id;
                mLeftWidthOfDrawerInPixels = getInt(left, WIDTH_OF_DRAWER_IN_PIXELS, mLeftWidthOfDrawerInPixels);
                mLeftShowOnAppLoad = getBoolean(left, SHOW_ON_APP_LOAD, mLeftShowOnAppLoad);
            }

            Map right = (Map) drawersConfig.get(RIGHT);
            if(right != null && right.size() > 0) {
                String id = getString(right, ID, mRightWebViewId);
                if(!mRightWebViewId.equalsIgnoreCase(id)) {
                    mRightDrawerWebViewChanged = true;
                }
                mRightWebViewId = id;
                mRightWidthOfDrawerInPixels = getInt(right, WIDTH_OF_DRAWER_IN_PIXELS, mRightWidthOfDrawerInPixels);
                mRightShowOnAppLoad = getBoolean(right, SHOW_ON_APP_LOAD, mRightShowOnAppLoad);
            }

            // Options apply to both drawers; an options map lacking a key keeps that setting's
            // earlier value.
            Map options = (Map) drawersConfig.get(OPTIONS);
            if(options != null && options.size() > 0) {
                mShowsShadow = getBoolean(options, SHOW_SHADOW, mShowsShadow);
                mScrimColor = getString(options, SCRIM_COLOR, mScrimColor);
                mWidthOfLayerInPixels = getInt(options, WIDTH_OF_LAYER_IN_PIXELS, mWidthOfLayerInPixels);

                // Gesture names are stored lowercased
                mOpenGestures = toLowerCase(getList(options, OPEN_GESTURES, mOpenGestures));
                mCloseGestures = toLowerCase(getList(options, CLOSE_GESTURES, mCloseGestures));
            }
        }
    }

    /**
     * Builds a new list instead of editing in place, since the default lists from Arrays.asList
     * are fixed size; a null item would throw NullPointerException.
     */
    private List<String> toLowerCase(List<String> list) {
        List<String> newList = new ArrayList<String>(list.size());
        for (String item : list) {
            newList.add(item.toLowerCase());
        }
        return newList;
    }

    private List<String> getList(Map map, String property, List<String> defaultValue) {
        if(map.containsKey(property)) {
            // The value must be an org.json.JSONArray or the cast throws ClassCastException; a
            // present key replaces the whole list instead of merging with it.
            JSONArray jsonArray = (JSONArray) map.get(property);
            defaultValue = new AGJsonArray(jsonArray).toListOfString();
        }
        return defaultValue;
    }

    public List<String> getOpenGestures() {
        return mOpenGestures;
    }

    public List<String> getCloseGestures() {
        return mCloseGestures;
    }

    public boolean getLeftShowOnAppLoad() {
        return mLeftShowOnAppLoad;
    }

    public boolean getRightShowOnAppLoad() {
        return mRightShowOnAppLoad;
    }



    private int getInt(Map map, String property, int defaultValue) {
        if(map.containsKey(property)) {
            try {
                // Parses the value's text, so 300 or "300" both give 300; text such as "240px", or
                // a null value, raises an exception that is swallowed, keeping the previous value.
                defaultValue = new Integer(map.get(property).toString());
            } catch(Exception e) {
                // we will use the default
            }
        }

        return defaultValue;
    }

    private String getString(Map options, String property, String defaultValue) {
        if(options.containsKey(property)) {
            // Any value is turned into its text, so a number 5 becomes "5"; a key mapped to null
            // throws NullPointerException here.
            defaultValue = options.get(property).toString();
        }

        return defaultValue;
    }

    private boolean getBoolean(Map options, String property, boolean defaultValue) {
        if(options.containsKey(property)) {
            // Only text equal to "true" ignoring case gives true; any other present value, such as
            // "yes" or 1, sets false instead of keeping the default.
            defaultValue = (options.containsKey(property) && TRUE.equalsIgnoreCase(options.get(property).toString()));
        }

        return defaultValue;
    }

    public String getScrimColor() {
        return mScrimColor;
    }

    public int getLeftWidthOfDrawerInPixels() {
        return mLeftWidthOfDrawerInPixels;
    }

    public int getRightWidthOfDrawerInPixels() {
        return mRightWidthOfDrawerInPixels;
    }

    public int getWidthOfLayerInPixels() {
        return mWidthOfLayerInPixels;
    }

    /**
     * Used by DrawerScreenView to overwrite the width derived from the layer width; later updates
     * without a width key keep this value.
     */
    public void setRightWidthOfDrawerInPixels(int rightWidthOfDrawerInPixels) {
        this.mRightWidthOfDrawerInPixels = rightWidthOfDrawerInPixels;
    }

    public void setLeftWidthOfDrawerInPixels(int leftWidthOfDrawerInPixels) {
        this.mLeftWidthOfDrawerInPixels = leftWidthOfDrawerInPixels;
    }

    public boolean isLeftDrawerWebViewChanged() {
        return mLeftDrawerWebViewChanged;
    }

    public boolean isRightDrawerWebViewChanged() {
        return mRightDrawerWebViewChanged;
    }

    /**
     * Callers reset the flag after rebuilding the drawer, so a later update raises it again only
     * on a new id.
     */
    public void setLeftDrawerWebViewChanged(boolean leftDrawerWebViewChanged) {
        this.mLeftDrawerWebViewChanged = leftDrawerWebViewChanged;
    }

    public void setRightDrawerWebViewChanged(boolean rightDrawerWebViewChanged) {
        this.mRightDrawerWebViewChanged = rightDrawerWebViewChanged;
    }

    public String getLeftWebViewId() {
        return mLeftWebViewId;
    }

    public String getRightWebViewId() {
        return mRightWebViewId;
    }

}
