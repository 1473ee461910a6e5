/*
 * Closes the alert most recently shown through the dialogs plugin. It looks up the click listener
 * for the requested button index, dismisses the alert and then runs that listener, so JavaScript
 * can close a dialog the way a user tap would.
 */
package com.galvirex.api.app;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;

import java.util.List;

import org.apache.cordova.dialogs.Notification;

/**
 * Dismisses the last displayed alert as if the button at the given index was pressed.
 */
public class DismissAlertApiHandler extends ApiHandlerBase {
  private static final String PARAMETERS_BUTTON_INDEX = "parameters.buttonIndex";

  /**
   * Constructor.
   *
   * @param AGAndroidApplication the application scope.
   */
  public DismissAlertApiHandler(AGAndroidApplicationInterface AGAndroidApplication) {
    super(AGAndroidApplication);
  }

  @Override
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
  public void call(CallContextInterface call) {
    Integer buttonIndex = call.getMessage().getInteger(PARAMETERS_BUTTON_INDEX);
    AlertDialog alert = Notification.getLastAlertDisplayed();
    if(alert != null){
      List<DialogInterface.OnClickListener> onClickListeners = Notification.getLastAlertDisplayedButtonListeners();
      // An index out of range gives a null listener instead of throwing. For example, index 2 with
      // two listeners, or index -1, yields null, and the call fails with "Invalid button index".
      DialogInterface.OnClickListener onClickListener = buttonIndex >= 0 && buttonIndex < onClickListeners.size() ? onClickListeners.get(buttonIndex) : null;
      if(onClickListener != null){
        alert.dismiss();
        // The listener receives the alert and the requested index as its which argument, as it
        // would for a real button press.
        onClickListener.onClick(alert, buttonIndex);
        call.success();
      }else{
        call.fail("Invalid button index");
      }
    }else{
      call.fail("There are no Alert Views being displayed");
    }
  }
}
