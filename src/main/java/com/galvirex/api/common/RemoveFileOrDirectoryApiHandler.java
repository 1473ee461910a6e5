/*
 * Deletes the file or directory at parameters.path, resolved under internal storage, failing the
 * call when the path leaves that base or the delete throws.
 */
package com.galvirex.api.common;

import android.util.Log;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.utils.AGFileUtils;

import java.io.IOException;

public class RemoveFileOrDirectoryApiHandler extends FileApiHandlerBase {


  private String TAG = RemoveFileOrDirectoryApiHandler.class.getName();
  
  public RemoveFileOrDirectoryApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
    super(agAndroidApplication);
  }

  @Override
  public void call(CallContextInterface callContext) {
    String relativePath = callContext.getMessage().getString("parameters.path");
    
    // A path resolving outside internal storage comes back null and is refused before anything is
    // deleted.
    String fullPath = getFullPathBasedOnInteralStoragePath(relativePath);
    if (fullPath == null) {
      callContext.fail("Error trying to delete the relative path: " + relativePath);
      return;
    }
    
    try {
      AGFileUtils.delete(fullPath);
    } catch (IOException e) {
      // Both the log line and the failure message include the resolved path; success is sent only
      // when no exception occurred.
      Log.d(TAG, "Error trying to delete the relative path: " + relativePath + " fullPath: " + fullPath, e);
      callContext.fail("Error trying to delete the relative path: " + relativePath + " fullPath: " + fullPath);
      return;
    }
    
    callContext.success();
  }
}
