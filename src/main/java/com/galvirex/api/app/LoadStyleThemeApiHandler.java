package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;

/**
 * Dynamically loads a theme (a set of css files) into the native UI.
 */
public class LoadStyleThemeApiHandler extends ApiHandlerBase {

  public LoadStyleThemeApiHandler(AGAndroidApplicationInterface AGAndroidApplication) {
    super(AGAndroidApplication);
  }

  @Override
  public void call(CallContextInterface call) {
    String themeFilename = call.getMessage().getString("parameters.theme");

    getViewStack().loadNativeCss(themeFilename);
    getViewStack().updateStyles();

    call.success();
  }

}
