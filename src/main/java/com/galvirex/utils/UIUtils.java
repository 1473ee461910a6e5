/*
 * Converts sizes between density-independent pixels and physical pixels using the display metrics
 * of the context given to the constructor, and offers shared LinearLayout params that make a child
 * fill the remaining width or height.
 */
package com.galvirex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class UIUtils {
    private Context mContext;

    public static final LinearLayout.LayoutParams FLEX_WIDTH = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
    public static final LinearLayout.LayoutParams FLEX_HEIGHT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

    public UIUtils(Context context){
        mContext = context;
    }

    // From DIP to Pixels
    public int pixelsFromDIP(float size) {
        Resources r = mContext.getResources();
        // The cast truncates toward zero, e.g. 10.5 dip at density 1.5 gives 15.75, then 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, r.getDisplayMetrics());
    }

    public float pixelsToDIP(int pixelSize){
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // The float result is rounded up, e.g. 100 px at density 3 gives 33.3, then 34.
        return (float) Math.ceil(pixelSize / metrics.density);
    }
}
