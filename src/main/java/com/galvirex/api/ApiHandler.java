package com.galvirex.api;

/**
 * An Api handler performs an action.
 */
public interface ApiHandler {
  /**
   * Handles the api call.
   */
  public void call(CallContextInterface call);
}
