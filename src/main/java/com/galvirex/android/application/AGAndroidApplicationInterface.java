/*
 * Contract between activities and the application object for sharing one Steroids application and
 * tracking the current activity; AGAndroidApplication implements it and leaves isLoadedFromAssets
 * and getAGWebViewFactory to subclasses.
 */
package com.galvirex.android.application;

import android.app.Activity;

import com.galvirex.app.SteroidsApplicationInterface;
import com.galvirex.webview.AGWebViewFactoryInterface;

public interface AGAndroidApplicationInterface {

    public boolean isLoadedFromAssets();

    public void loadSteroidsApplication();

    public SteroidsApplicationInterface getSteroidsApplication();

    public void setSteroidsApplication(SteroidsApplicationInterface mSteroidsApplication);

    public AGWebViewFactoryInterface getAGWebViewFactory();

    public Activity getCurrentActivity();

    public void setCurrentActivity(Activity activity);

    public void removeCurrentActivity(Activity activity);
}
