/*
 * Process-wide holder for build and runtime settings. getInstance lazily creates one shared
 * instance under a class lock. Debug flag, version code 1 and version name "1.0" are fixed, while
 * the app mode and the Chromium-runtime flag are set at runtime and feed the user-agent name.
 */
package com.galvirex.utils;

import android.os.Build;

public class BuildProperties {

    private static BuildProperties sInstance;

    private boolean mIsChromiumRuntime = false;
    /**
     * Defaults to STAND_ALONE until setAppMode is called.
     */
    private AppModeEnum mAppMode = AppModeEnum.STAND_ALONE;

    public static BuildProperties getInstance() {

        // The lock makes threads calling at the same time for the first time get the same
        // instance.
        synchronized (BuildProperties.class) {
            if (sInstance == null) {
                sInstance = new BuildProperties();
            }
        }

        return sInstance;
    }

    public static boolean isInEmulator() {
        // Matches Build.PRODUCT against four exact product names; any other value, null included,
        // gives false.
        if ("google_sdk".equals( Build.PRODUCT ) || "sdk".equals( Build.PRODUCT ) || "sdk_x86".equals( Build.PRODUCT ) || "vbox86p".equals( Build.PRODUCT )) {
            return true;
        }
        return false;
    }
    
    public boolean isChromiumRuntime() {
        return mIsChromiumRuntime;
    }

    public void setIsChromiumRuntime(boolean isChromiumRuntime) {
        mIsChromiumRuntime = isChromiumRuntime;
    }

    public boolean isDebugBuild() {
        return false;
    }

    public int getVersionCode() {
        return 1;
    }

    public String getVersionName() {
        return "1.0";
    }

    /**
     * For example "Android GalviRexSteroids/1.0 StandAlonePackage" in the default mode.
     */
    public String getUserAgentName() {
        return String.format("Android GalviRexSteroids/%s %s", getVersionName(), getAppMode());
    }

    public AppModeEnum getAppMode() {
        return mAppMode;
    }

    public void setAppMode(AppModeEnum appMode) {
        mAppMode = appMode;
    }
}
