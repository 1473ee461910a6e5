/*
 * Crosswalk-backed web view. The constructor creates an XWalkViewWithEventsSupport, installs the
 * resource and UI clients and the user-agent script, adds the view to the base layout, and
 * registers two script bridges, the app API bridge and Cordova's native bridge. Navigation,
 * history, cookies, timers and script execution are delegated to the Crosswalk view. destroy()
 * nulls the view and client fields, and the methods that check them then do nothing or log an
 * error.
 */
package com.galvirex.webview;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.galvirex.api.Dispatcher;
import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.cordova.AGCordovaWebView;
import com.galvirex.utils.BuildProperties;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.ExposedJsApi;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.internal.XWalkCookieManager;

public class AGWebView extends AGCordovaWebView {
    private XWalkViewWithEventsSupport mWebView;
    private AGWebViewClient mAGWebViewClient;

    private XWalkCookieManager mCookieManager;

    public AGWebView(AGContextAwareInterface agContextAware, CordovaInterface cordovaInterface) {
        super(agContextAware, cordovaInterface);

        // The order is required: configure, addWebView and both attach calls all use mWebView, so
        // createWebView has to run first.
        createWebView();
        configure();

        addWebView(mWebView);

        attachSteroidsApi();
        attachCordovaApi();

        XWalkCookieManager cm = new XWalkCookieManager();

        cm.setCookie("https://api.sample-host.example/images", "name=valuexyz");
    }

    @Override
    public String getCookie(String url) {
        // Reads and writes both go through one manager that is created on first use.
        return getCookieManager().getCookie(url);
    }

    @Override
    public void setCookie(String url, String value) {
        getCookieManager().setCookie(url, value);
    }

    private XWalkCookieManager getCookieManager() {
        if (mCookieManager == null) {
            // this will always return the same instance
            mCookieManager = new XWalkCookieManager();
        }
        return mCookieManager;
    }

    @Override
    public ImageView createSnapShot() {
        System.gc();
        ImageView returnValue;
        // The snapshot is sized to the wrapper's current width and height, not to the
        // TextureView's.
        View wrapper = getWrapper();
        TextureView textureView = getTextureView(mWebView);

        // When no TextureView is found, an empty ImageView is returned rather than null, so
        // callers always get a view.
        if (textureView != null) {
            // get bitmap and set to imageview
            Bitmap bitmap = textureView.getBitmap(wrapper.getWidth(), wrapper.getHeight());
            returnValue = new ImageView(getContext());
            returnValue.setImageBitmap(bitmap);
        } else {
            Log.e("AGWebView","createSnapShot() -> Could not find the TextureView .. " +
                    "returning an empty ImageView !!!");
            returnValue = new ImageView(getContext());
        }
        return returnValue;
    }

    /**
     * Depth-first search that returns the first TextureView in child order, or null. E.g. for
     * children [FrameLayout containing a TextureView, TextureView], the nested one is returned
     * because the first child's subtree is searched before the next sibling.
     */
    private TextureView getTextureView(ViewGroup webView) {
        TextureView returnValue = null;

        for (int i=0; i < webView.getChildCount(); i++) {
            View child = webView.getChildAt(i);

            if (child instanceof TextureView) {
                returnValue = (TextureView) child;
                break;
            } else if (child instanceof ViewGroup) {
                returnValue = getTextureView((ViewGroup)child);
                if (returnValue != null) break;
            }
        }

        return returnValue;
    }

