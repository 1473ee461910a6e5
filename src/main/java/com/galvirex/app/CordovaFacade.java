/*
 * Implements Cordova's host interface for a web view whose activity belongs to other code. The
 * constructor subscribes to EventService activity lifecycle events and sends each one to the
 * matching onActivity* method, and those methods set up the window and pass pause, resume and
 * destroy on to the CordovaWebView. The web view and the Steroids application are held only
 * through weak references, so many paths check them for null first. startActivityForResult records
 * the calling plugin and the multitasking flag, onActivityResult hands the result back to that
 * plugin, and onActivityResume restores the flag. Window settings and the error page come from
 * extras on the activity's launching Intent, which the get*Property helpers read.
 */
package com.galvirex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.galvirex.event.EventService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewInterface;
import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CordovaFacade orchestrates the lifecycle (onCreate, onResume etc) of a Cordova instance.
 */
public class CordovaFacade implements CordovaInterface{
    // Constants
    private static final String TAG = CordovaFacade.class.getName();
    /**
     * Key in the saved instance Bundle whose value, a plugin class name, storeInitCallbackClass
     * restores.
     */
    private static final String CALLBACK_CLASS = "callbackClass";
    /**
     * getConfigFile tries this Android-specific file first and falls back to CONFIG_XML.
     */
    private static final String CONFIG_ANDROID_XML = "config.android.xml";
    private static final String CONFIG_XML = "config.xml";
    private static final String FILE_SCHEME = "file://";
    /**
     * Property keys that the get*Property helpers lowercase before looking them up in the Intent
     * extras, so this one is read as "fullscreen".
     */
    private static final String FULLSCREEN = "Fullscreen";
    private static final String LOADING_DIALOG = "LoadingDialog";
    private static final String LOADING_PAGE_DIALOG = "LoadingPageDialog";
    private static final String SHOW_TITLE = "ShowTitle";
    /**
     * Message ids that onMessage acts on; every other id is ignored.
     */
    private static final String ON_RECEIVED_ERROR = "onReceivedError";
    private static final String EXIT = "exit";
    private static final String SPINNER = "spinner";
    private static final String ERROR_URL = "errorUrl";
    /**
     * Values for mActivityState; once it is ACTIVITY_EXITING, onActivityPause stops forwarding to
     * the web view.
     */
    private static int ACTIVITY_STARTING = 0;
    private static int ACTIVITY_RUNNING = 1;
    private static int ACTIVITY_EXITING = 2;

    // Instance variables
    private CordovaPlugin mActivityResultCallback;
    /**
     * Plugin class name restored from saved state, used to find a result receiver when
     * mActivityResultCallback is null after the activity is recreated.
     */
    private String mInitCallbackClass;
    private int mActivityState = ACTIVITY_RUNNING;
    /**
     * Passed to the web view on pause and resume; cleared while a plugin waits for an activity
     * result.
     */
    private boolean mKeepRunning = true;
    /**
     * Value of mKeepRunning saved by startActivityForResult, which onActivityResume puts back and
     * then clears.
     */
    private boolean mActivityResultKeepRunning;
    private AGContextAwareInterface mAGContextAware;
    /**
     * Stays null until setCordovaWebView runs, and getCordovaWebView returns null both then and
     * after the view is collected.
     */
    private WeakReference<CordovaWebView> mCordovaWebViewWeakReference;
    private WeakReference<SteroidsApplicationInterface> mSteroidsApplicationReference;
    protected ProgressDialog spinnerDialog = null;
    /**
     * Ids returned by EventService, kept so onActivityDestroy can unregister every listener this
     * object added.
     */
    private List<String> mEventHandlerIds = new ArrayList<String>();

    // Activity lifecycle events from the EventService are forwarded to the onActivity* methods
    public CordovaFacade(AGContextAwareInterface agContextAware, SteroidsApplicationInterface steroidsApplication) {
        this.mAGContextAware = agContextAware;
        this.mSteroidsApplicationReference = new WeakReference<SteroidsApplicationInterface>(steroidsApplication);
        // Events can arrive before setCordovaWebView is called, which is why the pause and destroy
        // paths check the web view for null.
        this.subscribeToEvents();
    }


