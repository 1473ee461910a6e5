package com.galvirex.api;

/**
 * Allows to subscribe api handlers and dispatch the proper Api.
 */
public interface DispatcherInterface {
  /**
   * Dispatch the api call to the appropriate api handler.
   *
   * @param call will be used to detect the api name and the validity of the operation.
   */
  public void dispatch(CallContextInterface call);

  /**
   * Subscribes an api handler so when the proper api comes to the dispatcher, will be handled.
   *
   * @param apiName the name of the api to subscribe to.
   * @param handler the api handler that will perform the api.
   *
   */
  public void subscribe(String apiName, ApiHandler handler);

}
