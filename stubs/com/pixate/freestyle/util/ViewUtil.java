/*
 * Stand-in for Pixate Freestyle's ViewUtil: a small working replacement written from this
 * project's callers. Keeps the style id, style classes (space separated) and inline style of each
 * view (weakly, so views can still be collected). Once the engine is started, changing one of them
 * restyles the view and its descendants (on the main thread). A null view is ignored.
 */
package com.pixate.freestyle.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pixate.freestyle.PixateFreestyle;
import com.pixate.freestyle.styling.PXStyleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewUtil {

    private static final Map<View, StyleInfo> STYLE_INFO =
            Collections.synchronizedMap(new WeakHashMap<View, StyleInfo>());

    private static final class StyleInfo {
        String id;
        String styleClass;
        String style;
    }

    private ViewUtil() {
    }

    public static void setStyleId(View view, String styleId) {
        if (view != null) {
            info(view).id = styleId;
            restyle(view);
        }
    }

    public static String getStyleId(View view) {
        StyleInfo info = STYLE_INFO.get(view);
        return info != null ? info.id : null;
    }

    public static void setStyleClass(View view, String styleClass) {
        if (view != null) {
            info(view).styleClass = styleClass;
            restyle(view);
        }
    }

    /** The classes as set (space separated), or null. */
    public static String getStyleClass(View view) {
        StyleInfo info = STYLE_INFO.get(view);
        return info != null ? info.styleClass : null;
    }

    /** The single class names of the view; empty if it has none. */
    public static List<String> getStyleClasses(View view) {
        List<String> classes = new ArrayList<String>();
        String styleClass = getStyleClass(view);
        if (styleClass != null) {
            for (String name : styleClass.trim().split("\\s+")) {
                if (name.length() > 0) {
                    classes.add(name);
                }
            }
        }
        return classes;
    }

    /** Sets the inline declarations ("color: red; background-color: #333"). */
    public static void setStyle(View view, String style) {
        if (view != null) {
            info(view).style = style;
            restyle(view);
        }
    }

    public static String getStyle(View view) {
        StyleInfo info = STYLE_INFO.get(view);
        return info != null ? info.style : null;
    }

    private static StyleInfo info(View view) {
        synchronized (STYLE_INFO) {
            StyleInfo info = STYLE_INFO.get(view);
            if (info == null) {
                info = new StyleInfo();
                STYLE_INFO.put(view, info);
            }
            return info;
        }
    }

    private static void restyle(final View view) {
        if (!PixateFreestyle.isInitialized()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PXStyleUtils.updateStyles(view, true);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PXStyleUtils.updateStyles(view, true);
                }
            });
        }
    }
}
