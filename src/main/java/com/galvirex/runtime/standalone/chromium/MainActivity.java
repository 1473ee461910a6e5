/*
 * Launch activity that flags the shared BuildProperties as running on the Chromium runtime, then
 * runs the standard standalone activity setup.
 */
package com.galvirex.runtime.standalone.chromium;

import android.os.Bundle;

import com.galvirex.standalone.StandaloneApplicationActivity;
import com.galvirex.utils.BuildProperties;

/**
 * Main activity that marks the build as running on the Chromium runtime.
 */
public class MainActivity extends StandaloneApplicationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the parent's creation already sees the flag.
        BuildProperties.getInstance().setIsChromiumRuntime(true);
        super.onCreate(savedInstanceState);
    }
}
