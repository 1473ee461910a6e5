package com.galvirex.api;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.webview.AGWebViewInterface;

/**
 * Interface to the data from the webview that is needed to process an Api call.
 */
public interface CallContextInterface {
  /**
   * @return the JSON object as sent from the webview javascript.
   */
  public AGJsonObject getMessage();

  /**
   * @return the webView that sent the call.
   */
  public AGWebViewInterface getWebView();

  /**
   * Completes the API call successfully.
   * The success callback function will be invoked from javascript. No parameters passed.
   */
  public void success();

  /**
   * Completes the API call successfully passing parameters to the success callback.
   */
  public void success(AGJsonObject parameters);

  /**
   * Completes the API call failing and passing an error message to the failure callback.
   */
  public void fail(AGJsonObject parameters);

  /**
   * Fails the native API call with an error and invokes the webview failure javascript callback method.
   */
  public void fail(Exception exp);

  /**
   * Fails the native API call with an error and invokes the webview failure javascript callback method.
   */
  public void fail(String errorDescription);

  /**
   * Sends recurring update to the webview javascript callback method.
   */
  public void recurring();

  /**
   * Sends recurring update with a message to the webview javascript callback method.
   */
  public void recurring(AGJsonObject parameters);

  /**
   * @return the name of the Api method to be invoked.
   */
  public String getName();

  public AGContextAwareInterface getAGContextAware();
}
