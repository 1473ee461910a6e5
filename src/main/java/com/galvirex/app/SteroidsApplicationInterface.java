/*
 * Contract for the application object: it is set up through initializeWith and
 * finishInitialization, gives out the view stack, thread pool and context, opens files, and is
 * torn down by destroy.
 */
package com.galvirex.app;

import android.app.Application;

import com.galvirex.ui.ViewStackInterface;
import com.galvirex.webview.AGWebViewFactoryInterface;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;

public interface SteroidsApplicationInterface {

    /**
     * Stores the description that later calls, such as openInputStream and finishInitialization,
     * depend on.
     */
    public void initializeWith(ApplicationDescription applicationDescription);

    public void finishInitialization(Application application);

    public void setAGWebViewFactory(AGWebViewFactoryInterface agWebViewFactory);

    public void destroy();

    public ApplicationDescription getApplicationDescription();

    public ViewStackInterface createViewStack();

    public ViewStackInterface getViewStack();

    public AGContextAwareInterface getAGContextAware();

    public ExecutorService getThreadPool();

    public InputStream openInputStream(String filePath);
}
