// Working replacement for the Cordova fork's dialogs Notification plugin: written from this
// project's callers (the "Notification" feature of config.xml, ViewStack's alert-displayed
// listener, DismissAlertApiHandler, and the app's own alert API through showAlert).
package org.apache.cordova.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows alerts on the current activity. Its action alert(message, title, buttonLabel) shows one
 * button and is answered with OK (no message) when the button is pressed or the alert is
 * cancelled. The last alert shown (by the action or by showAlert) is kept statically with its title and
 * its button listeners until it is answered or dismissed; the alert-displayed listeners run on the
 * UI thread after each alert is shown. At most three buttons are shown (an AlertDialog has three
 * button slots: the first label goes to the positive, the second to the negative, the third to
 * the neutral button); further labels are ignored.
 */
public class Notification extends CordovaPlugin {
    private static final String TAG = "Notification";
    private static final String ACTION_ALERT = "alert";
    private static final String DEFAULT_BUTTON_LABEL = "OK";
    private static final int MAX_BUTTONS = 3;
    /**
     * Index given to OnButtonPressedListener when the alert is cancelled (back key) instead of
     * answered with a button.
     */
    public static final int CANCELLED = -1;

    /**
     * Receives the answer to an alert shown with showAlert.
     */
    public interface OnButtonPressedListener {
        /**
         * @param buttonIndex 0-based index of the pressed button in the labels given to showAlert,
         *                    or CANCELLED.
         */
        void onButtonPressed(int buttonIndex);
    }

    private static final Object LOCK = new Object();
    private static AlertDialog sLastAlert;
    private static String sLastAlertTitle;
    private static List<DialogInterface.OnClickListener> sLastAlertButtonListeners = Collections.emptyList();
    private static final List<Runnable> sOnAlertDisplayedListeners = new CopyOnWriteArrayList<Runnable>();

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (ACTION_ALERT.equals(action)) {
            String message = args.optString(0, "");
            String title = args.optString(1, "Alert");
            String buttonLabel = args.optString(2, DEFAULT_BUTTON_LABEL);
            showAlertForCall(title, message, Collections.singletonList(buttonLabel), callbackContext,
                    new OnButtonPressedListener() {
                        @Override
                        public void onButtonPressed(int buttonIndex) {
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                        }
                    });
            return true;
        }
        return false;
    }

    private void showAlertForCall(String title, String message, List<String> labels, CallbackContext callbackContext,
                                     OnButtonPressedListener listener) {
        Activity activity = cordova != null ? cordova.getActivity() : null;
        if (activity == null) {
            callbackContext.error("No activity to show the alert on");
            return;
        }
        showAlert(activity, title, message, labels, listener);
    }

    /**
     * Shows an alert on the activity (on its UI thread) and records it as the last alert
     * displayed, then runs the alert-displayed listeners. The listener is called once: with the
     * 0-based index of the button pressed (or passed to DismissAlertApiHandler's listener), or
     * with CANCELLED when the alert is cancelled. Null or empty labels give one "OK" button; only
     * the first three labels are used.
     */
    public static void showAlert(final Activity activity, final String title, final String message,
                                 final List<String> buttonLabels, final OnButtonPressedListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("An activity is needed to show an alert");
        }
        final List<String> labels = new ArrayList<String>();
        if (buttonLabels != null) {
            labels.addAll(buttonLabels);
        }
        if (labels.isEmpty()) {
            labels.add(DEFAULT_BUTTON_LABEL);
        }
        if (labels.size() > MAX_BUTTONS) {
            Log.w(TAG, "An alert shows at most " + MAX_BUTTONS + " buttons; ignoring " + labels.subList(MAX_BUTTONS, labels.size()));
            labels.subList(MAX_BUTTONS, labels.size()).clear();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    Log.w(TAG, "Not showing alert '" + title + "' on a finishing activity");
                    if (listener != null) {
                        listener.onButtonPressed(CANCELLED);
                    }
                    return;
                }
                show(activity, title, message, labels, listener);
            }
        });
    }

    private static void show(Activity activity, String title, String message, List<String> labels,
                             final OnButtonPressedListener listener) {
        final AtomicBoolean answered = new AtomicBoolean(false);
        final AlertDialog[] dialogHolder = new AlertDialog[1];

        List<DialogInterface.OnClickListener> buttonListeners = new ArrayList<DialogInterface.OnClickListener>();
        for (int i = 0; i < labels.size(); i++) {
            final int buttonIndex = i;
            buttonListeners.add(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The index is this button's own; "which" differs between the dialog (button
                    // slot constants) and DismissAlertApiHandler (the list index).
                    answer(dialogHolder[0], answered, listener, buttonIndex);
                }
            });
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(labels.get(0), buttonListeners.get(0));
        if (labels.size() > 1) {
            builder.setNegativeButton(labels.get(1), buttonListeners.get(1));
        }
        if (labels.size() > 2) {
            builder.setNeutralButton(labels.get(2), buttonListeners.get(2));
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(dialogHolder[0], answered, listener, CANCELLED);
            }
        });

        final AlertDialog dialog = builder.create();
        dialogHolder[0] = dialog;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                forget(dialog);
            }
        });

        synchronized (LOCK) {
            sLastAlert = dialog;
            sLastAlertTitle = title;
            sLastAlertButtonListeners = Collections.unmodifiableList(buttonListeners);
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            Log.e(TAG, "Alert '" + title + "' could not be shown", e);
            forget(dialog);
            answer(dialog, answered, listener, CANCELLED);
            return;
        }

        for (Runnable displayedListener : sOnAlertDisplayedListeners) {
            try {
                displayedListener.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "Alert-displayed listener failed", e);
            }
        }
    }

    private static void answer(AlertDialog dialog, AtomicBoolean answered, OnButtonPressedListener listener, int buttonIndex) {
        forget(dialog);
        if (answered.compareAndSet(false, true) && listener != null) {
            listener.onButtonPressed(buttonIndex);
        }
    }

    /**
     * Clears the record of the last alert if it is this one.
     */
    private static void forget(AlertDialog dialog) {
        synchronized (LOCK) {
            if (sLastAlert == dialog) {
                sLastAlert = null;
                sLastAlertTitle = null;
                sLastAlertButtonListeners = Collections.emptyList();
            }
        }
    }

    /**
     * The alert shown last, while it is still unanswered; null otherwise.
     */
    public static AlertDialog getLastAlertDisplayed() {
        synchronized (LOCK) {
            return sLastAlert;
        }
    }

    /**
     * The title of the alert returned by getLastAlertDisplayed; null when there is none.
     */
    public static String getLastAlertTitleDisplayed() {
        synchronized (LOCK) {
            return sLastAlertTitle;
        }
    }

    /**
     * The button listeners of the last alert, in button-label order (index i answers the i-th
     * label); empty when there is no alert. Calling one answers the alert with that button.
     */
    public static List<DialogInterface.OnClickListener> getLastAlertDisplayedButtonListeners() {
        synchronized (LOCK) {
            return sLastAlertButtonListeners;
        }
    }

    /**
     * Adds a listener run on the UI thread after each alert is shown.
     */
    public static void addOnAlertDisplayedListener(Runnable listener) {
        if (listener != null) {
            sOnAlertDisplayedListeners.add(listener);
        }
    }
}
