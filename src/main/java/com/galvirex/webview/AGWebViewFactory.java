/*
 * Builds Crosswalk web views for the app. Each call creates a CordovaFacade tied to the Steroids
 * application, constructs an AGWebView with it, starts loading the URL, and only then links the
 * facade back to the view. The application context must implement AGAndroidApplicationInterface
 * and return a SteroidsApplication, or the casts throw.
 */
package com.galvirex.webview;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.CordovaFacade;
import com.galvirex.app.SteroidsApplication;
import com.galvirex.app.SteroidsApplicationInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

import org.apache.cordova.CordovaWebView;

public class AGWebViewFactory implements AGWebViewFactoryInterface {

    private final AGContextAwareInterface mAGContextAware;

    public AGWebViewFactory(AGContextAwareInterface agContextAwareInterface){
        mAGContextAware = agContextAwareInterface;
    }

    @Override
    public AGWebViewInterface createWebView(String url) {
        CordovaFacade cordovaFacade = new CordovaFacade(mAGContextAware, (SteroidsApplication) getSteroidsApplication());
        AGWebViewInterface webView = new AGWebView(mAGContextAware, cordovaFacade);
        webView.loadUrl(url);
        // The facade learns of its web view only after loading has started; the cast requires the
        // view to be a CordovaWebView.
        cordovaFacade.setCordovaWebView((CordovaWebView) webView);
        return webView;
    }

    private SteroidsApplicationInterface getSteroidsApplication() {
        return getAGAndroidApplication().getSteroidsApplication();
    }

    private AGAndroidApplicationInterface getAGAndroidApplication() {
        return (AGAndroidApplicationInterface) mAGContextAware.getApplicationContext();
    }
}
