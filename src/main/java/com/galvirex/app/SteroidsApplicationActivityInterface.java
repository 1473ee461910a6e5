/*
 * Operations an activity offers for showing the application view, a loading view and a splash
 * screen.
 */
package com.galvirex.app;

import android.view.View;

public interface SteroidsApplicationActivityInterface {

    public void setApplicationView(View applicationView);

    public void showSplashScreen();

    public void setLoadingView(View loadingView);

    public void hideSplashScreen();
}