    @Override
    public void destroy() {
        // super.destroy removes the child views and drops the context and bridge before the
        // Crosswalk view itself is hidden and destroyed.
        super.destroy();
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.onDestroy();
        }
        // The other methods test these null fields to detect that the view has been destroyed.
        mWebView = null;
        mAGWebViewClient = null;
    }

    @Override
    protected void attachSteroidsApi() {
        mWebViewBridge = new AGWebViewBridge(mAGContextAware, this, Dispatcher.getInstance());
        // Pages reach the app API through the global name FreshAndroidAPIBridge.
        mWebView.addJavascriptInterface(mWebViewBridge, "FreshAndroidAPIBridge");
    }

    public void attachCordovaApi(){
        // The parent sets up the plugin manager and message queue first, and the Cordova bridge is
        // built from them.
        super.configureCordovaApi();
        ExposedJsApi cordovaBridge = new AGCordovaBridge(pluginManager, mCordovaJsMessageQueue);
        mWebView.addJavascriptInterface(cordovaBridge, "_cordovaNative");

    }

    private void createWebView() {
        // Built with the application context plus the current activity.
        mWebView = new XWalkViewWithEventsSupport(mAGContextAware.getApplicationContext(), mAGContextAware.getCurrentActivity(), this );
    }

    private void configure() {
        mAGWebViewClient = new AGWebViewClient(mAGContextAware, this, mWebView);
        // Crosswalk load events go through this resource client into AGWebViewClient's page
        // callbacks.
        mWebView.setResourceClient(mAGWebViewClient.getResourceClient());

        AGXWalkUIClient uiClient = new AGXWalkUIClient(mWebView);
        mWebView.setUIClient(uiClient);

        setupCustomUserAgent();
    }

    private void setupCustomUserAgent(){

        // The name comes from the build properties and is appended after a space to the page's
        // original navigator.userAgent.
        String userAgent = BuildProperties.getInstance().getUserAgentName();

        // Appends the custom user agent name to navigator.userAgent by overriding its getter in the page
        String customUserAgentScript = String.format("(function(){"+
            "try{" +
                " var originalUserAgent = navigator.userAgent;" +
                " navigator.__defineGetter__('userAgent', function(){" +
                " return originalUserAgent + ' %s';" +
                " });" +
            " } catch(e){" +
                "  console.log('error trying to set custom value on navigator.userAgent property - error: ' + e);" +
            " }" +
            "})();",
            userAgent
        );

        // Posted through executeJavascript while the constructor is running. If there is no
        // activity yet, the script is dropped without notice.
        executeJavascript(customUserAgentScript);
    }

    @Override
    public void executeJavascript(final String javascript) {
        // Nothing runs without an activity. mWebView is checked again on the UI thread because
        // destroy may null it between posting and running.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView == null) {
                        Log.d(TAG, "Not invoking evaluateJavascript() for a killed WebView");
                    } else {
                        // The script's result value is ignored.
                        mWebView.evaluateJavascript(javascript,
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        // no code
                                    }
                                });
                    }
                }
            });
        }

    }

    @Override
    public void loadUrl(String url) {
        if(mWebView != null && mAGWebViewClient != null) {
            // When the client has an Android-prefixed file for the URL, the rewritten URL is both
            // loaded and recorded.
            if (mAGWebViewClient.hasFileWithAndroidPrefix(url)) {
                url = mAGWebViewClient.getUrlWithAndroidPrefix(url);
            }
            mWebView.load(url, null);
            // Only the first URL ever loaded is kept as the start URL.
            setLoadedUrl(url);
        }
        else{
            Log.e(TAG,"This AGWebView has been destroyed already :-( .. you can;t use it anymore !");
        }
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        if (mWebView != null) {
            mWebView.setNetworkAvailable(networkUp);
        }
    }

    @Override
    public boolean startOfHistory() {
        // False once destroyed; true only at index 0 of the navigation history.
        return mWebView != null && mWebView.getNavigationHistory().getCurrentIndex() == 0;
    }

    @Override
    public String getUrl() {
        if(mWebView == null) {
            return THIS_WEB_VIEW_HAS_BEEN_REMOVED;
        }
        // A null, empty or whitespace-only URL is reported as about:blank, and a destroyed view
        // reports a fixed message string.
        return mWebView.getUrl() != null && mWebView.getUrl().trim().length() > 0 ? mWebView.getUrl() : ABOUT_BLANK;
    }

    public void goBack() {
        if(mWebView!=null)
        {
            // Moves back exactly one history entry.
            mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
        }

    }

    @Override
    public void clearCache(boolean b) {
        mWebView.clearCache(b);
    }

    @Override
    public void clearHistory() {
       // The history is cleared on the UI thread, posted from the calling thread.
       getActivity().runOnUiThread(new Runnable() {
           @Override
           public void run() {
               mWebView.getNavigationHistory().clear();
           }
       });
    }

    public boolean canGoBack() {
        return mWebView.getNavigationHistory().canGoBack();
    }

    @Override
    public boolean backHistory() {
        boolean result = false;

        // Returns true only when there was an entry to go back to and one step back was issued.
        if (canGoBack()) {
            goBack();
            result = true;
        }

        return result;
    }

    @Override
    protected void pauseTimers() {
        // Calls are skipped once the view is destroyed; the same holds for resumeTimers and reload
        // below.
        if (mWebView != null) mWebView.pauseTimersForReal();
    }

    @Override
    protected void resumeTimers() {
        if (mWebView != null) mWebView.resumeTimers();
    }

    @Override
    public void reload() {
        if (mWebView != null) mWebView.reload(XWalkViewWithEventsSupport.RELOAD_NORMAL);
    }
}
