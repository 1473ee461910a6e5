/*
 * Answers every call successfully with edgeMode set to true; it reads nothing from the message and
 * needs no application scope.
 */
package com.galvirex.api.app;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;

/**
 * Returns the edge mode on or off setting.
 */
public class GetEdgeMode implements ApiHandler {
  private static final String EDGE_MODE = "edgeMode";

  @Override
  public void call(CallContextInterface call) {
    AGJsonObject result = new AGJsonObject();
    result.put(EDGE_MODE, true);

    call.success(result);
  }
}
