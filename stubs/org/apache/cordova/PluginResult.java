// Working replacement for the Cordova fork's PluginResult: written from this project's callers
// (AGCordovaWebView.sendPluginResult, the plugin manager, CallbackContext and the plugins).
package org.apache.cordova;

import org.json.JSONObject;

/**
 * The outcome of a plugin call: a status, an optional message kept as JSON text, and whether the
 * callback stays registered for further results.
 */
public class PluginResult {

    /**
     * Statuses in the order of their numeric codes: NO_RESULT is 0, OK is 1, the others are
     * errors.
     */
    public enum Status {
        NO_RESULT("No result"),
        OK("OK"),
        CLASS_NOT_FOUND_EXCEPTION("Class not found"),
        ILLEGAL_ACCESS_EXCEPTION("Illegal access"),
        INSTANTIATION_EXCEPTION("Instantiation error"),
        MALFORMED_URL_EXCEPTION("Malformed url"),
        IO_EXCEPTION("IO error"),
        INVALID_ACTION("Invalid action"),
        JSON_EXCEPTION("JSON error"),
        ERROR("Error");

        private final String mDescription;

        Status(String description) {
            mDescription = description;
        }

        public int getCode() {
            return ordinal();
        }

        public String getDescription() {
            return mDescription;
        }
    }

    private final Status mStatus;
    /**
     * JSON text of the message, or null when the result carries no message.
     */
    private final String mEncodedMessage;
    private boolean mKeepCallback = false;

    /**
     * A result whose message is the status description, except NO_RESULT and OK which carry none.
     */
    public PluginResult(Status status) {
        this(status == Status.NO_RESULT || status == Status.OK || status == null ? null : JSONObject.quote(status.getDescription()), status);
    }

    public PluginResult(Status status, String message) {
        this(message == null ? "null" : JSONObject.quote(message), status);
    }

    /**
     * The common constructor; encodedMessage is already JSON text (or null for none).
     */
    private PluginResult(String encodedMessage, Status status) {
        mStatus = status == null ? Status.ERROR : status;
        mEncodedMessage = encodedMessage;
    }

    public void setKeepCallback(boolean keepCallback) {
        mKeepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return mKeepCallback;
    }

    /**
     * The numeric status code (ordinal of the Status).
     */
    public int getStatus() {
        return mStatus.getCode();
    }

    public Status getStatusEnum() {
        return mStatus;
    }

    /**
     * True for OK and NO_RESULT, the statuses the page treats as success.
     */
    public boolean isSuccess() {
        return mStatus == Status.OK || mStatus == Status.NO_RESULT;
    }

    /**
     * The message as JSON text, or null when there is none.
     */
    public String getMessage() {
        return mEncodedMessage;
    }
}
