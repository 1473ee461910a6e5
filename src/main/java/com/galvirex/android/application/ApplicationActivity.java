/*
 * Base activity that hosts the app's UI and forwards its lifecycle to the shared Steroids
 * application. onCreate first registers the activity as current, then builds a root layout with
 * three stacked layers: application content at the bottom, a loading layer, and a splash image on
 * top. It then loads the shared Steroids application, stores any launch URL in its description,
 * sets up Cordova and creates the view stack. Lifecycle callbacks and activity results are
 * broadcast through EventService. Touch and key input is swallowed while a view stack transition
 * runs, and key events are otherwise offered to the view stack first. onDestroy tears the shared
 * application down and clears it, so the next activity to be created builds a new one.
 */
package com.galvirex.android.application;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.CordovaFacade;
import com.galvirex.app.EventDelegateResult;
import com.galvirex.app.SteroidsApplicationActivityInterface;
import com.galvirex.app.SteroidsApplicationInterface;
import com.galvirex.event.EventService;
import com.galvirex.ui.AGFrameLayout;
import com.galvirex.ui.ViewStackInterface;
import com.galvirex.ui.animation.AnimationContext;
import com.galvirex.utils.Async;

import java.util.HashMap;
import java.util.Map;

public abstract class ApplicationActivity extends Activity implements SteroidsApplicationActivityInterface {

    protected static final String TAG = ApplicationActivity.class.getName();
    // Keys used when firing activity result events.
    private static final String REQUEST_CODE = "requestCode";
    private static final String RESULT_CODE = "resultCode";
    private static final String DATA = "data";
    /**
     * Bottom layer that receives views passed to setApplicationView.
     */
    private FrameLayout mApplicationView;
    /**
     * Middle layer; setLoadingView replaces its contents.
     */
    private FrameLayout mLoadingView;
    /**
     * Top layer; set to null once a hideSplashScreen fade completes and recreated by
     * showSplashScreen.
     */
    private ImageView mSplashView;
    private AGFrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered before loading, so any lookup during loading that asks the application for
        // the current activity finds this one.
        getAGAndroidApplication().setCurrentActivity(this);

        createRootView();
        mSplashView = createSplashView();
        // The splash view must be created first because addViewsToLayout adds it as the top layer.
        addViewsToLayout();

        loadSteroidsApplication();
        // Runs after loadSteroidsApplication because it writes into the application description
        // that loading creates.
        this.checkForStartUpUrl();
        this.initCordova();

        EventService.getInstance().fireEvent("ActivityOnCreate", savedInstanceState);

        setContentView(mFrameLayout);

