/*
 * Sets Crosswalk preferences once at startup and lazily builds a single web view factory. When the
 * parent loads the app, it binds the Steroids API through SteroidsApiBinder.
 */
package com.galvirex.runtime.standalone.chromium;

import android.content.pm.ApplicationInfo;

import com.galvirex.api.binder.SteroidsApiBinder;
import com.galvirex.standalone.StandaloneApplication;
import com.galvirex.webview.AGWebViewFactory;
import com.galvirex.webview.AGWebViewFactoryInterface;

import org.xwalk.core.XWalkPreferences;

/**
 * Standalone application that runs on the Crosswalk (Chromium) runtime.
 */
public class StandaloneChromiumApplication extends StandaloneApplication {
    private AGWebViewFactoryInterface mAGWebViewFactory;
    protected SteroidsApiBinder mSteroidsApiBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        setupCrosswalk();
    }

    private void setupCrosswalk() {
        XWalkPreferences.setValue("animatable-xwalk-view", true);
        // Remote debugging follows the manifest's debuggable flag, so it is on only for debuggable
        // builds.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        XWalkPreferences.setValue("remote-debugging", debuggable);
    }

    @Override
    public AGWebViewFactoryInterface getAGWebViewFactory() {
        // Created on first request; the same instance is returned afterwards.
        if (mAGWebViewFactory == null) {
            mAGWebViewFactory = new AGWebViewFactory(this);
        }
        return mAGWebViewFactory;
    }

    @Override
    protected void bindSteroidsApi() {
        // Called from StandaloneApplication.loadSteroidsApplication after the inherited load; each
        // call replaces the binder with a new one.
        mSteroidsApiBinder = new SteroidsApiBinder(this);
        mSteroidsApiBinder.bindAll();
    }
}
