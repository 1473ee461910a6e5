/*
 * Creates the four API groups from one application interface and has each bind its handlers; every
 * group field stays null until bindAll runs.
 */
package com.galvirex.api.binder;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.app.SteroidsApplicationApiGroup;
import com.galvirex.api.common.CommonApiGroup;
import com.galvirex.api.httpclient.HttpClientApiGroup;
import com.galvirex.api.ui.webview.WebViewApiGroup;

public class SteroidsApiBinder {
  private AGAndroidApplicationInterface mAndroidApplication;
  
  private SteroidsApplicationApiGroup mSteroidsApplicationApiGroup;
  private CommonApiGroup mCommonApiGroup;
  private WebViewApiGroup mWebViewApiGroup;
  private HttpClientApiGroup mHttpClientApiGroup;
  
  /**
   * Only stores the application, so no group exists yet.
   */
  public SteroidsApiBinder(AGAndroidApplicationInterface androidApplication) {
    mAndroidApplication = androidApplication;
  }
  
  /**
   * Builds and binds the groups in a fixed order, replacing any groups set by an earlier call; the
   * web view group is the only one built without the application.
   */
  public void bindAll() {
    mSteroidsApplicationApiGroup = new SteroidsApplicationApiGroup(mAndroidApplication);    
    mSteroidsApplicationApiGroup.bindAll();

    mCommonApiGroup = new CommonApiGroup(mAndroidApplication);
    mCommonApiGroup.bindAll();
    
    mWebViewApiGroup = new WebViewApiGroup();
    mWebViewApiGroup.bindAll();
    
    mHttpClientApiGroup = new HttpClientApiGroup(mAndroidApplication);
    mHttpClientApiGroup.bindAll();
  }
}
