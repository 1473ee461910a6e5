/*
 * Collects the context of each preloaded webview in the view stack into a preloads array and tags
 * each entry with its preload id. The array is sent as the success payload; with no preloads it is
 * empty.
 */
package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

import java.util.Map;

/**
 * Gets the state of the application.
 */
public class GetApplicationStateApiHandler extends ApiHandlerBase {
  public static final String PRELOADS = "preloads";
  public static final String ID = "id";

  /**
   * Constructor.
   *
   * @param AGAndroidApplication the application scope.
   */
  public GetApplicationStateApiHandler(AGAndroidApplicationInterface AGAndroidApplication) {
    super(AGAndroidApplication);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void call(CallContextInterface call) {
    AGJsonArray preloads = new AGJsonArray();

    for(Map.Entry<String, TitleBarContainerInterface> preloadEntry : getViewStack().getPreLoadedWebViews().entrySet()){
      final TitleBarContainerInterface preloadContainer = preloadEntry.getValue();
      AGWebViewInterface preload = preloadContainer.getWebView();
      String preloadId = preloadEntry.getKey();
      // Each entry is whatever getWebViewContext returns, so any keys besides id come from the
      // webview. For example, a preload stored under menu appears as that context with id set to
      // menu.
      AGJsonObject jsonObjectFromWebView = preload.getWebViewContext();
      // Adds the preload id to the webview context.
      jsonObjectFromWebView.put(ID, preloadId);
      preloads.add(jsonObjectFromWebView);
    }
    AGJsonObject parameters = new AGJsonObject();
    parameters.put(PRELOADS, preloads);
    call.success(parameters);
  }
}
