/*
 * Android application object that keeps track of its activities and creates one shared Steroids
 * application for them. Activities register on a stack, and the top one counts as current.
 * loadSteroidsApplication builds that shared object only while none exists, filling in an
 * application description before handing it over. openFileInput first tries the app's private
 * files. If that fails, it tries each candidate path from that description, checking the current
 * activity's assets before the file system. That fallback therefore needs both a loaded Steroids
 * application and a registered activity.
 */
package com.galvirex.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.ApplicationDescription;
import com.galvirex.app.SteroidsApplication;
import com.galvirex.app.SteroidsApplicationInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Stack;

public abstract class AGAndroidApplication extends Application  implements AGAndroidApplicationInterface, AGContextAwareInterface {

    private static final String TAG = AGAndroidApplication.class.getName();
    /**
     * Activities in the order they first registered; the top one is the current activity, and each
     * activity appears at most once.
     */
    private Stack<Activity> mActivities;

    public AGAndroidApplication() {
        mActivities = new Stack<Activity>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private SteroidsApplicationInterface mSteroidsApplication;

    @Override
    public SteroidsApplicationInterface getSteroidsApplication() {
        return mSteroidsApplication;
    }

    @Override
    public void setSteroidsApplication(SteroidsApplicationInterface steroidsApplication) {
        mSteroidsApplication = steroidsApplication;
    }

    @Override
    public void loadSteroidsApplication() {
        // Guard so that repeated calls, one per activity onCreate, reuse the same instance until
        // an activity's onDestroy sets it back to null.
        if (getSteroidsApplication() == null) {
            setSteroidsApplication(new SteroidsApplication(this));
            ApplicationDescription applicationDescription = new ApplicationDescription(this, isLoadedFromAssets());

            // Legacy JSON is loaded before the GalviRex JSON, and both before initializeWith, so
            // the description is complete when handed over.
            applicationDescription.loadLegacyJsonFromAssets();
            applicationDescription.loadGalviRexJson();
            getSteroidsApplication().initializeWith(applicationDescription);
            // The web view factory is set after initializeWith and before finishInitialization, so
            // it is in place when initialization completes.
            getSteroidsApplication().setAGWebViewFactory(getAGWebViewFactory());
            getSteroidsApplication().finishInitialization(this);
        }
    }

    /*
        Falls back to the APK assets and the file system when the private file is not found.
    */
    @Override
    public FileInputStream openFileInput(String filePath) throws FileNotFoundException {
        FileInputStream retValue = null;

        try {
            // Any exception is swallowed, so a missing private file falls through to the asset and
            // file system lookups instead of failing here.
            retValue = super.openFileInput(filePath);
        } catch (Exception e) { }

        if (retValue == null) {
            retValue = loadFileFromAssetsOrSteroidsApp(filePath);
        }
        if (retValue == null) {
            throw new FileNotFoundException("Could not find: " + filePath);
        }
        return retValue;

    }

    private FileInputStream loadFileFromAssetsOrSteroidsApp(String filePath) {
        FileInputStream stream;
        // Reads the loaded Steroids application's description, so this fallback only works once
        // loadSteroidsApplication has run.
        ApplicationDescription applicationDescription = getSteroidsApplication().getApplicationDescription();
        List<String> filePaths = applicationDescription.getPossibleFilePaths(filePath);

        // Candidates are tried in the order the description returns them, and the first one that
        // opens wins; an empty list yields null.
        for (String path : filePaths) {
            stream = loadFileInputStream(path);
            if (stream != null) {
                return stream;
            }
        }

        return null;
    }

    private FileInputStream loadFileInputStream(String path) {
        // For the same path, an asset takes precedence over a file on disk.
        FileInputStream fileInputStream = tryAssetsOpenFd(path);

        if (fileInputStream == null) {
            fileInputStream = tryFileSystem(path);
        }

        return fileInputStream;
    }

    protected FileInputStream tryFileSystem(String path) {
        File file = new File(path);
        // Returns null when the file is absent or cannot be opened, so the caller can move on to
        // the next candidate.
        if (file.exists()) {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) { }
        }
        return null;
    }

    protected FileInputStream tryAssetsOpenFd(String path) {
        FileInputStream stream = null;
        // Uses the top activity's asset manager, so an activity must already be registered through
        // setCurrentActivity.
        AssetManager assetManager = getCurrentActivity().getAssets();
        try {
            AssetFileDescriptor assetFileDescriptor = assetManager.openFd(path);
            stream = assetFileDescriptor.createInputStream();
        } catch (IOException e) {}

        return stream;

    }

    @Override
    public Activity getCurrentActivity() {
        Activity activity;
        // Checked first because peek on an empty Stack throws EmptyStackException.
        if (mActivities.isEmpty()) {
            Log.d(TAG, "Stack of mActivities is empty, getCurrentActivity() == null");
            activity = null;
        } else {
            activity = mActivities.peek();
        }
        return activity;
    }

    @Override
    public void setCurrentActivity(Activity activity) {
        // An activity already on the stack keeps its old position: with stack [A, B], calling this
        // with A leaves B as the current activity.
        if (!mActivities.contains(activity)) {
            mActivities.push(activity);
        }
    }

    @Override
    public void removeCurrentActivity(Activity activity) {
        // Removes the activity wherever it sits in the stack; an unregistered activity is ignored.
        mActivities.remove(activity);
    }

    @Override
    public Context getApplicationContext() {
        // Returns the application object itself rather than the base context.
        return this;
    }
}
