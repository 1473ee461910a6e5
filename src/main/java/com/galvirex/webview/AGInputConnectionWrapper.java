/*
 * Wraps a view's InputConnection so that pressing the soft keyboard's Go, Next or Done key fires a
 * global keyboard_actionButtonPressed event with the action code and the owning web view's
 * context. The action then still goes on to the wrapped connection.
 */
package com.galvirex.webview;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;

import java.lang.ref.WeakReference;

class AGInputConnectionWrapper extends InputConnectionWrapper {
    private static final String WEBVIEW = "webview";
    private static final String ACTION = "action";
    
    /**
     * Held weakly so that the wrapper does not keep a destroyed web view from being collected; the
     * event then carries only the action.
     */
    private final WeakReference<AGWebViewBase> mAGWebViewBaseWeakReference;

    public AGInputConnectionWrapper(InputConnection target, AGWebViewBase agWebViewBase) {
        // Passing false makes the wrapper non-mutable, so its target cannot be swapped later.
        super(target, false);
        mAGWebViewBaseWeakReference = new WeakReference<>(agWebViewBase);
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        switch (actionCode) {
        case EditorInfo.IME_ACTION_GO:
        case EditorInfo.IME_ACTION_NEXT:
        case EditorInfo.IME_ACTION_DONE:
            fireActionButtonEvent(actionCode);
            break;
        }
        
        // Other action codes, such as Search or Send, fire nothing but still reach the target.
        return super.performEditorAction(actionCode);
    }

    protected void fireActionButtonEvent(int action) {
        AGJsonObject params = new AGJsonObject();
        if (mAGWebViewBaseWeakReference.get() != null) {
            params.put(WEBVIEW, mAGWebViewBaseWeakReference.get().getWebViewContext());
        }
        params.put(ACTION, action);
        EventService.getInstance().fireEvent("keyboard_actionButtonPressed", params);
    }
}
