package com.galvirex.api;

import android.util.Log;

import com.galvirex.json.AGJsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the processes subscribe for handling Api calls and dispatches the api calls to the corresponding handler.
 */
public class Dispatcher implements DispatcherInterface {

  private static final String TAG = Dispatcher.class.getName();

  /**
   * A reference to a singleton instance for this class.
   */
  private static Dispatcher sInstance;

  /**
   * Map of all api name - api handler registrations.
   */
  private Map<String, ApiHandler> mHandlerMap = new HashMap<String, ApiHandler>();

  /**
   * @return the instance of the dispatcher to perform Api calls processing and dispatching.
   */
  public static Dispatcher getInstance() {
    if (sInstance == null) {
      sInstance = new Dispatcher();
    }
    return sInstance;
  }

  @Override
  public void dispatch(CallContextInterface call) {
    ApiHandler handler = mHandlerMap.get(call.getName());

    if (handler != null) {
      try {
        handler.call(call);
      } catch (Exception exp) {
        Log.e(TAG, "Error invoking API: " + call.getName(), exp);
        call.fail(exp);
      }
    } else {
      AGJsonObject msg = new AGJsonObject();
      msg.put(CallContext.ERROR_DESCRIPTION, "API method: " + call.getName() + " not found.");
      call.fail(msg);
    }
  }

  @Override
  public void subscribe(String apiName, ApiHandler handler) {
    mHandlerMap.put(apiName, handler);
  }

}