        getSteroidsApplication().createViewStack();
    }

    private void checkForStartUpUrl() {
        String startUpUrl;
        Uri startUpUri = this.getIntent().getData();

        // getData is null when the activity was launched without a URI, for example from the
        // launcher.
        if (startUpUri != null) {
            startUpUrl = startUpUri.toString();
            Log.d(TAG, "(startUpUrl) -> Application started from URL: " + startUpUrl);
            this.getSteroidsApplication().getApplicationDescription().setStartUpUrl(startUpUrl);
        } else {
            Log.d(TAG, "(startUpUrl) ->  No startUpUrl present !");
        }

    }

    protected void initCordova() {
        // The cast requires the application object to implement AGContextAwareInterface, as
        // AGAndroidApplication does; otherwise it throws ClassCastException.
        new CordovaFacade((AGContextAwareInterface) this.getApplication(), this.getSteroidsApplication());
    }

    protected void createRootView() {
        mFrameLayout = new AGFrameLayout(this);
        mFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mApplicationView = new FrameLayout(this);
        mLoadingView = new FrameLayout(this);
    }

    @Override
    public void setApplicationView(View view) {
        mApplicationView.addView(view);
    }

    private void addViewsToLayout() {
        // Cleared first so showSplashScreen can rebuild the layers; adding a view that already has
        // a parent throws IllegalStateException.
        mFrameLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Add order sets drawing order: later children draw on top, so the splash covers the
        // loading layer, which covers the application.
        mFrameLayout.addView(mApplicationView, params);
        mFrameLayout.addView(mLoadingView, params);
        mFrameLayout.addView(mSplashView, params);
    }

    @Override
    public void setLoadingView(View view) {
        // Drops any previous loading content; passing null just leaves the layer empty.
        mLoadingView.removeAllViews();
        if (view != null) {
            mLoadingView.addView(view);
        }
    }

    @Override
    public void hideSplashScreen() {
        // mSplashView becomes null only when the fade resolves, so a second call during the fade
        // starts another fade on the same view.
        if (mSplashView != null) {
            Async async = new Async();
            AnimationContext.util.fadeOut(mSplashView, async);
            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    mSplashView = null;
                }
            });
        }
    }

    @Override
    public void showSplashScreen() {
        // A new view is created and re-attached only after a hide has completed; otherwise the
        // existing view is faded back in.
        if (mSplashView == null) {
            mSplashView = createSplashView();
            addViewsToLayout();
        }
        AnimationContext.util.fadeIn(mSplashView);
    }

    private ImageView createSplashView() {
        ImageView splashImageView = new ImageView(this);
        splashImageView.setImageResource(R.drawable.splashscreen);
        splashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return splashImageView;
    }

    protected void loadSteroidsApplication() {
        getAGAndroidApplication().loadSteroidsApplication();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-registering here has no effect on an activity still on the stack, because
        // setCurrentActivity skips activities it already holds.
        getAGAndroidApplication().setCurrentActivity(this);
        EventService.getInstance().fireEvent("ActivityOnStart");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Packs the three result values under fixed keys, since fireEvent takes a single context
        // object.
        Map<String, Object> eventContext = new HashMap<>();
        eventContext.put(REQUEST_CODE, requestCode);
        eventContext.put(RESULT_CODE, resultCode);
        eventContext.put(DATA, data);

        EventService.getInstance().fireEvent("ActivityOnActivityResult", eventContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAGAndroidApplication().setCurrentActivity(this);
        EventService.getInstance().fireEvent("ActivityOnResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventService.getInstance().fireEvent("ActivityOnPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        EventService.getInstance().fireEvent("ActivityOnDestroy");
        // The shared application may already have been cleared, for example by another activity's
        // onDestroy, so destroy is only called when one exists.
        if (getSteroidsApplication() != null) {
            getSteroidsApplication().destroy();
        }
        // Clearing it makes the next loadSteroidsApplication call build a fresh instance instead
        // of reusing the destroyed one.
        getAGAndroidApplication().setSteroidsApplication(null);
        clearCurrentActivityReference();
    }

    private void clearCurrentActivityReference() {
        Log.d(TAG, "Removing this activity from the application as the current activity.");
        getAGAndroidApplication().removeCurrentActivity(this);
    }

    protected AGAndroidApplicationInterface getAGAndroidApplication() {
        return (AGAndroidApplicationInterface) getApplication();
    }

    protected SteroidsApplicationInterface getSteroidsApplication() {
        return getAGAndroidApplication().getSteroidsApplication();
    }

    // Prevent touches while view transitions are in progress
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the event as handled, so no view receives touches until the
        // transition ends.
        if (getViewStack() != null && getViewStack().isTransitionInProgress()) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    private ViewStackInterface getViewStack() {
        return getSteroidsApplication() != null ? getSteroidsApplication().getViewStack() : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getSteroidsApplication() != null && getSteroidsApplication().getViewStack() != null) {
            if (getSteroidsApplication().getViewStack().isTransitionInProgress()) {
                return true;
            }
            // The view stack gets the key first; NO_BUBBLE consumes it, and any other result falls
            // through to the default Activity handling.
            EventDelegateResult result = getSteroidsApplication().getViewStack().delegateOnKeyDown(keyCode, event);
            if (result == EventDelegateResult.NO_BUBBLE) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (getSteroidsApplication() != null && getSteroidsApplication().getViewStack() != null) {
            if (getSteroidsApplication().getViewStack().isTransitionInProgress()) {
                return true;
            }
            // Same flow as onKeyDown: blocked during transitions, offered to the view stack, then
            // passed to the default handling unless the result is NO_BUBBLE.
            EventDelegateResult result = getSteroidsApplication().getViewStack().delegateOnKeyUp(keyCode, event);
            if (result == EventDelegateResult.NO_BUBBLE) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
