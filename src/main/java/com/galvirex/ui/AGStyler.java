/*
 * Static facade over Pixate Freestyle. init starts the library and registers the default and
 * app-specific style adapters. After that, views can be tagged with CSS ids, classes or inline
 * styles, and stylesheets can be loaded from text or streams. Adapter classes are loaded by name
 * through reflection, so a missing class is logged and skipped rather than stopping startup.
 * updateStyle reapplies styles to an object.
 */
package com.galvirex.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.pixate.freestyle.PixateFreestyle;
import com.pixate.freestyle.styling.PXStyleUtils;
import com.pixate.freestyle.styling.PXStylesheet;
import com.pixate.freestyle.styling.adapters.PXStyleAdapter;
import com.pixate.freestyle.util.IOUtil;
import com.pixate.freestyle.util.PXLog;
import com.pixate.freestyle.util.ViewUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AGStyler {

    private static final String TAG = AGStyler.class.getName();

    /**
     * The defaults are initialised first; then each custom adapter is registered under the fully
     * qualified name of the view class it styles.
     */
    public static void initStyleAdapters() {
        PXStyleAdapter.initDefaultStyleAdapters();
        //Register custom stylers here
        loadStyler("com.galvirex.ui.titlebar.TitleBarView", "com.galvirex.ui.titlebar.TitleBarStyleAdapter");
        loadStyler("com.galvirex.ui.tab.TabBar", "com.galvirex.ui.tab.TabBarStyleAdapter");
        loadStyler("com.galvirex.ui.tab.TabItem", "com.galvirex.ui.tab.TabItemStyleAdapter");
        loadStyler("com.galvirex.ui.tab.VirtualTabBarDivider", "com.galvirex.ui.tab.VirtualTabBarDividerAdapter");
        loadStyler("com.galvirex.ui.tab.VirtualTabBarItemBottomMarker", "com.galvirex.ui.tab.VirtualTabBarItemBottomMarkerAdapter");
        loadStyler("com.galvirex.ui.tab.VirtualTabBarItemTopMarker", "com.galvirex.ui.tab.VirtualTabBarItemTopMarkerAdapter");
        loadStyler("com.galvirex.ui.titlebar.VirtualBackIcon", "com.galvirex.ui.titlebar.VirtualBackIconAdapter");
        loadStyler("com.galvirex.ui.titlebar.TitleBarButtonBase", "com.galvirex.ui.titlebar.TitleBarButtonBySideStyleAdapter");
        loadStyler("com.galvirex.ui.titlebar.TitleBarButtonBase", "com.galvirex.ui.titlebar.TitleBarButtonStyleAdapter");
        loadStyler("com.galvirex.ui.titlebar.BackButton", "com.galvirex.ui.titlebar.BackButtonStyleAdapter");
        loadStyler("com.galvirex.ui.TitleTextView", "com.galvirex.ui.TitleTextViewStyleAdapter");
    }

    /**
     * The adapter class needs an accessible no-argument constructor because Class.newInstance is
     * used. Only class-not-found, instantiation and access failures are caught and logged.
     */
    private static void loadStyler(String className, String stylerAdapaterClass) {
        try {
            Class<?> clazz = Class.forName(stylerAdapaterClass);
            PXStyleAdapter pxStyleAdapter = (PXStyleAdapter) clazz.newInstance();
            PXStyleAdapter.registerStyleAdapter(className, pxStyleAdapter);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Could not load styler Adapater Class : "+ stylerAdapaterClass, e);
        } catch (InstantiationException e) {
            Log.e(TAG, "Could not instantiate styler Adapater Class : "+ stylerAdapaterClass, e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Could not instantiate styler Adapater Class : "+ stylerAdapaterClass, e);
        }
    }

    /**
     * The library is initialised before any adapters are registered, and this must run before the
     * other styling calls.
     */
    public static void init(Context context) {
        PixateFreestyle.init(context);
        initStyleAdapters();
    }

    public static void setStyleId(View view, String cssId) {
        ViewUtil.setStyleId(view, cssId);
    }

    public static void setStyleClass(View view, String cssClass) {
        ViewUtil.setStyleClass(view, cssClass);
    }

    public static String getStyleClass(View view) {
        return ViewUtil.getStyleClass(view);
    }

    public static void setStyle(View view, String cssStr) {
        ViewUtil.setStyle(view, cssStr);
    }
    /**
     * Loads the style sheet from an {@link InputStream}.
     *
     * @param inputStream
     *            {@link InputStream} containing the style sheet contents
     * @param filePath
     *            path of the file being loaded
     */
    public static void loadStyleSheet(InputStream inputStream, String filePath) {
        // An IOException is logged with the file path and not rethrown, so the caller is not told
        // that the load failed.
        try {
            String contents = IOUtil.read(inputStream);
            loadStyleSheet(contents, filePath);
        } catch (IOException e) {
            PXLog.e(TAG, "Error reading stylesheet from " + filePath, e);
        }
    }

    /**
     * Loads the style sheet.
     *
     * @param contents
     *            contents of the styles
     * @param filePath
     *            path of the file being loaded
     */
    public static void loadStyleSheet(String contents, String filePath) {
        // Parses the sheet with APPLICATION origin. Parse errors are collected on the sheet and
        // logged rather than thrown. A null sheet skips the error logging, but the debug log of
        // the contents still runs.
        PXStylesheet stylesheet = PXStylesheet.getStyleSheetFromSource(contents,
                PXStylesheet.PXStyleSheetOrigin.APPLICATION, filePath);

        if (stylesheet != null) {
            logErrors(stylesheet.getErrors());
        }
        Log.d(TAG, "native css loaded: " + contents);
    }

    /**
     * Prints nothing unless PXLog logging is on, so parse errors stay silent when it is off.
     */
    private static void logErrors(List<String> errors) {
        if (!PXLog.isLogging() || errors == null) {
            return;
        }

        for (String e : errors) {
            PXLog.e(TAG, e);
        }
    }

    public static void updateStyle(Object styleable) {
        PXStyleUtils.updateStyles(styleable, true);
    }
}
