/*
 * Opens the URL from parameters.url through an ACTION_VIEW intent started on the current activity,
 * so the system picks the viewer, and reports success once startActivity returns without waiting
 * on that viewer.
 */
package com.galvirex.api.common;

import android.content.Intent;
import android.net.Uri;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;

public class OpenUrlApiHandler implements ApiHandler {
  
  private static final String PARAMETERS_URL = "parameters.url";

  @Override
  public void call(CallContextInterface callContext) {
    String url = callContext.getMessage().getString(PARAMETERS_URL);
    
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
        Uri.parse(url));
    callContext.getAGContextAware().getCurrentActivity().startActivity(browserIntent);
    
    callContext.success(new AGJsonObject());
  }

}
