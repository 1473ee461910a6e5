/*
 * Downloads a URL into a file under the application's user files folder and reports progress,
 * completion or failure through the call context. The target is resolved and checked first. A new
 * client then takes credentials from the URL and is added to the group's shared pending list, so a
 * cancel-all request can reach it. The response handler removes that client from the list on
 * success or failure before answering.
 */
package com.galvirex.api.httpclient;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.httpclient.AGFileAsyncHttpResponseHandler;
import com.galvirex.httpclient.AGHttpClient;
import com.galvirex.json.AGJsonObject;
import com.galvirex.utils.AGFileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.Header;

public class DownloadFileApiHandler implements ApiHandler {

	private static final String PARAMETERS_FILENAME_WITH_PATH = "parameters.filenameWithPath";
	private static final String PARAMETERS_URL = "parameters.url";
	private static final String SIZE = "size";
	private static final String DOWNLOADED = "downloaded";
	
	private String TAG = DownloadFileApiHandler.class.getName();
	private HttpClientApiGroup mHttpClientApiGroup;
	private AGAndroidApplicationInterface mAGAndroidApplication;

	public DownloadFileApiHandler(AGAndroidApplicationInterface agAndroidApplication, HttpClientApiGroup httpClientApiGroup) {
		this.mAGAndroidApplication = agAndroidApplication;
		this.mHttpClientApiGroup = httpClientApiGroup;
	}

	@Override
	public void call(final CallContextInterface callContext) {
		String filenameWithPath = callContext.getMessage().getString(PARAMETERS_FILENAME_WITH_PATH);
		String url = callContext.getMessage().getString(PARAMETERS_URL);
		
		final File targetFile;
		try {
			// Path problems fail the call before any client is created or registered.
			targetFile = createValidTargetFile(filenameWithPath);
		} catch (IOException e) {
			callContext.fail("Could not create the file path: " + filenameWithPath + " reason: "+ e.getMessage());
			return;
		}
		
		// A new client per download, tracked so it can be cancelled
		final AGHttpClient httpClient = new AGHttpClient();
		
		try {
			// A malformed URL fails here, before the client is added to the pending list.
			httpClient.setBasicAuthFromUrl(url);
		} catch (URISyntaxException e) {
			callContext.fail("Invalid URL");
			return;
		}
		
		this.mHttpClientApiGroup.getPendingRequests().add(httpClient);
		
		httpClient.get(callContext.getAGContextAware().getApplicationContext(), url,
			new AGFileAsyncHttpResponseHandler(targetFile) {
				
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					// Each progress event sends one recurring message with both byte counts as
					// strings, for example size "2048" and downloaded "512".
					AGJsonObject parameters = new AGJsonObject();
					parameters.put(SIZE, String.valueOf(totalSize));
					parameters.put(DOWNLOADED, String.valueOf(bytesWritten));
					
					callContext.recurring(parameters);					
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					DownloadFileApiHandler.this.mHttpClientApiGroup.getPendingRequests().remove(httpClient);
					
					callContext.success();
				}
	
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, File file) {
					DownloadFileApiHandler.this.mHttpClientApiGroup.getPendingRequests().remove(httpClient);
					
					callContext.fail("Error trying to download the file. Details: " + error.getMessage());
					// The failure is reported to the caller first, and the base handler still runs
					// afterwards.
					super.onFailure(statusCode, headers, error, file);
				}
	
			}
		);
	}
	
	/**
	 * Resolves the name against the user files folder and rejects any target whose canonical path
	 * leaves it; otherwise it creates missing parent directories. Example: with user files at
	 * /data/u, "../x" canonicalizes to /data/x and is rejected.
	 */
	private File createValidTargetFile(String filenameWithPath) throws IOException {
		File userFiles = new File(mAGAndroidApplication.getSteroidsApplication().getApplicationDescription().getUserFiles().getFullPath());
		File targetFile = new File(userFiles, filenameWithPath);
		
		String basePath = userFiles.getCanonicalPath();
		// The trailing separator stops a sibling such as /data/uX from passing a prefix check
		// against /data/u.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (!targetFile.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Path is outside the user files folder");
		}
		
		AGFileUtils.createParentDirectory(targetFile);
		
		return targetFile;
	}

}
