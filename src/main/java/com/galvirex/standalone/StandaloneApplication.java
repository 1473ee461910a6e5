/*
 * Base for builds that load the app from bundled assets. After the inherited load it adds an
 * API-binding step, which subclasses must supply.
 */
package com.galvirex.standalone;

import com.galvirex.android.application.AGAndroidApplication;

public abstract class StandaloneApplication extends AGAndroidApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void loadSteroidsApplication() {
        super.loadSteroidsApplication();

        bindSteroidsApi();
    }

    @Override
    public boolean isLoadedFromAssets() {
        return true;
    }

    protected abstract void bindSteroidsApi();
}
