package com.galvirex.httpclient;

import com.galvirex.json.AGJsonObject;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Our own handler, that provides AGJsonObject instead of JSONObject
 */
public class AGJsonHttpResponseHandler extends JsonHttpResponseHandler {


    /**
     * Overridden library callbacks convert to AGJsonObject and forward to the overloads below, so
     * subclasses override those instead.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        this.onSuccess(statusCode, headers, AGJsonObject.asAGJsonObject(response));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
        // The error body may be null when the failure carried no JSON; the conversion receives it
        // as is.
        this.onFailure(statusCode, headers, e, AGJsonObject.asAGJsonObject(response));
    }

    /**
     * Called when a request succeeds with a JSON response and status code
     *
     * @param statusCode   Http status code
     * @param headers      HTTP Response headers
     * @param json         AGJSON response object
     */
    public void onSuccess(int statusCode, Header[] headers, AGJsonObject json) {}

    /**
     * Called when a request fails and AGJSON object has been retrieved
     *
     * @param statusCode   status code of response
     * @param headers      HTTP response headers
     * @param throwable    Error instance of exception
     * @param json         AGJSON object
     */
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, AGJsonObject json) { }

}
