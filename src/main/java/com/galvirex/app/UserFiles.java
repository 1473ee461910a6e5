/*
 * Chooses the directory that the application's assets are copied into for the user: the "user"
 * directory under the app's external files directory when external storage is mounted, or the
 * internal files directory otherwise. getFullPath returns that directory's path.
 */
package com.galvirex.app;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class UserFiles {

    private static final String USER_FILES_DIRECTORY = "user";
    private static final String TAG = UserFiles.class.getName();

    private Application mApplication;

    public UserFiles(Application application){
        mApplication = application;
    }

    public String getFullPath() throws IOException {
        return getDirectory().getPath();
    }

    private File getDirectory() {
        File directory;

        // A read-only mount also counts as usable, so the external directory is chosen then as
        // well.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState()) ) {

            directory = mApplication.getExternalFilesDir(USER_FILES_DIRECTORY);
        } else {
            Log.d(TAG, "External Storage cannot be used. State: " + Environment.getExternalStorageState());
            directory = mApplication.getFilesDir();
        }
        return directory;
    }
}
