// Working replacement for the Cordova fork's CordovaInterface: written from this project's callers
// (CordovaFacade implements it; plugins and the plugin manager use it).
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;

/**
 * What plugins see of the host: its current activity, a thread pool, activity results and
 * messages, and the lifecycle calls the host forwards.
 */
public interface CordovaInterface {

    /**
     * Starts an activity whose result goes to the given plugin's onActivityResult.
     */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    /**
     * Names the plugin that receives the next activity result.
     */
    void setActivityResultCallback(CordovaPlugin plugin);

    Activity getActivity();

    /**
     * Receives the messages posted through the plugin manager after the plugins have seen them.
     */
    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();

    String getCookie(String url);

    void setCookie(String url, String value);

    void spinnerStart(String title, String message);

    void onActivityCreate(Bundle savedInstanceState);

    void onActivityPause();

    void onActivityResume();

    void onActivityDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
