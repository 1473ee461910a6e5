package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.AnimationOptions;
import com.galvirex.ui.animation.AnimationContext;
import com.galvirex.utils.Async;

/**
 * Asks the title bar container to perform a native animation transition and replies with recurring when finished.
 */
public class PerformTransitionApiHandler extends ApiHandlerBase {
  private static final String PARAMETERS_TRANSITION = "parameters.transition";
  private static final String PARAMETERS_DURATION = "parameters.duration";
  private static final String PARAMETERS_CURVE = "parameters.curve";
  private static final String ANIMATION_ENDED = "animationEnded";
  private static final String EVENT = "event";

  /**
   * Constructor.
   */
  public PerformTransitionApiHandler(AGAndroidApplicationInterface AGAndroidApplication) {
    super(AGAndroidApplication);
  }

  @Override
  public void call(final CallContextInterface call) {
    if (call.getMessage().isNull(PARAMETERS_CURVE)) {
      call.fail("Parameter curve is required");
    }
    else if (call.getMessage().isNull(PARAMETERS_TRANSITION)) {
      call.fail("Parameter transition is required");
    }
    else if (call.getMessage().isNull(PARAMETERS_DURATION)) {
      call.fail("Parameter duration is required");
    }
    else {
      String transition = call.getMessage().getString(PARAMETERS_TRANSITION);

      if (AnimationContext.isSupportedAnimation(transition)) {
        if(getViewStack().isTransitionInProgress()){
          call.fail("Cannot open layer while another transition is in progress");
        }else{

          // Let's reserve the transition lock right away.
          getViewStack().notifyTransitionStarted();

          String curve = call.getMessage().getString(PARAMETERS_CURVE);
          Double duration = call.getMessage().getDouble(PARAMETERS_DURATION);

          // Runs the transition on the calling webview's title bar container.
          AnimationOptions animationOptions = new AnimationOptions(transition, duration, curve);
          animationOptions.setEnabled(true);
          final Async animationEndedCallback = call.getWebView().getTitleBarContainer().animate(animationOptions);
          animationEndedCallback.onResolved(new Runnable() {

            /**
             * Sends a recurring message to the webview to inform the animation has ended.
             */
            @Override
            public void run() {
              AGJsonObject parameters = new AGJsonObject();
              parameters.put(EVENT, ANIMATION_ENDED);
              call.recurring(parameters);
              // Let's notify the transition is ended. This allows other animations to be perfomed again.
              getViewStack().notifyTransitionEnded();
            }
          });
          call.success();
        }
      }
      else {
        call.fail("This transition is not supported");
      }
    }

  }

}
