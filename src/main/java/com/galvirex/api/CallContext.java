package com.galvirex.api;

import com.galvirex.api.webview.WebViewBridgeInterface;
import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.webview.AGWebViewInterface;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Implementation of the {@link CallContextInterface}.
 * Contains all the data to process an Api call.
 */
public class CallContext implements CallContextInterface {
  /**
   * Key that identifies the name of the method to be invoked in the message.
   */
  public static final String METHOD = "method";
  /**
   * Key contained in the callbacks section of the message that identifies the success callback.
   */
  public static final String CALLBACKS_SUCCESS = "callbacks.success";
  /**
   * Key contained in the callbacks section of the message that identifies the failure callback.
   */
  public static final String CALLBACKS_FAILURE = "callbacks.failure";
  /**
   * Key contained in the callbacks section of the message that identifies the recurring update callback.
   */
  public static final String CALLBACKS_RECURRING = "callbacks.recurring";

  /**
   * Key to which contains the error description for fail messages.
   */
  public static final String ERROR_DESCRIPTION = "errorDescription";
  /**
   * The name of the method to be invoked.
   */
  private String mName;

  /**
   * The reference to the webview that originated the call
   */
  private WeakReference<AGWebViewInterface> mWebViewWeakReference;

  private AGContextAwareInterface mAGContextAware;

  /**
   * The full message the webview sent to invoke the method.
   */
  private AGJsonObject mMessage;

  /**
   * A reference to the webview bridge that send the message.
   * We hold a weak reference to allow garbage collection of the webview bridge when the webView is popped from the stack.
   */
  private WeakReference<WebViewBridgeInterface> mWebViewBridgeWeakReference;

  /**
   * The shared thread that delivers the responses.
   */
  public static final ResponseThread RESPONSE_THREAD = new ResponseThread();

  /**
   * An empty JSON object that is reused for calls without parameters.
   */
  private static final AGJsonObject EMPTY_PARAMETERS = new AGJsonObject();

  /**
   * Constructor.
   *
   * @param agContextAware the context aware object of the call.
   * @param webViewBridge the webViewBridge for the webview that invoked the call.
   * @param webView the webView that invoked the call.
   * @param message the JSON message the webView sent to the webViewBridge.
   */
  public CallContext(final AGContextAwareInterface agContextAware, final WebViewBridgeInterface webViewBridge, final AGWebViewInterface webView, final AGJsonObject message){
    mAGContextAware = agContextAware;
    mWebViewBridgeWeakReference = new WeakReference<>(webViewBridge);
    mWebViewWeakReference = new WeakReference<>(webView);
    mMessage = message;
    mName = mMessage.getString(METHOD);
  }

  /**
   * @return webView the webView that invoked the call.
   */
  @Override
  public AGWebViewInterface getWebView() {
    return mWebViewWeakReference.get();
  }

  /**
   * @return webViewBridge the webViewBridge for the webview that invoked the call.
   */
  public WebViewBridgeInterface getWebViewBridge() {
    return mWebViewBridgeWeakReference.get();
  }

  /**
   * @return the JSON message the webView sent to the webViewBridge.
   */
  @Override
  public AGJsonObject getMessage() {
    return mMessage;
  }

  /**
   * Successfully completes the native API call and invokes the webview javascript callback method.
   */
  @Override
  public void success() {
    success(EMPTY_PARAMETERS);
  }

  /**
   * Successfully completes the native API call with a message and invokes the webview javascript callback method.
   */
  @Override
  public void success(AGJsonObject parameters) {
    RESPONSE_THREAD.queueResponse(new ResponseItem(mMessage.getString(CALLBACKS_SUCCESS), parameters, getWebViewBridge()));
  }

  /**
   * Fails the native API call with a message and invokes the webview failure javascript callback method.
   */
  @Override
  public void fail(AGJsonObject parameters) {
    RESPONSE_THREAD.queueResponse(new ResponseItem(mMessage.getString(CALLBACKS_FAILURE), parameters, getWebViewBridge()));
  }

