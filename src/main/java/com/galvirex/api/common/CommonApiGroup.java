/*
 * Gathers the general-purpose handlers into one group so they can be bound together; the file
 * handlers share the application interface passed in, while the rest need no outside state.
 */
package com.galvirex.api.common;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiGroupBase;
import com.galvirex.common.event.AddEventListener;
import com.galvirex.common.event.RemoveEventListener;

public class CommonApiGroup extends ApiGroupBase {
  
  protected PingApiHandler ping = new PingApiHandler();
  protected LogApiHandler log = new LogApiHandler();
  protected OpenUrlApiHandler openURL = new OpenUrlApiHandler();
  protected GetIpAddressApiHandler getIPAddress = new GetIpAddressApiHandler();
  protected WriteFileApiHandler writeFile;
  protected UnzipApiHandler unzip;
  protected RemoveFileOrDirectoryApiHandler removeFileOrDirectory;
  protected AddEventListener addEventListener;
  protected RemoveEventListener removeEventListener;
  protected GetNSUserDefaultsHandler getNSUserDefaults;
  /**
   * Only the three file-based handlers receive the application, because they resolve caller paths
   * against its description; the event listener and user-defaults handlers are also created here,
   * but take no arguments.
   */
  public CommonApiGroup(AGAndroidApplicationInterface agAndroidApplication) {
    writeFile = new WriteFileApiHandler(agAndroidApplication);
    unzip = new UnzipApiHandler(agAndroidApplication);
    removeFileOrDirectory = new RemoveFileOrDirectoryApiHandler(agAndroidApplication);
    addEventListener = new AddEventListener();
    removeEventListener = new RemoveEventListener();
    getNSUserDefaults = new GetNSUserDefaultsHandler();
  }

}
