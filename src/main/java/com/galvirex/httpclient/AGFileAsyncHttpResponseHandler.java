package com.galvirex.httpclient;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * Our own handler over the library's file download handler, beside AGJsonHttpResponseHandler;
 * a failed download leaves no partial target file behind.
 */
public abstract class AGFileAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {

    public AGFileAsyncHttpResponseHandler(File file) {
        super(file);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        deleteTargetFile();
    }
}
