/*
 * Cancels every tracked download client and empties the shared pending list, holding that list's
 * monitor across the loop and the clear so both see the same contents; then reports success, also
 * when nothing was pending.
 */
package com.galvirex.api.httpclient;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.httpclient.AGHttpClient;

public class CancelAllDownloadsApiHandler implements ApiHandler {

	private HttpClientApiGroup mHttpClientApiGroup;
	
	public CancelAllDownloadsApiHandler(HttpClientApiGroup httpClientApiGroup) {
		this.mHttpClientApiGroup = httpClientApiGroup;
	}

	@Override
	public void call(CallContextInterface callContext) {
		synchronized (mHttpClientApiGroup.getPendingRequests()) {
			for (AGHttpClient httpClient : mHttpClientApiGroup.getPendingRequests()) {
				httpClient.cancelRequests(callContext.getAGContextAware().getApplicationContext(), true);
			}
			mHttpClientApiGroup.getPendingRequests().clear();
		}
		
		callContext.success();
	}

}
