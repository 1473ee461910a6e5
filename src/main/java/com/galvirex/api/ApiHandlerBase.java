package com.galvirex.api;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.app.SteroidsApplicationInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.ViewStackInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

/**
 * Serves as a base class for Api Handler implementations.
 */
public abstract class ApiHandlerBase implements ApiHandler {
  /**
   * Key that identifies a prerendered webview name in API call message.
   */
  protected static final String PARAMETERS_ID = "parameters.id";

  /**
   * Key that identifies a webview url in API call message.
   */
  protected static final String PARAMETERS_URL = "parameters.url";

  /**
   * The application global scope.
   */
  protected AGAndroidApplicationInterface mAGAndroidApplication;

  /**
   * Constructor that receives the Global application scope for this handler.
   *
   * @param AGAndroidApplication the application scope.
   */
  public ApiHandlerBase(AGAndroidApplicationInterface AGAndroidApplication) {
    mAGAndroidApplication = AGAndroidApplication;
  }

  /**
   * @return the steroids application for this steroid app.
   */
  protected SteroidsApplicationInterface getSteroidsApplication() {
    return mAGAndroidApplication.getSteroidsApplication();
  }

  /**
   * @return the ViewStack that manages the whole client webview.
   */
  protected ViewStackInterface getViewStack() {
    return getSteroidsApplication().getViewStack();
  }

  /**
   * @return the webview instance that represents the webview with the given id.
   * @param id of the webview.
   */
  protected TitleBarContainerInterface getPreloadedWebView(final String id) {
    return getViewStack().getPreLoaded(id);
  }

  /**
   * Builds a webview for the given location.
   *
   * @param location could be an internet location, a file under assets or a relative local file.
   * @return an instance of webview loaded in the given location.
   */
  protected AGWebViewInterface createWebView(String location) {
    return getViewStack().createWebView(location);
  }

  /**
   * Builds a webview for the given location and wraps it in a title bar container.
   *
   * @param location could be an internet location, a file under assets or a relative local file.
   * @return an instance of titlebar container loaded in the given location.
   */
  protected TitleBarContainerInterface createTitleBarContainer(String location) {
    return getViewStack().createTitleBarContainer(createWebView(location));
  }

  /**
   * Retrieves the preloaded webview identified by the given id in the API call or creates a new webview if no id is present in the call.
   * If none is present, the webview location must be indicated as URL in the parameters.
   *
   * @return an instance of webview loaded in the given location.
   */
  protected TitleBarContainerInterface getPreLoadedOrCreateNewWebView(final CallContextInterface call) {
    TitleBarContainerInterface titleBarContainer = null;
    if(call.getMessage().isNull(PARAMETERS_ID)){
      if(call.getMessage().isNull(PARAMETERS_URL)){
        call.fail("WebView location is required for non-preloaded webviews.");
      }else{
        titleBarContainer = getViewStack().createTitleBarContainer(createWebView(call.getMessage().getString(PARAMETERS_URL)));
      }
    }else{
      titleBarContainer = getPreloadedWebView(call.getMessage().getString(PARAMETERS_ID));
      if(titleBarContainer == null){
        call.fail("Could not find a preloaded layer with the identifier provided");
      }
    }
    return titleBarContainer;
  }

  /**
   * Hook run before an animation; requests a garbage collection.
   */
  protected void notifyBeforeAnimationHook() {
    System.gc();
  }

  /**
   * Hook run after an animation; requests a garbage collection.
   */
  protected void notifyAfterAnimationHook() {
    System.gc();
  }

}
