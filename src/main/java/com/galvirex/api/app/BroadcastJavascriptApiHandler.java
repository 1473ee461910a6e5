package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;

/**
 * Broadcasts JavaScript code to all active webviews .
 */
public class BroadcastJavascriptApiHandler extends ApiHandlerBase {
  private static final String PARAMETERS_JAVASCRIPT = "parameters.javascript";

  /**
   * Constructor.
   *
   * @param AGAndroidApplication the application scope.
   */
  public BroadcastJavascriptApiHandler(AGAndroidApplicationInterface AGAndroidApplication) {
    super(AGAndroidApplication);
  }

  @Override
  public void call(CallContextInterface call) {
    String javaScript = call.getMessage().getString(PARAMETERS_JAVASCRIPT);

    // The view stack may already be gone while the application shuts down.
    if (getViewStack() == null) {
      call.fail("Application is being shutdown");
    }
    else {
      getViewStack().broadcastToAllWebViews(javaScript);
      call.success();
    }
  }
}
