/*
 * Unpacks an archive named by parameters.filenameWithPath into a folder named by parameters.path.
 * The archive is looked up first under the application path and then under internal storage, while
 * the destination is resolved under internal storage and created before decompression. Each
 * failing step ends the call with a failure and returns, so each call gets one callback; on
 * success the result carries the destination's absolute path under pathURL.
 */
package com.galvirex.api.common;

import android.util.Log;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.utils.AGFileUtils;
import com.galvirex.utils.CompressedFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UnzipApiHandler extends FileApiHandlerBase {
  private String TAG = UnzipApiHandler.class.getName();  
  
  private static final String PARAMETERS_PATH = "parameters.path";
  private static final String PARAMETERS_FILENAME_WITH_PATH = "parameters.filenameWithPath";
  
  private static final String PATH_URL = "pathURL";
  
  public UnzipApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
    super(agAndroidApplication);
  }

  @Override
  public void call(CallContextInterface callContext) {
    String relativeFilenameWithPath = callContext.getMessage().getString(PARAMETERS_FILENAME_WITH_PATH);
    String relativeDestionationPath = callContext.getMessage().getString(PARAMETERS_PATH);
    
    // A null from the resolver, meaning the name escapes the application path, is treated like a
    // missing file so the internal storage lookup still runs.
    String applicationFilePath = getFullPathBasedOnApplicationPath(relativeFilenameWithPath);
    File fileFullPath = applicationFilePath != null ? new File(applicationFilePath) : null;
    if (fileFullPath == null || !fileFullPath.exists()) {
      Log.d(TAG, "We could not find the file: " + applicationFilePath + 
          " using the application Path. So we will try the internal storage folder.");
      
      String internalStorageFilePath = getFullPathBasedOnInteralStoragePath(relativeFilenameWithPath);
      fileFullPath = internalStorageFilePath != null ? new File(internalStorageFilePath) : null;
      // For example, bundle.zip missing from the application path but present in internal storage
      // passes this check, and fileFullPath now points into internal storage.
      if (fileFullPath == null || !fileFullPath.exists()) {
        Log.d(TAG, "We could not find the file: " + internalStorageFilePath + 
            " using the application Path and using the internal storage folder.");
        
        callContext.fail("Error trying to open the file: " + relativeFilenameWithPath);
        return;
      }
    }
    
    // The destination is resolved only under internal storage, even when the archive came from the
    // application path.
    String destionationFullPath = getFullPathBasedOnInteralStoragePath(relativeDestionationPath);
    if (destionationFullPath == null) {
      callContext.fail("Error trying to create the destination folder");
      return;
    }
    
    try {
      AGFileUtils.createDirectory(destionationFullPath);
    } catch (IOException e) {
      Log.d(TAG, "Error trying to create the destination folder", e);
      callContext.fail("Error trying to create the destination folder");
      return;
    }
    
    // Opening can still fail here if the file disappeared after the exists check above.
    CompressedFile compressedFile = null;
    try {
      compressedFile = new CompressedFile(new FileInputStream(fileFullPath));
    } catch (FileNotFoundException e) {
      Log.d(TAG, "Error trying to open the file: " + fileFullPath.getAbsolutePath(), e);
      callContext.fail("Error trying to open the file: " + fileFullPath.getAbsolutePath());
      return;
    }
    
    try {
      compressedFile.decompress(new File(destionationFullPath));
    } catch (IOException e) {
      Log.d(TAG, "Error trying to decompress the file: " + fileFullPath + " to path: " + destionationFullPath, e);
      callContext.fail("Error trying to decompress the file: " + fileFullPath + " to path: " + destionationFullPath);
      return;
    }

    AGJsonObject result = new AGJsonObject();
    result.put(PATH_URL, destionationFullPath);
    callContext.success(result);    
  }

}
