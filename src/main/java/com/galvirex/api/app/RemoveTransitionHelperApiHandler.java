/*
 * Hides the loading transition helper on the title bar container of the calling view. The call
 * fails when no helper is being presented; this handler is the counterpart of the one that
 * displays the helper.
 */
package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.api.app.titlebar.TitleBarApiHandlerBase;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;

/**
 * Hides the transition helper image.
 */
public class RemoveTransitionHelperApiHandler extends TitleBarApiHandlerBase {
  /**
   * Constructor.
   *
   * @param AGAndroidApplication the application scope.
   */
  public RemoveTransitionHelperApiHandler(AGAndroidApplicationInterface AGAndroidApplication) {
    super(AGAndroidApplication, false);
  }

  @Override
  protected void callWithTitleBar(CallContextInterface call, TitleBarContainerInterface titleBarContainer,
      TitleBarInterface titleBar) {
    // The helper is hidden only when it is presented, so a second removal request reports failure
    // instead of succeeding silently.
    if (titleBarContainer.isLoadingBeingPresented()) {
      titleBarContainer.hideLoading();
      call.success();
    } else {
      call.fail("Transition helper is not being displayed!");
    }
  }
}