  /**
   * Fails the native API call with an error and invokes the webview failure javascript callback method.
   */
  @Override
  public void fail(Exception error) {
    AGJsonObject parameters = new AGJsonObject();
    parameters.put(ERROR_DESCRIPTION, error.getMessage());
    fail(parameters);
  }

  @Override
  public void fail(String errorDescription) {
    AGJsonObject parameters = new AGJsonObject();
    parameters.put(ERROR_DESCRIPTION, errorDescription);
    fail(parameters);
  }

  /**
   * Sends recurring update to the webview javascript callback method.
   */
  @Override
  public void recurring() {
    recurring(EMPTY_PARAMETERS);
  }

  /**
   * Sends recurring update with a message to the webview javascript callback method.
   */
  @Override
  public void recurring(AGJsonObject parameters) {
    RESPONSE_THREAD.queueResponse(new ResponseItem(mMessage.getString(CALLBACKS_RECURRING), parameters, getWebViewBridge()));
  }

  /**
   * @return the name of the Api method to be invoked.
   */
  @Override
  public String getName() {
    return mName;
  }

  /**
   * Delivers the queued responses to JavaScript on a background thread.
   */
  public static class ResponseThread extends Thread {
    /**
     * The response queue.
     */
    private LinkedList<ResponseItem> mResponseItems;

    /**
     * Flag to keep the thread alive for the whole application.
     */
    private boolean alive = true;

    /**
     * Whether the response thread has started.
     */
    private boolean started = false;

    private static final String TAG = ResponseThread.class.getName();

    /**
     * Constructor.
     */
    public ResponseThread() {
      super("GalviRex-API-ResponseThread");
      mResponseItems = new LinkedList<ResponseItem>();
    }

    /**
     *  Add an item to the response list.
     */
    public void queueResponse(ResponseItem responseItem) {
      synchronized (mResponseItems) {
        mResponseItems.add(responseItem);

        if (!started) {
          started = true;
          this.start();
        }
      }
    }

    @Override
    public void run() {
      while(alive) {
        int size = mResponseItems.size();
        if (size == 0) {
          yield();
        } else {
          synchronized (mResponseItems) {
            if (mResponseItems.size() > 0) {
              ResponseItem responseItem = mResponseItems.pop();
              WebViewBridgeInterface bridge = responseItem.getWebViewBridge();
              if(bridge != null){
                bridge.sendCallback(responseItem.getCallBackId(), responseItem.getParameters());
              }
            }
          }
        }
      }
    }

    /**
     * Clears all responses.
     */
    public void clear() {
      synchronized (mResponseItems) {
        mResponseItems.clear();
      }
    }

  }

  @Override
  public AGContextAwareInterface getAGContextAware() {
    return mAGContextAware;
  }

  /**
   * Represents a message that will be sent to JavaScript when it gets through the response queue.
   */
  static class ResponseItem {
    /**
     * The JavaScript callback id.
     */
    private String mCallBackId;

    /**
     * The bridge that will deliver the callback.
     */
    private WeakReference<WebViewBridgeInterface> mWebViewBridgeWeakReference;

    /**
     * The parameters for the callback function.
     */
    private AGJsonObject mParameters;

    /**
     * Constructor.
     *
     * @param callBackId The JavaScript callback id.
     * @param parameters The parameters for the callback function.
     * @param webViewBridge The bridge that will deliver the callback.
     */
    public ResponseItem(String callBackId, AGJsonObject parameters, WebViewBridgeInterface webViewBridge) {
      mCallBackId = callBackId;
      mWebViewBridgeWeakReference = new WeakReference<>(webViewBridge);
      mParameters = parameters;
    }

    /**
     * Get JavaScript callback id.
     * @return The callback id.
     */
    public String getCallBackId() {
      return mCallBackId;
    }

    /**
     * Get the webview bridge.
     *
     * @return The webview bridge, or null if it has been collected.
     */
    public WebViewBridgeInterface getWebViewBridge() {
      return mWebViewBridgeWeakReference.get();
    }

    /**
     * Get the callback parameters.
     *
     * @return The callback parameters.
     */
    public AGJsonObject getParameters() {
      return mParameters;
    }
  }
}
