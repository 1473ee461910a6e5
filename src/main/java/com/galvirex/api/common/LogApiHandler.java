/*
 * Writes the text from the call's parameters.message field to the Android debug log under this
 * class's name, then reports success with an empty object.
 */
package com.galvirex.api.common;

import android.util.Log;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;

public class LogApiHandler implements ApiHandler {
  
  private String TAG = LogApiHandler.class.getName();
  private static final String PARAMETERS_MESSAGE = "parameters.message";
  
  @Override
  public void call(CallContextInterface callContext) {
    String messageToLog = callContext.getMessage().getString(PARAMETERS_MESSAGE);
    Log.d(TAG, messageToLog);
    callContext.success(new AGJsonObject());
  }
}
