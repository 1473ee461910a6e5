/*
 * Reports the application's file locations to JavaScript as one success object with four keys. It
 * reads the application description from the steroids application, which it gets from the global
 * scope passed to the constructor.
 */
package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.app.ApplicationDescription;
import com.galvirex.json.AGJsonObject;

import java.io.IOException;

/**
 * Returns application path and user files path.
 */
public class GetApplicationPath implements ApiHandler {
  private static final String USER_FILES_FULL_PATH = "userFilesFullPath";
  private static final String APPLICATION_FULL_PATH = "applicationFullPath";
  private static final String USER_FILES_PATH = "userFilesPath";
  private static final String APPLICATION_PATH = "applicationPath";

  /**
   * The class implements ApiHandler directly rather than extending ApiHandlerBase, so it keeps its
   * own reference to the application scope.
   */
  private AGAndroidApplicationInterface mAGAndroidApplicationInterface;

  /**
   * Constructor.
   *
   * @param AGAndroidApplicationInterface the application scope.
   */
  public GetApplicationPath(AGAndroidApplicationInterface AGAndroidApplicationInterface) {
    mAGAndroidApplicationInterface = AGAndroidApplicationInterface;
  }

  @Override
  public void call(CallContextInterface call) {
    ApplicationDescription applicationDescription = mAGAndroidApplicationInterface.getSteroidsApplication().getApplicationDescription();
    // The relative path keys carry fixed values: applicationPath is always empty and userFilesPath
    // is always the literal DEPRECATED. Only the full-path keys hold real locations.
    String applicationPath = "";
    String userFilesPath = "DEPRECATED";
    String applicationFullPath = applicationDescription.getApplicationFullPath();
    String userFilesFullPath;
    try {
      userFilesFullPath = applicationDescription.getUserFiles().getFullPath();
    } catch (IOException e) {
      // If the user files path cannot be resolved, the call still succeeds, and the exception
      // message is reported where the path would be.
      userFilesFullPath = e.getMessage();
    }

    AGJsonObject result = new AGJsonObject();
    result.put(APPLICATION_PATH, applicationPath);
    result.put(USER_FILES_FULL_PATH, userFilesFullPath);
    result.put(APPLICATION_FULL_PATH, applicationFullPath);
    result.put(USER_FILES_PATH, userFilesPath);

    call.success(result);
  }
}
