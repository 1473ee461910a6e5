/*
 * Unchecked wrapper used throughout the JSON helpers, so callers need not catch JSONException.
 */
package com.galvirex.json;

import org.json.JSONException;

public class AGJsonObjectException extends RuntimeException{

    public AGJsonObjectException(JSONException jsonException) {
        super(jsonException);
    }

    public AGJsonObjectException(String s) {
        super(s);
    }
}
