/*
 * Writes parameters.contents to the file named by parameters.filenameWithPath under internal
 * storage, creating missing parent folders first, and returns the file's absolute path under
 * fileURL.
 */
package com.galvirex.api.common;

import android.util.Log;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.utils.AGFileUtils;

import java.io.IOException;

public class WriteFileApiHandler extends FileApiHandlerBase {
  private String TAG = WriteFileApiHandler.class.getName();
  
  private static final String PARAMETERS_CONTENTS = "parameters.contents";
  private static final String PARAMETERS_FILENAME_WITH_PATH = "parameters.filenameWithPath";
  private static final String FILE_URL = "fileURL";

  public WriteFileApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
    super(agAndroidApplication);
  }

  @Override
  public void call(CallContextInterface callContext) {
    String contents = callContext.getMessage().getString(PARAMETERS_CONTENTS);
    String relativeFilenameWithPath = callContext.getMessage().getString(PARAMETERS_FILENAME_WITH_PATH);
    
    String fileFullPath = null;
    
    // Path resolution and parent creation share one failure message, so a path escaping internal
    // storage and a folder that cannot be created look the same to the caller.
    try {
      fileFullPath = getFullPathBasedOnInteralStoragePath(relativeFilenameWithPath);    
      if (fileFullPath == null) {
        callContext.fail("Error trying to get the full path and creating the parent folder.");
        return;
      }
      AGFileUtils.createParentDirectory(fileFullPath);
    } catch (IOException e) {
      Log.d(TAG, "Error getting the file full path and creating the parent folders.", e);
      callContext.fail("Error trying to get the full path and creating the parent folder.");
      return;
    }
    Log.d(TAG, "writeFile API. fileFullPath: " + fileFullPath);
    
    try {
      // An IOException here fails the call after the parent folders were already created, and
      // nothing in this method removes them.
      AGFileUtils.writeFileWithContent(fileFullPath, contents);
    } catch (IOException e) {
      Log.d(TAG, "Error trying to write the contents to the file.", e);
      callContext.fail("Error trying to write the contents to the file.");
      return;
    }
    
    AGJsonObject parameters = new AGJsonObject();
    parameters.put(FILE_URL, fileFullPath);
    
    callContext.success(parameters);
  }
}
