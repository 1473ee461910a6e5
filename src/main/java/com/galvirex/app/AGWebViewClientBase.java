/*
 * Serves local files to a Cordova-based web view and relays page-lifecycle events to it.
 * getResource tries an .android.-suffixed variant of a path before the plain path. Each is looked
 * up in user files, then bundled application files, then Cordova files, and a generated 404 page
 * is the last resort. When a page starts loading, the page callbacks reset the
 * native-to-JavaScript queue and the plugins. When it finishes, they run the configured start-up
 * script and define window.AG_* globals, or request an exit on about:blank.
 */
package com.galvirex.app;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.galvirex.utils.BuildProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.cordova.CordovaWebViewInterface;
import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AGWebViewClientBase {

    private static final String LOCALHOST = "localhost";

    private static final String HTTP = "http";

	/**
	 * A request ending in this path is rerouted to the merged script; see
	 * ensureCordovaMergedIsUsed.
	 */
	public static final String CORDOVA_JS = "/cordova.js";

	public static final String MERGED_JS = "_merged.js";

	private static final String ANDROID_FILE_SUFFIX = ".android.";

	private static final String AUDIO_3GA = "3ga";

	private static final String JS = "js";

	private static final String TEXT_JAVASCRIPT = "text/javascript";

	protected static final String ENCODING = "UTF-8";

	private String TAG = AGWebViewClientBase.class.getName();

	private static final String AUDIO_3GPP = "audio/3gpp";

	private static final String DEFAULT_MIME_TYPE = "text/html";

	protected AGContextAwareInterface mContextAware;

	protected SteroidsApplicationInterface mSteroidsApplication;

	/**
	 * Receives every lifecycle message and script this class produces.
	 */
	protected CordovaWebViewInterface mCordovaWebView;

	public AGWebViewClientBase(AGContextAwareInterface contextAwareInterface,
			SteroidsApplicationInterface steroidsApplication,
			CordovaWebViewInterface cordovaWebView) {

		this.mContextAware = contextAwareInterface;
		this.mSteroidsApplication = steroidsApplication;
		this.mCordovaWebView = cordovaWebView;
	}

	/**
	 * Returns the first stream found in priority order: user files, then application files, then
	 * Cordova files, or null when none has the path. Because user files come first, a downloaded
	 * file shadows a bundled one with the same path.
	 */
	private InputStream retrieveLocalFile(String path) {
		InputStream data = null;

		if (null == data) {
			data = getUserFile(path);
		}
		// try getting a file from pre-installed app files
		// under {applicationFilesRoot}
		if (data == null) {
			data = getSteroidsFile(path);
		}

		// try getting a file from pre-installed cordova files from assets
		if (data == null) {
			data = getCordovaFile(path);
		}

		return data;
	}

	/**
	 * Returns null instead of throwing when the asset cannot be opened, which is how callers
	 * detect that it is absent.
	 */
	private InputStream getAssetFile(String path) {
		AssetManager assetManager = getAssesManager();

		InputStream data = null;
		try {
			data = assetManager.open(path);
		} catch (IOException e) {
		}
		return data;
	}

	/**
	 * Checks whether the request is an http request to localhost.
	 */
	public boolean isLocalhostRequest(Uri uri) {
		// Scheme and host must both be present, because a null from either getter makes equals
		// throw. The comparison is exact, so "HTTP" or "LocalHost" does not match.
		return uri.getScheme().equals(HTTP)
				&& uri.getHost().equals(LOCALHOST);
	}

	private InputStream getCordovaFile(String wantedPath) {
		// ie. cordova/{cordovaJs.filename}
		String cordovaFilePath = getApplicationDescription().getCordovaDir()
				+ wantedPath;

		InputStream data = getAssetFile(cordovaFilePath);

		// ie. {applicationFilesRoot}/cordova
		if (data == null) {
			data = getStorageFile(getApplicationDescription()
					.getCordovaFullPath(), wantedPath);
		}
		return data;
	}

	private InputStream getSteroidsFile(String wantedPath) {
		// ie. appContents/{wantedPathRelativeToRoot}
		String steroidsFilePath = getApplicationDescription()
				.getSteroidsApplicationRelativePath() + wantedPath;

		InputStream data = getAssetFile(steroidsFilePath);

		// ie. {applicationFilesRoot}/
		if (data == null) {
			data = getStorageFile(getApplicationDescription()
					.getApplicationFullPath(), wantedPath);
		}
		return data;
	}

	private InputStream getStorageFile(String basePath, String wantedPath) {
		return getStorageFile(new File(basePath, wantedPath));
	}

	/**
	 * Only regular files are opened; a missing path or a directory yields null, and the caller
	 * then tries the next location.
	 */
	private InputStream getStorageFile(File file) {
		FileInputStream data = null;
		if (file.isFile()) {
			try {
				data = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				throw new RuntimeException(
						"File exists but IS NOT FOUND! #thisshouldneverhappen", e);
			}

		}

		return data;
	}

	private InputStream getUserFile(String wantedPath) {
		// A new UserFiles is built for each lookup from the application context, which must be an
		// Application instance or the cast fails.
		UserFiles userFiles = new UserFiles(
				(Application) mContextAware.getApplicationContext());
		FileInputStream data = null;
		try {
			String userFilePath = userFiles.getFullPath() + wantedPath;
			data = new FileInputStream(userFilePath);
		} catch (IOException e) {
		}

		return data;
	}

	private ApplicationDescription getApplicationDescription() {
		return mSteroidsApplication.getApplicationDescription();
	}

	/**
	 * Returns the resource as an InputStream. First attempts to fetch the file
	 * with an <code>.android.</code> -prefix (ie. index.android.html). Next
	 * fetches the file without the prefix.
	 * 
	 * Each path is searched from several locations:
	 * 
	 * 1. User files: {userFilesRoot}{path}
	 * 2. Pre-installed Steroids application files from assets, then from
	 * storage: {applicationFilesRoot}/{path}
	 * 3. Cordova files from assets: cordova/{filename}, then from storage
	 * 
	 * If not found in any of the above, a generated 404 Not Found page is
	 * returned.
	 */
	public InputStream getResource(Uri uri) {
		// Example: "/app//index.html" becomes "/app/index.html"; it is first looked up as
		// "/app/index.android.html" and only then as itself.
		String originalPath = normalize(uri.getPath());

		/* Route the require cordova.js → cordova_merged.js */
		originalPath = ensureCordovaMergedIsUsed(originalPath);

		String pathWithAndroidPrefix = getUrlWithAndroidPrefix(originalPath);

		InputStream data = retrieveLocalFile(pathWithAndroidPrefix);

		if (data == null) {
			data = retrieveLocalFile(originalPath);
		}

		if (data == null) {
			// The 404 page is also a stream, so callers get content unless encoding it fails.
			data = retrieveErrorPageForNotFound(originalPath);
		}
		return data;
	}

	private String ensureCordovaMergedIsUsed(String url) {
		// Example: "/lib/cordova.js" loses its extension and becomes "/lib/cordova_merged.js"; any
		// other path is returned unchanged.
		if(url.endsWith(CORDOVA_JS))
		{
			return FilenameUtils.removeExtension(url) + MERGED_JS;
		}
		else
		{
			return url;
		}
	}

	private InputStream retrieveErrorPageForNotFound(String originalPath) {
		InputStream stream;
		// The requested path is HTML-escaped before it is echoed into the page.
		String s = "<html><head>" +
					"<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'>" +
				"</head><body>" +
					"<h1>404 Not Found</h1>" +
					TextUtils.htmlEncode(originalPath) + " was not found." +
				"</body></html>";
		try
		{
			stream = IOUtils.toInputStream(s, ENCODING);
		} 
		catch (IOException e)
		{
			Log.wtf(TAG,"Invalid encoding for our own internal 404 Not Found error page? #thisshouldnothappen");
			// Returning null here makes getResource return null as well.
			stream = null;
		}

		return stream;
	}

	/**
	 * Maps a path to a MIME type by its extension. "3ga" and "js" are fixed overrides, other
	 * extensions go to the platform table, and unknown ones fall back to text/html; a null path
	 * yields null.
	 */
	public String getContentType(String filePath) {
		String mimetype;

		if (filePath != null) {
			String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);

			if (AUDIO_3GA.equals(extension)) {
				mimetype = AUDIO_3GPP;
			} else if(JS.equals(extension))
			{
				mimetype = TEXT_JAVASCRIPT;
			}
			else {
				mimetype = MimeTypeMap.getSingleton()
						.getMimeTypeFromExtension(extension);

				if (null == mimetype) {
					mimetype = DEFAULT_MIME_TYPE;
				}
			}
		} else {
			mimetype = null;
		}

		return mimetype;
	}

	private AssetManager getAssesManager() {
		return mContextAware.getApplicationContext().getAssets();
	}

	/**
	 * Checks the suffixed variant through the same lookup as getResource and closes any stream it
	 * opens; failing that, it tests the suffixed path as a plain filesystem path. The path is used
	 * without the double-slash cleanup or the cordova.js rerouting that getResource applies.
	 */
	public boolean hasFileWithAndroidPrefix(String url) {
		Uri uri = Uri.parse(url);
		String filePath = uri.getPath();
		String pathWithAndroidPrefix = getUrlWithAndroidPrefix(filePath);

		InputStream data = retrieveLocalFile(pathWithAndroidPrefix);
		boolean found;
		if (data != null) {
			try {
				data.close();
			} catch (IOException e) {
			}
			found = true;
		} else {
			File file = new File(pathWithAndroidPrefix);
			found = file.exists();
		}

		return found;
	}

	/**
	 * Example: "/index.html" becomes "/index.android.html", and a path without an extension such
	 * as "/about" becomes "/about.android.".
	 */
	public String getUrlWithAndroidPrefix(String url) {
		return FilenameUtils.removeExtension(url)
				+ ANDROID_FILE_SUFFIX + FilenameUtils.getExtension(url);
	}

	/**
	 * Posts the error details as a JSON object only while a page load is in progress, so errors
	 * after onPageFinished are not reported.
	 */
	protected void onReceivedError(final View webView, final int errorCode, final String description, final String failingUrl) {
		if(isCurrentlyLoading) {
	        LOG.d(TAG, "CordovaWebViewClient.onReceivedError: Error code=%s Description=%s URL=%s", errorCode, description, failingUrl);

	        // Handle error
	        JSONObject data = new JSONObject();
	        try {
	            data.put("errorCode", errorCode);
	            data.put("description", description);
	            data.put("url", failingUrl);
	        } catch (JSONException e) {
				e.printStackTrace();
	        }
	        mCordovaWebView.postMessage("onReceivedError", data);
		}
	}

	public void onPageStarted(View webView, String url, Bitmap favicon) {
		isCurrentlyLoading = true;
	        LOG.d(TAG, "onPageStarted(" + url + ")");

	        // Flush the message queue
	        if (mCordovaWebView.getNativeToJsMessageQueue() != null) {
	        	mCordovaWebView.getNativeToJsMessageQueue().reset();
	        }

	        // Broadcast message that page has started loading
	        mCordovaWebView.postMessage("onPageStarted", url);

	        // Notify all plugins of the navigation, so they can clean up if necessary.
	        if (mCordovaWebView.getPluginManager() != null) {
	        	mCordovaWebView.getPluginManager().onReset();
	        }
	        mCordovaWebView.onPageStarted();
	}

	/**
	 * True from onPageStarted until the matching onPageFinished; it also gates onReceivedError.
	 */
	protected boolean isCurrentlyLoading;

	public void onPageFinished(View webview, String url) {
		// Don't continue if page did not finish loading, i.e., stopLoading() was called
		if (!isCurrentlyLoading) {
			return;
		}

		isCurrentlyLoading = false;
	    LOG.d(TAG, "onPageFinished(" + url + ")");

	    mCordovaWebView.postMessage("onPageFinished", url);

	    /* Stop the spinner after a delay if the web view is still invisible */
	    if (mCordovaWebView.getVisibility() == View.INVISIBLE) {

	        // A background thread waits 2000 ms without blocking the UI, then posts the stop
	        // message on the UI thread; an interrupt skips the message.
	        Thread t = new Thread(new Runnable() {
	            public void run() {
	                try {
	                    Thread.sleep(2000);
	                    mContextAware.getCurrentActivity().runOnUiThread(new Runnable() {
	                        public void run() {
	                        	mCordovaWebView.postMessage("spinner", "stop");
	                        }
	                    });
	                } catch (InterruptedException e) {
	                }
	            }
	        });
	        t.start();
	    }


	    // A blank page posts an exit request and skips the start-up script and the globals.
	    if (url.equals("about:blank")) {
	    	Log.d(TAG, "Tried to load a page with 'about:blank' -> exiting the app :-(");
	        mCordovaWebView.postMessage("exit", null);
	    }
	    else {
	    	// The configured initial script runs before the AG_ globals are defined and before the
	    	// web view is told that the page finished.
	    	executeInitialJsString();

	    	setAgGlobalConstants();

	    	mCordovaWebView.onPageFinished();
	    }
	}

	private void setAgGlobalConstants() {
		String clientVersion = BuildProperties.getInstance().getVersionName();
		String startUpUrl = getStartUpUrl();

		String js = "(function (){";

		js += "  window.AG_CLIENT_VERSION='" + clientVersion + "';";

		js += "  window.AG_APP_STARTUP_URL='" + startUpUrl + "';";

		// The UDID and UUID globals both carry the same web view identifier.
		js += "  window.AG_WEBVIEW_UDID='" + mCordovaWebView.getWebViewUuid() + "';";

		js += "  window.AG_WEBVIEW_UUID='" + mCordovaWebView.getWebViewUuid() + "'; ";

		// The scanner URL global is set only when a start-up URL exists.
		if(startUpUrl != null) {
			js += " window.AG_STEROIDS_SCANNER_URL='" + startUpUrl + "'; ";
		}

		js += " })(); ";

		mCordovaWebView.executeJavascript(js);
	}

	private String getStartUpUrl() {
		return mSteroidsApplication.getApplicationDescription().getStartUpUrl();
	}

	private void executeInitialJsString() {
		String initialJsString = mSteroidsApplication.getApplicationDescription().getInitialEvalJsString();
		// Null, empty or whitespace-only scripts are skipped.
		if(initialJsString != null && initialJsString.trim().length() > 0) {
			Log.d(TAG, "Executing the Initial Js String!");

			mCordovaWebView.executeJavascript(initialJsString);
		}
	}

    private String normalize(String path) {
        // Collapses doubled slashes, e.g. "/a//b" becomes "/a/b"; the pattern is a regular
        // expression but contains no special characters.
        return path.replaceAll("//", "/");
    }

}
