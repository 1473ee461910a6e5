/*
 * Gives file handlers a way to turn a caller-supplied relative path into an absolute path under
 * either the internal storage path or the application path from the application description,
 * returning null when the result would fall outside that base.
 */
package com.galvirex.api.common;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandler;
import com.galvirex.app.ApplicationDescription;

import java.io.File;
import java.io.IOException;

public abstract class FileApiHandlerBase implements ApiHandler {
  protected AGAndroidApplicationInterface mAGAndroidApplication;
  
  public FileApiHandlerBase(AGAndroidApplicationInterface agAndroidApplication) {
    mAGAndroidApplication = agAndroidApplication;
  }
  
  /**
   * Returns null when the relative path escapes the internal storage base or cannot be
   * canonicalized, so callers must check before using it.
   */
  protected String getFullPathBasedOnInteralStoragePath(String relativeFilenameWithPath) {
    ApplicationDescription applicationDescription = mAGAndroidApplication.getSteroidsApplication().getApplicationDescription();
    
    return resolveInsideBasePath(applicationDescription.getInternalStoragePath(), relativeFilenameWithPath);
  }
  
  protected String getFullPathBasedOnApplicationPath(String relativeFilenameWithPath) {
    ApplicationDescription applicationDescription = mAGAndroidApplication.getSteroidsApplication().getApplicationDescription();
    return resolveInsideBasePath(applicationDescription.getApplicationFullPath(), relativeFilenameWithPath);
  }
  
  private static String resolveInsideBasePath(String basePath, String relativeFilenameWithPath) {
    File base = new File(basePath, "");
    File fullPath = new File(basePath, relativeFilenameWithPath);
    try {
      String baseCanonical = base.getCanonicalPath();
      String fullCanonical = fullPath.getCanonicalPath();
      // Appending the separator keeps a sibling such as /data/app2 from passing as inside
      // /data/app, while the equals test still accepts the base itself, for example a relative
      // path of "." resolving to /data/app.
      String basePrefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
      if (!fullCanonical.equals(baseCanonical) && !fullCanonical.startsWith(basePrefix)) {
        return null;
      }
    } catch (IOException e) {
      return null;
    }
    // The absolute rather than canonical path is returned, so ".." segments that stay inside the
    // base remain in the string.
    return fullPath.getAbsolutePath();
  }
}
