/*
 * Answers every call with success and an empty JSON object, reading no parameters and keeping no
 * state.
 */
package com.galvirex.api.common;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;

public class GetNSUserDefaultsHandler implements ApiHandler {
  
  private static final String TAG = GetNSUserDefaultsHandler.class.getName();

  public GetNSUserDefaultsHandler() {
    
  }
  
  public void call(CallContextInterface callContext) {
    callContext.success(new AGJsonObject());
  }
}