    /**
     * Registers five listeners, one for each lifecycle event; each one casts the event context to
     * the type it expects, so a context of another type throws ClassCastException.
     */
    private void subscribeToEvents() {
        String eventHandlerId = null;
        eventHandlerId = EventService.getInstance().addEventListener("ActivityOnCreate", new EventService.EventHandler(){
            @Override
            public void call(Object eventContext) {
                Bundle savedInstance = (Bundle) eventContext;
                onActivityCreate(savedInstance);
            }
        });
        this.addEventHandlerId(eventHandlerId);

        eventHandlerId = EventService.getInstance().addEventListener("ActivityOnActivityResult", new EventService.EventHandler(){
            @Override
            public void call(Object eventContext) {
                Map<String, Object> params = (Map<String, Object>)eventContext;
                // The result event carries a Map with requestCode, resultCode and data; a missing
                // code fails when it is unboxed to int.
                int requestCode = (Integer)params.get("requestCode");
                int resultCode = (Integer)params.get("resultCode");
                Intent data = (Intent)params.get("data");
                onActivityResult(requestCode, resultCode, data);
            }
        });
        this.addEventHandlerId(eventHandlerId);

        eventHandlerId = EventService.getInstance().addEventListener("ActivityOnResume", new EventService.EventHandler(){
            @Override
            public void call(Object eventContext) {
                onActivityResume();
            }
        });
        this.addEventHandlerId(eventHandlerId);

        eventHandlerId = EventService.getInstance().addEventListener("ActivityOnPause", new EventService.EventHandler(){
            @Override
            public void call(Object eventContext) {
                onActivityPause();
            }
        });
        this.addEventHandlerId(eventHandlerId);

        eventHandlerId = EventService.getInstance().addEventListener("ActivityOnDestroy", new EventService.EventHandler(){
            @Override
            public void call(Object eventContext) {
                onActivityDestroy();
            }
        });
        this.addEventHandlerId(eventHandlerId);

    }

    private void addEventHandlerId(String eventHandlerId){
        this.mEventHandlerIds.add(eventHandlerId);
    }

    /**
     * Called from onActivityDestroy, so no lifecycle event reaches this object after the activity
     * is destroyed.
     */
    private void removeEventHandlers(){
        for(String eventHandlerId : this.mEventHandlerIds){
            EventService.getInstance().removeEventListenerById(eventHandlerId);
        }
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.mActivityResultCallback = plugin;

    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent,
                                       int requestCode) {
        Log.d(TAG, "TODO: startActivityForResult what else is needed ? CordovaPlugin/command: " + command);
        // Recording the plugin is what lets handleInitialCallback route the result back to it.
        this.mActivityResultCallback = command;
        // Saves the current flag so that onActivityResume can restore multitasking after the child
        // activity returns.
        this.mActivityResultKeepRunning = this.mKeepRunning;

        // If multitasking turned on, then disable it for activities that return results
        if (command != null) {
            this.mKeepRunning = false;
        }

        // The result goes to the current activity, not to this object, and reaches
        // onActivityResult only through the ActivityOnActivityResult event.
        this.mAGContextAware.getCurrentActivity().startActivityForResult(intent, requestCode);
    }

    @Override
    public String getCookie(String url)
    {
        return getCordovaWebView().getCookie(url);
    }

    @Override
    public void setCookie(String url, String value) {
        getCordovaWebView().setCookie(url, value);
    }

    @Override
    public Activity getActivity() {
        return this.mAGContextAware.getCurrentActivity();
    }

    /**
     * Handles exit, error and spinner messages; it returns null for every id.
     */
    @Override
    public Object onMessage(String id, Object data) {
        if (EXIT.equals(id)) {
            endActivity();
        } else if (ON_RECEIVED_ERROR.equals(id)) {
            // data must be a JSONObject with errorCode, description and url; if a key is missing
            // the error is logged and nothing else happens.
            JSONObject d = (JSONObject) data;
            try {
                this.onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
            } catch (JSONException e) {
                Log.d(TAG, "onReceiveError -> Error getting error details from data object", e);
            }
        } else if (SPINNER.equals(id)) {
            // Only "stop" is acted on: the spinner is dismissed and the web view is shown again.
            if ("stop".equals(data.toString())) {
                this.spinnerStop();
                this.getCordovaWebView().setVisibility(View.VISIBLE);
            }

        }
        return null;

    }

