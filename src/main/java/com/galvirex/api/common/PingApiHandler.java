/*
 * Replies to every call with success and a message field set to pong, so a caller can check that
 * handler calls round-trip.
 */
package com.galvirex.api.common;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;

public class PingApiHandler implements ApiHandler {

  @Override
  public void call(CallContextInterface callContext) {
    AGJsonObject parameters = new AGJsonObject();
    parameters.put("message", "pong");
    
    callContext.success(parameters);
  }
}
