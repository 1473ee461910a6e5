/*
 * Groups the two download handlers and owns the list of in-flight HTTP clients they share. Each
 * download adds and removes its own client, while cancel-all iterates over the list, cancels each
 * client and clears it.
 */
package com.galvirex.api.httpclient;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiGroupBase;
import com.galvirex.httpclient.AGHttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * API Group for HTTP client calls; keeps track of the pending download requests.
 */
public class HttpClientApiGroup extends ApiGroupBase {
	private String TAG = HttpClientApiGroup.class.getName();
	
	protected DownloadFileApiHandler downloadFile;
	protected CancelAllDownloadsApiHandler cancelAllDownloads;
	
	private List<AGHttpClient> mPendingRequests = new ArrayList<AGHttpClient>();

	public HttpClientApiGroup(AGAndroidApplicationInterface agAndroidApplication) {
		downloadFile = new DownloadFileApiHandler(agAndroidApplication, this);
		cancelAllDownloads = new CancelAllDownloadsApiHandler(this);
	}

	/**
	 * Hands out the live list itself, so callers change shared state directly; cancel-all locks on
	 * this object.
	 */
	public List<AGHttpClient> getPendingRequests() {
		return mPendingRequests;
	}
}