    /**
     * Loads the error URL if one is configured, otherwise shows an error dialog.
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    private void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        final String errorUrl = this.getStringProperty(ERROR_URL, null);
        if ((errorUrl != null) && (errorUrl.startsWith(FILE_SCHEME) || Config.isUrlWhiteListed(errorUrl)) && (!failingUrl.equals(errorUrl))) {

            // Load URL on UI thread
            this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    CordovaFacade.this.spinnerStop();
                    CordovaFacade.this.getCordovaWebView().showWebPage(errorUrl, false, true, null);
                }
            });
        }
        else {
            // A host lookup error gets no dialog and the web view stays visible; every other code
            // hides the view and offers to exit.
            final boolean exit = errorCode != WebViewClient.ERROR_HOST_LOOKUP;
            this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (exit) {
                        CordovaFacade.this.getCordovaWebView().setVisibility(View.GONE);
                        // exit is always true here, so pressing OK finishes the activity.
                        CordovaFacade.this.displayError("Application Error", description + " ("+failingUrl+")", "OK", exit);
                    }
                }
            });
        }
    }

    /**
     * Start a spinner.
     *
     * @param title
     * @param message
     */
    @Override
    public void spinnerStart(final String title, final String message) {
        // Dismisses any earlier spinner so that only one dialog is tracked at a time.
        if (this.spinnerDialog != null) {
            this.spinnerDialog.dismiss();
            this.spinnerDialog = null;
        }

        // The dialog is indeterminate and cancelable; the cancel listener clears the field so
        // spinnerStop never dismisses a dialog the user already closed.
        this.spinnerDialog = ProgressDialog.show(getActivity(), title, message, true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        CordovaFacade.this.spinnerDialog = null;
                    }
                });
    }

    /**
     * Stop spinner.
     */
    public void spinnerStop() {
        if (this.spinnerDialog != null && this.spinnerDialog.isShowing()) {
            this.spinnerDialog.dismiss();
            this.spinnerDialog = null;
        }
    }

    /**
     * Display an error dialog and optionally exit application.
     *
     * @param title
     * @param message
     * @param button
     * @param exit
     */
    public void displayError(final String title, final String message, final String button, final boolean exit) {
        final CordovaFacade ctx = this;
        ctx.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(ctx.getActivity());
                    dlg.setMessage(message);
                    dlg.setTitle(title);
                    // The dialog can't be cancelled, so its button is the only way to close it.
                    dlg.setCancelable(false);
                    dlg.setPositiveButton(button,
                            new AlertDialog.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int which) {
                                     dialog.dismiss();
                                     if (exit) {
                                         ctx.endActivity();
                                     }
                                 }
                             });
                    dlg.create();
                    dlg.show();
                } catch (Exception e) {
                    // If the dialog can't be built or shown, the activity is finished whatever
                    // exit says.
                    ctx.endActivity();
                }
            }
        });
    }

    private void endActivity() {
        // The state is set before finish() so that the pause arriving during shutdown is ignored
        // by onActivityPause.
        this.mActivityState = ACTIVITY_EXITING;
        this.getActivity().finish();
    }

    private SteroidsApplicationInterface getSteroidsApplication() {
        return this.mSteroidsApplicationReference.get();
    }

    /**
     * Returns the thread pool of the Steroids application, or null if it is gone.
     *
     * @return ExecutorService
     */
    @Override
    public ExecutorService getThreadPool() {
        return this.getSteroidsApplication() != null ? this.getSteroidsApplication().getThreadPool() : null;
    }

    @Override
    public void onActivityPause() {
        Log.d(TAG, "Paused the application!");
        // Don't process pause if shutting down, since onDestroy() will be called
        if (this.mActivityState == ACTIVITY_EXITING || this.getCordovaWebView() == null) {
            return;
        }
        // The web view uses mKeepRunning to decide how to behave in the background while paused.
        this.getCordovaWebView().handleActivityPause(this.mKeepRunning);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        LOG.d(TAG, "CordovaFacade.onCreate()");

        // Runs from the create event, before the activity sets its content, which
        // Window.requestFeature in handleShowTitleSetting needs; Config is loaded first.
        this.initCordovaConfig();
        this.storeInitCallbackClass(savedInstanceState);
        this.handleShowTitleSetting();
        this.handleSetFullScreenSetting();
        this.setupHardwareVolumeControls();
    }

    /**
     * Returns null if the application has been collected or if neither config file is found, and
     * Config.init then receives null.
     */
    private InputStream getConfigFile(){
        if(this.getSteroidsApplication() != null){
            try {
                return this.getInputStreamFromAssetsOrFileSystem(CONFIG_ANDROID_XML);
            } catch (IOException ex){
                Log.d(TAG, CONFIG_ANDROID_XML + " not found. -> Will try to load " + CONFIG_XML);
                try {
                    return this.getInputStreamFromAssetsOrFileSystem(CONFIG_XML);
                } catch(IOException ex2){
                    Log.d(TAG, CONFIG_ANDROID_XML + " and " + CONFIG_XML + " not found !!!");
                }
            }
        }
        return null;
    }

    /**
     * Looks first on the file system under the application's full path, then in the APK assets
     * under the Steroids relative path. For example, with a relative path of app, "config.xml" is
     * opened as the asset app/config.xml, and that open throws IOException if the asset is
     * missing.
     */
    private InputStream getInputStreamFromAssetsOrFileSystem(String relativePath) throws IOException{
        File file = new File(this.getSteroidsApplication().getApplicationDescription().getApplicationFullPath(), relativePath);
        InputStream stream = null;
        if(file.exists()){
            stream = new FileInputStream(file);
        } else {
            String steroidsRelativePath = this.getSteroidsApplication().getApplicationDescription().getSteroidsApplicationRelativePath();
            stream = this.mAGContextAware.getApplicationContext().getAssets().open(steroidsRelativePath + "/" + relativePath);
        }
        return stream;
    }

    /**
     * Set the hardware volume controls for media.
     */
    private void setupHardwareVolumeControls() {
        // Makes the hardware volume keys adjust the media stream while this activity is in front.
        this.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Check if we should be in fullscreen
     */
    private void handleSetFullScreenSetting() {
        // Without a "fullscreen" extra this is false, so FORCE_NOT_FULLSCREEN is set; each branch
        // clears the opposite flag first so both flags are never set together.
        if (this.getBooleanProperty(FULLSCREEN, false)) {
            this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Determine if we need to turn on the title
     */
    private void handleShowTitleSetting() {
        // The title is hidden unless "showtitle" is true; requestFeature throws
        // AndroidRuntimeException once content has been added, and the title then stays.
        if (!this.getBooleanProperty(SHOW_TITLE, false)) {
            try {
                this.getActivity().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }
            catch (AndroidRuntimeException e) {
                // Ignore this exception
            }
        }
    }

    private void storeInitCallbackClass(Bundle savedInstanceState) {
        // If we have the saved instance state we restore some state
        if (savedInstanceState != null) {
            // If the key is absent the field becomes null, and handleInitialCallback then finds no
            // plugin by name.
            this.mInitCallbackClass = savedInstanceState.getString(CALLBACK_CLASS);
        }
    }

    @Override
    public void onActivityDestroy() {
        Log.d(TAG, "onActivityDestroy()");
        // With a web view, it handles the destroy; without one, the state is only marked as
        // exiting. The listeners are removed in both cases.
        if(this.getCordovaWebView() != null){
            this.getCordovaWebView().handleActivityDestroy();
        } else {
            this.mActivityState = ACTIVITY_EXITING;
        }
        this.removeEventHandlers();
    }

    /**
     * Let the framework handle the result of the photo chooser and the query intent
     *
     * @param requestCode	The request code originally supplied to startActivityForResult(),
     * 						allowing you to identify who this result came from.
     * @param resultCode	The integer result code returned by the child activity through its setResult().
     * @param intent		An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.d(TAG, "Incoming Result");
        Log.d(TAG, "Request code = " + requestCode);
        this.handleFileChooser(requestCode, resultCode, intent);
        // Runs after handleFileChooser, so the plugin receives every result, including file
        // chooser results.
        this.handleInitialCallback(requestCode, resultCode, intent);

    }

    /**
     * Held weakly, so the caller must keep a strong reference for as long as this facade should
     * reach the view.
     */
    public void setCordovaWebView(CordovaWebView cordovaWebView) {
        this.mCordovaWebViewWeakReference = new WeakReference<CordovaWebView>(cordovaWebView);
    }

    private CordovaWebViewInterface getCordovaWebView(){
        return this.mCordovaWebViewWeakReference != null ? this.mCordovaWebViewWeakReference.get() : null;
    }

    /**
     * Sends the result to the plugin waiting for it, restoring it from the saved callback class if needed.
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    private void handleInitialCallback(int requestCode, int resultCode, Intent intent) {
        // After the activity is recreated, the plugin is looked up by its saved class name through
        // the web view's plugin manager, which needs setCordovaWebView to have been called.
        if(this.mActivityResultCallback == null && mInitCallbackClass != null) {
            this.mActivityResultCallback = this.getCordovaWebView().getPluginManager().getPlugin(mInitCallbackClass);
        }

        // If no plugin is known, the result is dropped without a log.
        if (this.mActivityResultCallback != null) {
            LOG.d(TAG, "We have a callback to send this result to");
            this.mActivityResultCallback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void handleFileChooser(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Called when the application's view needs to be resumed.
     */
    @Override
    public void onActivityResume() {
        Log.d(TAG, "Resuming the App");

        // A STARTING state only switches to RUNNING; the web view is not resumed on that call.
        if (this.mActivityState == ACTIVITY_STARTING) {
            this.mActivityState = ACTIVITY_RUNNING;
            return;
        }

        // Reloads Config if it was reset in the meantime, as SteroidsApplication.destroy does.
        this.initCordovaConfig();
        if(this.getCordovaWebView() != null){
            this.getCordovaWebView().handleActivityResume(this.mKeepRunning, this.mActivityResultKeepRunning);

            // If app doesn't want to run in background
            if (!this.mKeepRunning || this.mActivityResultKeepRunning) {

                // Restore multitasking state
                if (this.mActivityResultKeepRunning) {
                    this.mKeepRunning = this.mActivityResultKeepRunning;
                    this.mActivityResultKeepRunning = false;
                }
            }
        }

    }

    private void initCordovaConfig() {
        // Config is loaded once and kept until Config.reset is called.
        if (!Config.isInitialized()) {
            Config.init(this.getActivity(), getConfigFile());
        }
    }

    /**
     * Get boolean property for activity.
     *
     * @param name
     * @param defaultValue
     * @return
     */
    public boolean getBooleanProperty(String name, boolean defaultValue) {
        // Reads extras of the activity's launching Intent; the name is lowercased with the default
        // locale, so "ShowTitle" looks up "showtitle".
        Bundle bundle = this.getActivity().getIntent().getExtras();
        if (bundle == null) {
            return defaultValue;
        }

        name = name.toLowerCase(Locale.getDefault());
        Boolean p;
        try {
            p = (Boolean)bundle.get(name);
        }
        catch (ClassCastException e) {
            // A value that is not a Boolean is compared as text; only exactly "true" counts, so
            // the string "TRUE" gives false.
            String s = bundle.get(name).toString();
            if ("true".equals(s)) {
                p = true;
            } else {
                p = false;
            }
        }
        if (p == null) {
            return defaultValue;
        }
        return p.booleanValue();
    }

    /**
     * Get int property for activity.
     *
     * @param name
     * @param defaultValue
     * @return
     */
    public int getIntegerProperty(String name, int defaultValue) {
        Bundle bundle = this.getActivity().getIntent().getExtras();
        if (bundle == null) {
            return defaultValue;
        }
        Integer p;
        name = name.toLowerCase(Locale.getDefault());

        try {
            p = (Integer)bundle.get(name);
        }
        catch (ClassCastException e) {
            // A value that is not an Integer is parsed from its text, for example "12" gives 12;
            // non-numeric text throws NumberFormatException out of this method.
            p = Integer.parseInt(bundle.get(name).toString());
        }
        if (p == null) {
            return defaultValue;
        }
        return p.intValue();
    }

    /**
     * Get string property for activity.
     *
     * @param name
     * @param defaultValue
     * @return
     */
    public String getStringProperty(String name, String defaultValue) {
        Bundle bundle = this.getActivity().getIntent().getExtras();
        if (bundle == null) {
            return defaultValue;
        }
        // Bundle.getString returns null for a missing key or a value that is not a String, and
        // either way the default is returned.
        String p = bundle.getString(name.toLowerCase(Locale.getDefault()));
        if (p == null) {
            return defaultValue;
        }
        return p;
    }

    /**
     * Get double property for activity.
     *
     * @param name
     * @param defaultValue
     * @return
     */
    public double getDoubleProperty(String name, double defaultValue) {
        Bundle bundle = this.getActivity().getIntent().getExtras();
        if (bundle == null) {
            return defaultValue;
        }
        Double p;
        name = name.toLowerCase(Locale.getDefault());
        try {
           p = (Double)bundle.get(name);
        }
        catch (ClassCastException e) {
            // A value that is not a Double is parsed from its text; unparseable text throws
            // NumberFormatException.
            p = Double.parseDouble(bundle.get(name).toString());
        }
        if (p == null) {
            return defaultValue;
        }
        return p.doubleValue();
    }

    @Override
    public String toString() {
        return "CordovaFacade -> AGWebView: " + this.getCordovaWebView();
    }


}
