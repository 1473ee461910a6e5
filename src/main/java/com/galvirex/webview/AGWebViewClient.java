/*
 * Adapts Crosswalk resource callbacks to the shared AGWebViewClientBase. Load started, finished
 * and error callbacks are forwarded to the base's page handlers, and localhost requests are
 * answered from app resources instead of the network. The resource client is built in the
 * constructor and must be installed on the XWalkView by the caller through getResourceClient().
 */
package com.galvirex.webview;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.galvirex.android.application.AGAndroidApplication;
import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.AGWebViewClientBase;

import java.io.InputStream;

import org.apache.cordova.CordovaWebViewInterface;
import org.xwalk.core.XWalkView;

public class AGWebViewClient extends AGWebViewClientBase {
    private static final String TAG = AGWebViewClient.class.getName();
    private AGXWalkResourceClient mResourceClient;

    public AGWebViewClient(AGContextAwareInterface contextAware, CordovaWebViewInterface cordovaWebView, XWalkView xWalkView) {
        // The application context must be an AGAndroidApplication; otherwise this cast throws
        // ClassCastException.
        super(contextAware, ((AGAndroidApplication) contextAware.getApplicationContext()).getSteroidsApplication(), cordovaWebView);

        mResourceClient = new AGXWalkResourceClient(xWalkView) {
            @Override
            public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String urlString) {
                // A null response lets Crosswalk load the URL normally; that is the result for
                // non-localhost URLs and whenever an exception is caught.
                WebResourceResponse response = null;
                InputStream data = null;
                try {
                    Uri url = Uri.parse(urlString);

                    // Only localhost requests are intercepted.
                    if (isLocalhostRequest(url)){
                        data = getResource(url);
                        if (data != null) {
                            // TODO: switch to using XWalkWebResource.getRequestHeaders()
                            String mime = getContentType(url.getPath());
                            response = respondWith(data, mime);
                        } else {
                            String contentType = "text/plain";
                            Log.wtf(TAG,"No content for intercepted request, expected at least 404 Not Found: " + urlString);
                            // Returns a text/plain response with no body rather than null.
                            response = respondWith(null, contentType);
                        }
                    }

                } catch (Throwable thw) {
                    // Throwable is caught, so even errors from resource lookup end with a null
                    // response.
                    Log.wtf(TAG,"Exception trying to get resource for intercepted request: " + urlString, thw);
                }
                return response;
            }

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                super.onLoadFinished(view, url);
                // After Crosswalk's own handling, the outer client's page-finished logic runs; the
                // error and start callbacks below follow the same pattern.
                AGWebViewClient.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                super.onReceivedLoadError(view, errorCode, description, failingUrl);
                AGWebViewClient.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onLoadStarted(XWalkView view, String url) {
                super.onLoadStarted(view, url);
                // The third argument is passed as null.
                AGWebViewClient.this.onPageStarted(view, url, null);
            }

            private WebResourceResponse respondWith(InputStream data, String mime) {
                // Every response is declared UTF-8, whatever its MIME type.
                return new WebResourceResponse(mime, "UTF-8", data);
            }
        };
    }

    public AGXWalkResourceClient getResourceClient() {
        return mResourceClient;
    }
}
