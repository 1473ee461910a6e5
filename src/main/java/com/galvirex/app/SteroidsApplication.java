/*
 * Holds the application-wide state of a Steroids application: the description set by
 * initializeWith, the web view factory, a view stack created on first request, and a cached thread
 * pool created in the constructor. initializeWith must run before finishInitialization and
 * openInputStream, since both read the description. destroy fires steroidsApplicationEnded, tears
 * down the view stack, clears CallContext.RESPONSE_THREAD, drops its references and resets
 * Cordova's Config, so the next CordovaFacade resume reloads the config.
 */
package com.galvirex.app;

import android.app.Application;
import android.content.res.AssetManager;
import android.util.Log;

import com.galvirex.api.CallContext;
import com.galvirex.event.EventService;
import com.galvirex.ui.ViewStack;
import com.galvirex.ui.ViewStackInterface;
import com.galvirex.utils.AssetCopier;
import com.galvirex.webview.AGWebViewFactoryInterface;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;

public class SteroidsApplication implements SteroidsApplicationInterface {

    private final String TAG = SteroidsApplication.class.getName();

    private ApplicationDescription mApplicationDescription;

    private AGWebViewFactoryInterface mAGWebViewFactory;

    private ViewStackInterface mViewStack;

    private AGContextAwareInterface mAGContextAware;

    private ExecutorService mThreadPool;

    public SteroidsApplication(AGContextAwareInterface agContextAware){
        Log.d(TAG, "SteroidsApplication created");
        // A cached pool creates threads on demand; CordovaFacade.getThreadPool gives this pool to
        // Cordova plugins.
        this.mThreadPool = Executors.newCachedThreadPool();
        this.mAGContextAware = agContextAware;
    }

    @Override
    public InputStream openInputStream(String filePath) {
        InputStream inputStream = null;
        AssetManager assetManager = this.getAGContextAware().getCurrentActivity().getAssets();

        // Tries each candidate asset path in the order the description returns them, and the first
        // one that opens wins.
        List<String> filePaths = this.getApplicationDescription().getPossibleFilePaths(filePath);
        for(String path : filePaths){
            try{
                inputStream = assetManager.open(path);
                if(inputStream != null){
                    break;
                }
            } catch (IOException ignore){
                // Try the next possible path
            }
        }

        if(inputStream == null){
            try {
                // Falls back to the app's private files using the raw filePath; if that is also
                // missing, null is returned.
                inputStream = this.getAGContextAware().getApplicationContext().openFileInput(filePath);
            } catch (FileNotFoundException e) {
                // Not found anywhere; null is returned
            }
        }
        return inputStream;
    }

    @Override
    public void destroy() {
        EventService.getInstance().fireEvent("steroidsApplicationEnded");
        // Needs createViewStack to have been called first, since the view stack is used here
        // without a null check.
        this.mViewStack.destroy();

        CallContext.RESPONSE_THREAD.clear();

        Log.d(TAG, "destroy() -> setting mViewStack, mAGWebViewFactory, mApplicationDescription and mThreadPool to null");
        this.mViewStack = null;
        this.mAGWebViewFactory = null;
        this.mApplicationDescription = null;
        this.mThreadPool = null;
        Config.reset();
    }

    @Override
    public void setAGWebViewFactory(AGWebViewFactoryInterface agWebViewFactory) {
        this.mAGWebViewFactory = agWebViewFactory;
    }

    @Override
    public ViewStackInterface createViewStack() {
        // The view stack is created only once, but each call fires steroidsApplicationStarted,
        // including calls that reuse the existing stack.
        if(this.mViewStack == null) {
            this.mViewStack = new ViewStack(this, mAGContextAware);

        }
        EventService.getInstance().fireEvent("steroidsApplicationStarted");
        return this.mViewStack;
    }

    @Override
    public ViewStackInterface getViewStack() {
        return this.mViewStack;
    }

    @Override
    public ApplicationDescription getApplicationDescription(){
        return this.mApplicationDescription;
    }

    @Override
    public void initializeWith(ApplicationDescription applicationDescription) {
        this.mApplicationDescription = applicationDescription;
    }

    @Override
    public void finishInitialization(Application application) {
        if (this.mApplicationDescription.shouldCopyToUserFiles()) {
            copyToUserFiles(application);
        }
    }

    private void copyToUserFiles(Application application){
        AssetCopier assetCopier = new AssetCopier(application.getAssets());

        UserFiles userFiles = new UserFiles(application);
        try {
            assetCopier.copyFromAssets(this.mApplicationDescription.getCopyToUserFiles(), userFiles.getFullPath(), false);
        } catch (IOException ioException){
            // A failed copy is rethrown as an unchecked exception, so finishInitialization fails
            // with it.
            throw new RuntimeException("TODO: Catch exception ", ioException);
        }
    }

    @Override
    public AGContextAwareInterface getAGContextAware() {
        return this.mAGContextAware;
    }

    @Override
    public ExecutorService getThreadPool() {
        return mThreadPool;
    }

    public AGWebViewFactoryInterface getAGWebViewFactory(){
        return mAGWebViewFactory;
    }
}
