package com.galvirex.webview;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.xwalk.core.XWalkView;

/**
 * Crosswalk view that reports the soft keyboard's editor actions through AGInputConnectionWrapper,
 * and whose timers pause only through pauseTimersForReal, since pauseTimers is global to the
 * engine and would stop every other web view too.
 */
public class XWalkViewWithEventsSupport extends XWalkView {
    private final AGWebViewBase mAGWebViewBase;

    public XWalkViewWithEventsSupport(Context context, Activity activity, AGWebViewBase agWebViewBase) {
        super(context, activity);
        mAGWebViewBase = agWebViewBase;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        return inputConnection == null ? null : new AGInputConnectionWrapper(inputConnection, mAGWebViewBase);
    }

    @Override
    public void pauseTimers() {
        // no code: the engine pauses its timers only through pauseTimersForReal
    }

    public void pauseTimersForReal() {
        super.pauseTimers();
    }
}
