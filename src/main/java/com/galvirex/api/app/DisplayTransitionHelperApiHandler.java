/*
 * Shows the loading transition helper on the title bar container of the calling view. When that
 * helper is already presented, the call fails instead, so a second request never stacks another
 * helper.
 */
package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.api.app.titlebar.TitleBarApiHandlerBase;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

/**
 * {@link DisplayTransitionHelperApiHandler} presents the loading transition helper on the title bar container.
 */
public class DisplayTransitionHelperApiHandler extends TitleBarApiHandlerBase {
  /**
   * Constructor.
   *
   * @param AGAndroidApplication the application scope.
   */
  public DisplayTransitionHelperApiHandler(AGAndroidApplicationInterface AGAndroidApplication) {
    super(AGAndroidApplication, false);
  }

  /**
   * This is the hook of the title bar base class. Only the container is used here; the title bar
   * argument is ignored.
   */
  @Override
  protected void callWithTitleBar(CallContextInterface call, TitleBarContainerInterface titleBarContainer,
      TitleBarInterface titleBar) {
    if (titleBarContainer.isLoadingBeingPresented()) {
      call.fail("Transition helper is already being displayed!");
    } else {
      titleBarContainer.presentLoading();
      call.success();
    }
  }
}
