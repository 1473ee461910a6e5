/*
 * Builds and runs the app's native screen hierarchy inside one full-screen frame layout that is
 * handed to the Steroids activity. The hierarchy holds a pre-rendered loading web view, an
 * optional initial view, and a root screen made of tabs or one full-screen web view, optionally
 * wrapped in drawers. Screens are stacked by presentScreen and unstacked by removeScreen with
 * animations, and modals are also kept on a separate stack. Web views are tracked in three
 * registries: every created one, the preloaded ones keyed by id, and an activation stack whose top
 * is visible and receives key events. Multi-step transitions are chained with Async objects that
 * resolve when animations end or pages fire pageLoadedEvent. The constructor must run while the
 * current activity implements SteroidsApplicationActivityInterface.
 */
package com.galvirex.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.ApplicationDescription;
import com.galvirex.app.EventDelegateResult;
import com.galvirex.app.SteroidsApplication;
import com.galvirex.app.SteroidsApplicationActivityInterface;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonArray;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.animation.AnimationContext;
import com.galvirex.ui.tab.TabItemInterface;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;
import com.galvirex.utils.ThreadUtils;
import com.galvirex.webview.AGWebViewFactoryInterface;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.cordova.dialogs.Notification;

/**
 * Holds only weak references to the application and the context provider, so the getters for them
 * return null once those objects are gone, while the screen and web view collections are held
 * strongly until destroy.
 */
public class ViewStack implements ViewStackInterface {

    private static final String TAG = ViewStack.class.getName();

    /**
     * View id given to the root frame layout in createFrameLayout.
     */
    public static final int MAIN_LAYOUT_ID = 987654321;
    /**
     * Milliseconds to wait before fading out the loading view in showInitialView, and before
     * hiding a container's loading helper on devices older than KitKat.
     */
    public static final int DELAY_TO_HIDE_LOADING = 500;
    /**
     * Milliseconds used twice: the wait before hiding the screen beneath a newly presented one,
     * and the wait before fading out the loading view after the root screen or replaced tabs are
     * ready.
     */
    public static final int DELAY_TO_HIDE_PREVIOUS_SCREEN = 800;
    /**
     * Prefix for the loading page URL and for rebuilt live-reload URLs.
     */
    public static final String HTTP = "http://";
    private static final String LOCATION = "location";
    private static final String ID = "id";
    private static final String TARGET_URL = "target_url";
    private static final String TITLE = "title";
    private static final String IMAGE_PATH = "image_path";
    /**
     * Tab entries use the same "id" key as preloads, but here its value becomes a native style id
     * for the tab item.
     */
    private static final String ID_TAB_ITEM = "id";
    /**
     * Milliseconds the splash screen stays before the automatic hide.
     */
    private static final int SPLASH_SCREEN_DISPLAY_TIME = 3000;
    /**
     * Intent extra key; when the launching intent carries it, its boolean value replaces the
     * default of hiding the splash screen.
     */
    private static final String AUTOHIDESPLASHSCREEN = "autohidesplashscreen";
    /**
     * Shared by all instances; nextUniqueViewResourceId hands out this value and then increments
     * it.
     */
    private static int uniqueViewResourceId = 987654421;
    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private static final String LOADING_URL = HTTP + "localhost/loading.html";

    /**
     * Shared options passed by the one-argument presentScreen and removeScreen overloads.
     */
    private static final AnimationOptions EMPTY_ANIMATION_OPTIONS = new AnimationOptions();
    /**
     * Root container given to the activity; every presented screen's view is added to it on top of
     * earlier children.
     */
    private FrameLayout mFrameLayout;
    /**
     * Temporary parent for web views and containers whose pages are still loading;
     * preRenderWebView and preRenderContainer add views here and detach them on pageLoadedEvent.
     */
    private FrameLayout mPreRenderLayout;
    /**
     * Screens in presentation order; the last element is the top screen and getPreviousScreen
     * reads the one before it.
     */
    private List<ScreenViewInterface> mScreens = new ArrayList<ScreenViewInterface>();
    /**
     * Open modal layer screens; the top is the one closed by closeTopModal and by the back button
     * on a modal's last view.
     */
    private Stack<LayersScreenViewInterface> mModals = new Stack<LayersScreenViewInterface>();
    private WeakReference<AGContextAwareInterface> mAGContextAwareWeakReference;
    private WeakReference<SteroidsApplication> mSteroidsApplicationWeakReference;

    /**
     * Every web view made by createWebView; used for broadcasts, live reload and style updates,
     * and pruned by discardWebView and notifyWebViewRemoved.
     */
    private List<AGWebViewInterface> mListOfAllWebViews = new ArrayList<AGWebViewInterface>();
    /**
     * Preloaded containers keyed by preload id, drawer id or, for tabs, by target URL; membership
     * decides whether a removed web view is kept alive.
     */
    private Map<String, TitleBarContainerInterface> mPreLoadedWebViews = new HashMap<String, TitleBarContainerInterface>();
    /**
     * Web views in activation order; notifyActiveWebView removes before pushing, so each web view
     * appears at most once and the top one is active.
     */
    private Stack<AGWebViewInterface> mActiveWebViewStack = new Stack<AGWebViewInterface>();

    /**
     * True while a transition runs; volatile because the Timer thread clears it while other
     * threads read it.
     */
    private volatile boolean mDisabledTouches;
    /**
     * Action bar visibility recorded when the first modal opens, used to decide whether closing
     * the last modal shows it again.
     */
    private boolean mWasActionBarShowing = false;
    /**
     * Runs the delayed notifyTransitionEnded; destroy cancels it.
     */
    private Timer mLocalTimer = new Timer();

    /**
     * Container of the initial view's web view; created once at construction and reused each time
     * showInitialView runs.
     */
    private TitleBarContainerInterface mInitialViewTitleContainer;
    private LayersScreenViewInterface mInitialViewScreen;
    private ScreenViewInterface mRootScreenView;
    /**
     * Single loading web view reused by presentLoading and hideLoading; null only after destroy.
     */
    private AGWebViewInterface mLoadingWebView;
    /**
     * Set by showPreviousScreen so that a hide already scheduled by hidePreviousScreen does
     * nothing when it fires.
     */
    private boolean mCancelHidePreviousScreen = false;

    /**
     * Order matters: the styler needs the activity, the native style sheet is loaded before any
     * view is styled, and createViewStack needs the frame layout to exist.
     */
    public ViewStack(SteroidsApplication steroidsApplication, AGContextAwareInterface agContextAware) {
        mSteroidsApplicationWeakReference = new WeakReference<SteroidsApplication>(steroidsApplication);
        mAGContextAwareWeakReference = new WeakReference<AGContextAwareInterface>(agContextAware);

        AGStyler.init(agContextAware.getCurrentActivity());
        loadNativeCss("android.css");
        createFrameLayout();
        createViewStack();
    }

    /**
     * Builds the loading screen first, then either the initial view or the root screen, and
     * presents whichever was built, so exactly one screen is in mScreens afterwards.
     */
    private void createViewStack() {

        // Thrown when the current activity is gone or does not implement
        // SteroidsApplicationActivityInterface.
        if (getSteroidsActivity() == null) {
            throw new RuntimeException("Wrong activity :=( No Steroids Activity found !");
        }

        // Feed the main container to the Steroids activity
        getSteroidsActivity().setApplicationView(mFrameLayout);

        // Create loading screen
        createLoadingScreen();

        // Create initial view's ViewStack
        if (hasInitialView()) {
            // With an initial view configured, the root screen is not built here;
            // dismissInitialView builds it later.
            createInitialView();
        }else {
            createRootScreen();
        }

        // Create the main application's ViewStack
        if (hasInitialView()) {
            // Both branches test hasInitialView again, which reads the same configuration, so the
            // screen presented is the one just created.
            presentScreen(mInitialViewScreen);
        }else {
            presentScreen(mRootScreenView);
        }

        // Register needed event listeners
        registerEventListeners();

        // Finally, auto-hide splash screen if needed
        hideSplashScreen();
    }


    /**
     * Schedules the hide on the UI thread after SPLASH_SCREEN_DISPLAY_TIME; if the Steroids
     * activity is missing when it fires, the method runs again, re-checks shouldHideSplashScreen
     * and may wait another 3000 ms, and stops once the current activity is null.
     */
    private void hideSplashScreen() {

        if (shouldHideSplashScreen()) {
            Log.d(TAG, "Will auto hide the splash screen ");
            afterDelay(SPLASH_SCREEN_DISPLAY_TIME, new Runnable() {
                @Override
                public void run() {
                    // check here for ref to activity, since might become null
                    if (getSteroidsActivity() == null) {
                        hideSplashScreen();
                    }
                    else {
                        getSteroidsActivity().hideSplashScreen();
                    }
                }
            });
        }
        else {
            Log.d(TAG, "Will NOT auto hide the splash screen ");
        }
    }

    /**
     * Defaults to true; an intent extra "autohidesplashscreen" set to false keeps the splash
     * screen, and a null current activity always yields false.
     */
    private boolean shouldHideSplashScreen() {
        Activity currentActivity = getAGContextAware().getCurrentActivity();

        boolean result;
        if (currentActivity == null) {
            Log.d(TAG, "Application is shutting down, skipping the hide of splash screen.");
            result = false;
        }
        else {
            Intent intent = currentActivity.getIntent();
            result = true;
            if (intent != null && intent.getExtras() != null) {
                if (intent.getExtras().containsKey(AUTOHIDESPLASHSCREEN)) {
                    result = intent.getExtras().getBoolean(AUTOHIDESPLASHSCREEN);
                }
            }
        }
        return result;
    }

    /**
     * Returns null both when there is no current activity and when it does not implement the
     * Steroids interface.
     */
    private SteroidsApplicationActivityInterface getSteroidsActivity() {
        SteroidsApplicationActivityInterface result = null;
        Activity activity = getAGContextAware().getCurrentActivity();
        if (activity instanceof SteroidsApplicationActivityInterface) {
            result = (SteroidsApplicationActivityInterface) activity;
        }
        return result;
    }

    /**
     * Each displayed dialog alert fires "screenalertdidshow" with the last alert title as context.
     */
    private void registerEventListeners() {
        Notification.addOnAlertDisplayedListener(new Runnable() {
            @Override
            public void run() {
                String title = Notification.getLastAlertTitleDisplayed();
                AGJsonObject eventContext = new AGJsonObject();
                eventContext.put("title", title);
                EventService.getInstance().fireEvent("screenalertdidshow", eventContext);
            }
        });
    }

    /**
     * An initial view counts as configured only when its settings map is non-null and non-empty.
     */
    private boolean hasInitialView() {
        ApplicationDescription app = getSteroidsApplication().getApplicationDescription();
        Map<String, String> initialView = app.getInitialView();
        return initialView != null && initialView.size() > 0;
    }

    private void createLoadingScreen() {
        Log.d(TAG, "createLoadingScreen()");

        // The loading web view goes through createWebView, so it is registered in
        // mListOfAllWebViews like any other web view.
        mLoadingWebView = createWebView(LOADING_URL);
        // Pre-rendered so its page has loaded before the first presentLoading uses it.
        preRenderWebView(mLoadingWebView);
    }

    /**
     * Detaches the loading wrapper from whatever holds it (the pre-render layout or the activity's
     * loading slot) so the caller can attach it again; returns null after destroy.
     */
    @Override
    public View getLoadingView() {
        View loadingView = null;
        if (mLoadingWebView != null) {
            loadingView = mLoadingWebView.getWrapper();
            removeFromParent(loadingView);
            // Resets alpha because a previous fade-out leaves the view transparent.
            loadingView.setAlpha(1.0f);
        }
        return loadingView;
    }

    /**
     * Reads "location" and "id" from the initial view settings, preloads that page under the id,
     * and wraps its container in a new layer screen.
     */
    private void createInitialView() {

        ApplicationDescription app = getSteroidsApplication().getApplicationDescription();
        Map<String, String> initialViewSetting = app.getInitialView();
        String location = initialViewSetting.get(LOCATION);
        String id = initialViewSetting.get(ID);

        // Preload initialView
        mInitialViewTitleContainer = preLoadWebView(id, location);
        // The initial view is shown without a navigation bar.
        mInitialViewTitleContainer.getLayerOptions().setHidesNavigationBar(true);

        // Create  Layers Screen
        mInitialViewScreen = createLayersScreenView(mInitialViewTitleContainer);
    }

    /**
     * Precondition: the initial view was configured at construction. Fades the loading view in,
     * then tears down every screen and web view except the initial view's and the loading one,
     * rebuilds the initial layer screen and fades loading out after 500 ms.
     */
    @Override
    public void showInitialView() {
        if (mInitialViewTitleContainer == null) {
            throw new RuntimeException("No InitialView available.");
        }

        presentLoading().onResolved(new Runnable() {
            @Override
            public void run() {

                // Remove old screens & webviews & related views
                removeScreen(mRootScreenView);
                // Cleared so a later dismissInitialView's createRootScreen sees no old root and
                // assigns the new one.
                mRootScreenView = null;

                // Also removes the previous initial view screen, if one is still stacked.
                removeAllScreens();
                // Passing true keeps the preload whose id matches the configured initial view id.
                discardAllPreLoaded(true);
                // Passing true skips the initial view's web view; the loading web view is always
                // skipped.
                discardAllWebViews(true);

                // The container still belongs to the old layer screen, and an Android view may
                // have only one parent, so it is detached before a new layer screen takes it.
                removeFromParent(mInitialViewTitleContainer.asView());

                // Create, present the new initial view
                mInitialViewScreen = createLayersScreenView(mInitialViewTitleContainer);
                presentScreen(mInitialViewScreen);

                hideLoading(DELAY_TO_HIDE_LOADING);
            }
        });
    }

    /**
     * Precondition: the initial view is open. The root screen is built immediately so its pages
     * load behind the loading view; the loading view is faded out 800 ms after the root's Async
     * resolves.
     */
    @Override
    public void dismissInitialView() {
        if (!isInitialViewOpen()) {
            throw new RuntimeException("Initial View is not Open.");
        }

        // Builds tabs or the start page plus preloads and drawers, and returns an Async tied to
        // their page loads.
        final Async rootScreenCreated = createRootScreen();

        presentLoading().onResolved(new Runnable() {
            @Override
            public void run() {

                // Removal animates out and then discards the initial screen's web views, except
                // those that are preloaded.
                removeScreen(mInitialViewScreen);
                mInitialViewScreen = null;

                presentScreen(mRootScreenView);

                // Waits for the root pages, which may already have loaded while the loading view
                // faded in.
                rootScreenCreated.onResolved(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading(DELAY_TO_HIDE_PREVIOUS_SCREEN);
                    }
                });
            }
        });
    }

    /**
     * Requires the loading web view and the Steroids activity. Alpha is set to zero before the
     * view is attached so the fade starts from invisible; the returned Async resolves when the
     * fade-in ends.
     */
    private Async presentLoading() {
        Log.d(TAG, "presentLoading()");

        View loadingView = getLoadingView();
        loadingView.setAlpha(0f);
        getSteroidsActivity().setLoadingView(loadingView);

        Async async = new Async();
        AnimationContext.util.fadeIn(loadingView, async);

        return async;
    }

    /**
     * Waits the given milliseconds on the UI thread, then fades the loading view out; the returned
     * Async resolves only after that fade completes.
     */
    private Async hideLoading(int delay) {

        final Async async = new Async();

        ThreadUtils.runOnUiThreadWithDelay(getAGContextAware().getCurrentActivity(), delay, new Runnable() {
            @Override
            public void run() {
                hideLoading().onResolved(async.defer());
            }
        });

        return async;
    }

    /**
     * The activity's loading slot is cleared only after the fade-out ends, so the fade stays
     * visible until then.
     */
    private Async hideLoading() {
        Log.d(TAG, "hideLoading()");

        Async async = new Async();
        AnimationContext.util.fadeOut(mLoadingWebView.getWrapper(), async);
        async.onResolved(new Runnable() {
            @Override
            public void run() {
                getSteroidsActivity().setLoadingView(null);
            }
        });
        return async;
    }

    /**
     * True from createInitialView or showInitialView until dismissInitialView clears the field.
     */
    @Override
    public boolean isInitialViewOpen() {
        return mInitialViewScreen != null;
    }

    /**
     * Preloads run first; then tabs or a full-screen page are built with their pageLoadedEvent
     * callbacks deferred on the returned Async, which also gets a 1000 ms timeout; drawers wrap
     * the result when configured.
     */
    private Async createRootScreen() {

        ApplicationDescription app = getSteroidsApplication().getApplicationDescription();

        // Preload views from preloads configuration
        List<Map<String, String>> preloads = app.getPreloads();
        preLoadWebViews(preloads);

        Async async = new Async();
        async.timeout(1000);
        ScreenViewInterface mainContent;

        // Create Root Screen
        if (shouldCreateTabs()) {
            mainContent = createTabScreenViewStack(async);
        }else {
            mainContent = createFullScreenViewStack(async);
        }

        // Add drawers if desired
        if (shouldCreateDrawers()) {
            // Stays null if the drawers map holds neither a non-empty "left" nor a non-empty
            // "right" entry, so the next check falls back to the main content.
            mRootScreenView = createDrawersScreenView(mainContent);
        }

        // If no drawers, set MainContent as mRootScreenView
        if (mRootScreenView == null) {
            // Relies on mRootScreenView being null on entry, as it is at construction and after
            // showInitialView.
            mRootScreenView = mainContent;
        }

        // System.gc only requests a collection; the runtime may ignore it.
        forceGCClean();

        return async;
    }

    private void forceGCClean() {
        // force the GC to run
        System.gc();
    }

    /**
     * Preloads each configured side's page under its id, then builds a drawer screen around the
     * main content and applies the whole drawers map as its options; returns null when both sides
     * are empty or absent.
     */
    private ScreenViewInterface createDrawersScreenView(ScreenViewInterface mainContent) {

        ApplicationDescription app = getSteroidsApplication().getApplicationDescription();

        DrawerScreenView drawerScreenView = null;

        Map drawersConfig = app.getDrawers();

        // Unchecked casts: each side's configuration is expected to be a string-to-string map with
        // "id" and "location".
        Map<String, String> leftDrawers = (Map<String, String>) drawersConfig.get(LEFT);
        Map<String, String> rightDrawers = (Map<String, String>) drawersConfig.get(RIGHT);

        if ((leftDrawers == null || leftDrawers.size() == 0) &&
                (rightDrawers == null || rightDrawers.size() == 0)) {
            Log.d(TAG, "No drawer configuration available.");
        }else {

            // Preload the left drawer if desired
            if (leftDrawers != null && leftDrawers.size() > 0) {
                String leftId = leftDrawers.get(ID);
                String leftLocation = leftDrawers.get(LOCATION);
                preLoadWebView(leftId, leftLocation);
            }

            // Preload the right drawer if desired
            if (rightDrawers != null && rightDrawers.size() > 0) {
                String rightId = rightDrawers.get(ID);
                String rightLocation = rightDrawers.get(LOCATION);
                preLoadWebView(rightId, rightLocation);
            }

            // Add update drawer options
            drawerScreenView = new DrawerScreenView(getAGContextAware());
            drawerScreenView.setViewStack(this);
            drawerScreenView.setMainContent(mainContent);

            DrawerOptions drawerOptions = drawerScreenView.getDrawerOptions();
            drawerOptions.update(drawersConfig);
            drawerScreenView.updateWithOptions();
        }

        return drawerScreenView;
    }

    /**
     * Walks up parent screens until it meets a drawer screen; for example, a layer inside a tab
     * screen inside a drawer returns that drawer, and a chain without one returns null.
     */
    @Override
    public DrawerScreenViewInterface getDrawerViewForScreenView(ScreenViewInterface screenView) {
        DrawerScreenViewInterface drawerScreenView = null;
        if (screenView instanceof DrawerScreenViewInterface) {
            drawerScreenView = (DrawerScreenViewInterface) screenView;
        } else if (screenView != null && screenView.getParentScreen() != null) {
            drawerScreenView = getDrawerViewForScreenView(screenView.getParentScreen());
        }
        return drawerScreenView;
    }

    private boolean shouldCreateDrawers() {
        ApplicationDescription app = getSteroidsApplication().getApplicationDescription();
        return app.getDrawers() != null && app.getDrawers().size() > 0;
    }

    private boolean shouldCreateTabs() {
        ApplicationDescription app = getSteroidsApplication().getApplicationDescription();
        // Fullscreen overrides a tab configuration.
        return !app.getFullscreen() && app.getTabs() != null && app.getTabs().size() > 0;
    }

    /**
     * Behind the loading view, clears the tab screen and rebuilds it from the JSON array; the
     * returned Async resolves once the new tabs' pages load, after which loading is faded out 800
     * ms later.
     */
    @Override
    public Async replaceTabs(final TabScreenViewInterface tabScreenView, final AGJsonArray tabsJsonArray) {

        final Async async = new Async();
        presentLoading().onResolved(new Runnable() {
            @Override
            public void run() {
                tabScreenView.removeAllTabs();

                // Each array element is cast to a string map; an element that is not a map would
                // throw ClassCastException here.
                List tabsTemp = tabsJsonArray.toListOfMaps();
                List<Map<String, String>> tabs = new ArrayList<Map<String, String>>();
                for (Object item : tabsTemp) {
                    tabs.add((Map<String, String>)item);
                }
                addTabsToTabScreenView(tabs, tabScreenView, async);
                // Registered after addTabsToTabScreenView has attached its deferred page-load
                // callbacks.
                async.onResolved(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading(DELAY_TO_HIDE_PREVIOUS_SCREEN);
                    }
                });
            }
        });

        return async;
    }

    private ScreenViewInterface createTabScreenViewStack(Async async) {

        ApplicationDescription app = getSteroidsApplication().getApplicationDescription();
        TabScreenViewInterface tabScreenView = createTabScreenView();
        addTabsToTabScreenView(app.getTabs(), tabScreenView, async);
        return tabScreenView;
    }

    /**
     * For each tab entry: creates its web view with pageLoadedEvent deferred on the Async, shows
     * it in a title bar container inside a new layer screen, registers it as preloaded and adds
     * the tab with title and image path.
     */
    private void addTabsToTabScreenView(List<Map<String, String>> tabs, TabScreenViewInterface tabScreenView, Async async) {

        for (Map<String, String> tab : tabs) {
            Log.d(TAG, "Create tab:  " + tab.toString());
            String targetUrl = tab.get(TARGET_URL);
            String title = tab.get(TITLE);
            String imagePath = tab.get(IMAGE_PATH);
            String idTabItem = tab.get(ID_TAB_ITEM);

            AGWebViewInterface webView = createWebView(targetUrl);
            webView.on("pageLoadedEvent", async.defer(EventService.EventHandlerInterface.class));

            TitleBarContainerInterface titleBarContainer = createTitleBarContainer(webView);
            titleBarContainer.presentWebView();

            LayersScreenViewInterface subScreen = this.createLayersScreenView();
            subScreen.presentContainer(titleBarContainer);

            // Keyed by target URL, so isPreLoaded treats tab containers as preloaded and layer
            // removal keeps their web views; two tabs with the same URL leave only the later
            // container in the map.
            addPreLoadedWebView(targetUrl, titleBarContainer);

            // Adding tab to tap bar
            TabItemInterface tabItem = tabScreenView.addTab(title, subScreen, imagePath);

            // A style id is applied only when the entry's "id" is non-blank.
            if (idTabItem != null && idTabItem.trim().length() > 0) {
                AGStyler.setStyleId(tabItem.asView(), idTabItem);
            }
        }
        // Each presentContainer above made its tab's web view active; the shown (first) tab's
        // web view must end active.
        notifyActiveScreen(tabScreenView);
        // Restyles the tab bar once all tab items exist.
        AGStyler.updateStyle(tabScreenView.getTabBar());
    }


    /**
     * Single layer screen showing the configured start URL; its pageLoadedEvent resolves the
     * caller's Async.
     */
    private ScreenViewInterface createFullScreenViewStack(Async async) {

        ApplicationDescription app = getSteroidsApplication().getApplicationDescription();

        // This will be our root screenview
        String targetUrl = app.getStartUrl();
        AGWebViewInterface webView = createWebView(targetUrl);
        LayersScreenViewInterface subScreen = this.createLayersScreenView(webView);

        webView.on("pageLoadedEvent", async.defer(EventService.EventHandlerInterface.class));

        return subScreen;
    }

    /**
     * Shows the web view in a new title bar container, then puts that container into a new layer
     * screen.
     */
    private LayersScreenViewInterface createLayersScreenView(AGWebViewInterface webView) {
        TitleBarContainerInterface titleBarContainer = createTitleBarContainer(webView);
        titleBarContainer.presentWebView();

        return createLayersScreenView(titleBarContainer);
    }

    private LayersScreenViewInterface createLayersScreenView(TitleBarContainerInterface container) {
        LayersScreenViewInterface subScreen = this.createLayersScreenView();
        subScreen.presentContainer(container);

        return subScreen;
    }

    /**
     * Resolves the name under "native-styles/", for example "android.css" becomes
     * "native-styles/android.css"; a missing file is only logged.
     */
    @Override
    public void loadNativeCss(String filename) {

        // native css is expected in the native-styles/ directory
        // for example native-styles/main.css
        String FILE_PATH_STYLE_SHEET = "native-styles/" + filename;
        // A null stream is how the application reports that the file is absent.
        InputStream inputStream = this.getSteroidsApplication().openInputStream(FILE_PATH_STYLE_SHEET);

        if (inputStream != null) {
            AGStyler.loadStyleSheet(inputStream, FILE_PATH_STYLE_SHEET);
        }
        else {
            Log.d(TAG, "Could not find the native css file: " + filename + " from steroids application file path: " + FILE_PATH_STYLE_SHEET);
        }
    }

    /**
     * The path gets the same "native-styles/" prefix as loadNativeCss, but the style sheet content
     * is supplied directly.
     */
    @Override
    public void loadNativeCssFromContent(String content, String styleSheetFilePath) {
        AGStyler.loadStyleSheet(content, "native-styles/" + styleSheetFilePath);
    }

    /**
     * Requires an active web view. Reloads the top web view first and reloads every other
     * registered web view only after the top one fires pageLoadedEvent.
     */
    @Override
    public void liveReloadAllWebViews() {
        final Async async = new Async();

        final AGWebViewInterface topWebView = getActiveWebView();
        topWebView.on("pageLoadedEvent", async.defer(EventService.EventHandlerInterface.class));
        topWebView.loadUrl(getLiveReloadUrl(topWebView));

        async.onResolved(new Runnable() {
            @Override
            public void run() {
                liveReloadWebViewsExcept(topWebView);
            }
        });
    }

    private void liveReloadWebViewsExcept(AGWebViewInterface notToReload) {
        for (AGWebViewInterface webView : mListOfAllWebViews) {
            // Compared by identity, so only the already reloaded top web view is skipped.
            if (webView != notToReload) {
                webView.loadUrl(getLiveReloadUrl(webView));
            }
        }
    }

    private String getLiveReloadUrl(AGWebViewInterface webView) {
        String url = webView.getUrl();
        if (!isLiveReloadUrl(url)) {
            Uri uri = Uri.parse(url);
            url = HTTP + getSteroidsApplication().getApplicationDescription().getLiveReloadHost() + uri.getPath();
        }
        return url;
    }

    /**
     * Decides whether getLiveReloadUrl can keep a URL as it is, by searching for the configured
     * live-reload URL inside it.
     */
    private boolean isLiveReloadUrl(String url) {
        String liveReloadUrl = getSteroidsApplication().getApplicationDescription().getLiveReloadUrl();
        return url.indexOf(liveReloadUrl) > 0;
    }

    /**
     * Both layouts use the current activity; the pre-render layout is the first child, so screens
     * added later are drawn above it.
     */
    private void createFrameLayout() {
        mFrameLayout = new AGFrameLayout(getAGContextAware().getCurrentActivity());
        mFrameLayout.setId(MAIN_LAYOUT_ID);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout.setLayoutParams(params);

        // FrameLayout for pre-rendering layers and webviews
        mPreRenderLayout = new AGFrameLayout(getAGContextAware().getCurrentActivity());
        mFrameLayout.addView(mPreRenderLayout);
    }

    /**
     * Tears down views, modals, preloaded and loading web views, screens and registries;
     * afterwards the instance cannot be reused, and notifyTransitionEndedAfterDelay would throw
     * because a cancelled Timer rejects new tasks.
     */
    @Override
    public void destroy() {

        Log.d(TAG, "destroy()");

        // equivalent to destructor, cleans up all resources:
        // webviews, event listeners, child views, ...

        // discard webviews from possibly uncleared layers and pre-render container
        mFrameLayout.removeAllViews();
        // Detaches every screen view first, so the later removal animations run on views no longer
        // attached.
        mFrameLayout.setVisibility(View.GONE);
        // Drops any views still waiting for their page to finish pre-rendering.
        mPreRenderLayout.removeAllViews();

        // ensure we don't still have open modals
        closeAllModal(false);

        // discard preloaded webviews
        destroyPreLoadedWebViews();

        // discard loading webview
        mLoadingWebView.destroy();
        // Nulled after destroy, so getLoadingView returns null from here on.
        mLoadingWebView = null;

        // remove and clear all screens
        removeAllScreens();

        // this should be ok at this point, but clearing all anyway
        mListOfAllWebViews.clear();

        // the stack might already be clear too, but clearing all anyway
        mActiveWebViewStack.clear();

        // Stops the Timer thread; a pending delayed transition end is discarded.
        mLocalTimer.cancel();
    }

    /**
     * Runs the runnable on the current activity's UI thread after the given milliseconds.
     */
    @Override
    public void afterDelay(int time, Runnable runnable) {
        ThreadUtils.runOnUiThreadWithDelay(getAGContextAware().getCurrentActivity(), time, runnable);
    }

    /**
     * Iterates over a copy because removeScreen removes each screen from mScreens, which would
     * break a live iteration; the views leave the frame layout when each removal's animation ends.
     */
    private void removeAllScreens() {
        synchronized (mScreens) {
            for (ScreenViewInterface screen : mScreens.toArray(new ScreenViewInterface[0])) {
                removeScreen(screen);
            }
            mScreens.clear();
        }
    }

    private void destroyPreLoadedWebViews() {
        synchronized (mPreLoadedWebViews) {
            for (TitleBarContainerInterface container : mPreLoadedWebViews.values()) {
                // discardWebView does not touch mPreLoadedWebViews, so iterating its values while
                // discarding is allowed; the map is cleared afterwards.
                discardWebView(container.getWebView());
            }
            mPreLoadedWebViews.clear();
        }
    }

    @Override
    public void presentScreen(ScreenViewInterface screenView) {
        // Uses the shared default animation options and discards the returned Async.
        presentScreen(screenView, EMPTY_ANIMATION_OPTIONS);
    }

    /**
     * The container gets this stack so it can call back into it.
     */
    @Override
    public TitleBarContainerInterface createTitleBarContainer(AGWebViewInterface webView) {
        TitleBarContainerInterface container = new TitleBarContainerView(getAGContextAware().getCurrentActivity(), webView);
        container.setViewStack(this);
        return container;
    }

    /**
     * Every web view should be made here so it is tied to this stack, registered in
     * mListOfAllWebViews and announced with "webviewcreated".
     */
    @Override
    public AGWebViewInterface createWebView(String url) {
        AGWebViewInterface webView = getAGWebViewFactory().createWebView(url);
        webView.setViewStack(this);
        mListOfAllWebViews.add(webView);
        fireWebViewCreatedEvent(webView);
        return webView;
    }

    @Override
    public LayersScreenViewInterface createLayersScreenView() {
        LayersScreenViewInterface layersScreenView = new LayersScreenView(getAGContextAware());
        layersScreenView.setViewStack(this);
        return layersScreenView;
    }

    @Override
    public TabScreenViewInterface createTabScreenView() {
        TabScreenViewInterface tabScreenView = new TabScreenView(getAGContextAware());
        tabScreenView.setViewStack(this);
        return tabScreenView;
    }

    /**
     * Loads the drawable from a file in the app's private files directory; when the file is
     * missing, an ImageView without an image is returned.
     */
    @Override
    public ImageView loadImageView(String imageFilePath) {
        ImageView iv = new ImageView(getAGContextAware().getCurrentActivity());

        // Open image stream
        try {
            FileInputStream fis = getAGContextAware().getApplicationContext().openFileInput(imageFilePath);
            // The file name without directories becomes the drawable's source name.
            Drawable d = Drawable.createFromStream(fis, FilenameUtils.getName(imageFilePath));
            iv.setImageDrawable(d);
            // The stream is closed only after the drawable has been created.
            IOUtils.closeQuietly(fis);
        }
        catch (FileNotFoundException e) {
            Log.d(TAG, "Image not found. URL: " + imageFilePath);
        }
        return iv;
    }

    /**
     * The active screen is the screen owning the top active web view, or null when no web view is
     * active.
     */
    @Override
    public ScreenViewInterface getActiveScreen() {
        return (getActiveWebView() != null) ? getActiveWebView().getScreenView() : null;
    }

    @Override
    public AGWebViewInterface getActiveWebView() {
        // Peeks without popping; entries leave the stack only through notifyActiveWebView,
        // notifyWebViewRemoved, discardWebView or destroy.
        return (!mActiveWebViewStack.isEmpty()) ? mActiveWebViewStack.peek() : null;
    }

    /**
     * Reports the flag set between notifyTransitionStarted and notifyTransitionEnded, which may
     * come 250 ms late through notifyTransitionEndedAfterDelay.
     */
    @Override
    public boolean isTransitionInProgress() {
        return mDisabledTouches;
    }

    @Override
    public synchronized void notifyTransitionStarted() {
        mDisabledTouches = true;
    }

    @Override
    public synchronized void notifyTransitionEndedAfterDelay() {
        // The flag is cleared on the Timer's own thread 250 ms later. The setters are
        // synchronized; isTransitionInProgress reads the volatile flag without locking.
        mLocalTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                notifyTransitionEnded();
            }
        }, 250L);
    }

    @Override
    public synchronized void notifyTransitionEnded() {
        mDisabledTouches = false;
    }

    /**
     * Web view events carry {"webview": context}; the context is null when the web view is null.
     */
    private void fireWebViewCreatedEvent(AGWebViewInterface agWebViewInterface) {
        AGJsonObject eventContext = buildEventContext(agWebViewInterface);
        EventService.getInstance().fireEvent("webviewcreated", eventContext);
    }

    private void fireWebViewPreloadedEvent(AGWebViewInterface agWebViewInterface) {
        AGJsonObject eventContext = buildEventContext(agWebViewInterface);
        EventService.getInstance().fireEvent("webviewpreloaded", eventContext);
    }

    private void fireWebViewUnloadedEvent(AGWebViewInterface agWebViewInterface) {
        AGJsonObject eventContext = buildEventContext(agWebViewInterface);
        EventService.getInstance().fireEvent("webviewunloaded", eventContext);
    }


    /**
     * Modal events carry {"target": {"webview": context}} for the web view in the modal's top
     * container.
     */
    private void fireModalDidShowEvent(LayersScreenViewInterface layersScreenViewInterface) {

        AGJsonObject eventContext = buildEventContext(layersScreenViewInterface);
        EventService.getInstance().fireEvent("modaldidshow", eventContext);
    }

    private void fireModalWillShowEvent(LayersScreenViewInterface layersScreenViewInterface) {

        AGJsonObject eventContext = buildEventContext(layersScreenViewInterface);
        EventService.getInstance().fireEvent("modalwillshow", eventContext);
    }

    private void fireModalDidCloseEvent(LayersScreenViewInterface layersScreenViewInterface) {

        AGJsonObject eventContext = buildEventContext(layersScreenViewInterface);
        EventService.getInstance().fireEvent("modaldidclose", eventContext);
    }

    private void fireModalWillCloseEvent(LayersScreenViewInterface layersScreenViewInterface) {

        AGJsonObject eventContext = buildEventContext(layersScreenViewInterface);
        EventService.getInstance().fireEvent("modalwillclose", eventContext);
    }

    /**
     * Returns null for a null web view, so such an event is fired with a null context.
     */
    private AGJsonObject buildEventContext(AGWebViewInterface agWebViewInterface) {

        AGJsonObject eventContext = null;

        if (agWebViewInterface != null) {
            eventContext = new AGJsonObject();
            eventContext.put("webview", agWebViewInterface.getWebViewContext());
        }

        return eventContext;
    }

    /**
     * Never returns null; a null layer gives an empty object.
     */
    private AGJsonObject buildEventContext(LayersScreenViewInterface layersScreenViewInterface) {

        AGJsonObject eventContext = new AGJsonObject();

        if (layersScreenViewInterface != null) {
            AGWebViewInterface targetWebView = layersScreenViewInterface.getTopContainer().getWebView();
            AGJsonObject webViewContext = buildEventContext(targetWebView);
            eventContext.put("target", webViewContext);
        }

        return eventContext;
    }

    /**
     * Hides the action bar, pushes a new modal layer holding the container and animates it in with
     * the container's in-animation options. A preloaded container shows its web view at once;
     * otherwise the returned Async also waits for its pageLoadedEvent. On resolve, the web view
     * becomes active and "modaldidshow" fires.
     */
    @Override
    public Async presentModal(final TitleBarContainerInterface titleBarContainer) {

        // Remove ActionBar
        closeActionBarIfAvailable();

        // Create the modal layers screen
        final LayersScreenView layersScreenView = createModalLayersScreenView();
        // createModalLayersScreenView has already pushed this layer onto mModals, after
        // closeActionBarIfAvailable saw the earlier stack state.
        layersScreenView.presentContainer(titleBarContainer);

        fireModalWillShowEvent(layersScreenView);

        // presentScreen animation
        Async presentAsync = presentScreen(layersScreenView, titleBarContainer.getLayerOptions().getInAnimationOptions());

        final boolean isPreloaded = isPreLoaded(titleBarContainer);
        if (isPreloaded) {
            // With the keep-transition-helper option, the loading helper also covers a preloaded
            // page and is left for the caller to hide.
            if (titleBarContainer.getLayerOptions().getKeepTransitionHelper()) {
                titleBarContainer.presentLoading();
            }
            titleBarContainer.presentWebView();
        }
        else {
            titleBarContainer.presentLoading();
            // Deferred on presentAsync after the animation has started, so the Async resolves only
            // when both the animation and the page load finish.
            titleBarContainer.getWebView().on("pageLoadedEvent", presentAsync.defer(EventService.EventHandlerInterface.class));
        }

        presentAsync.onResolved(new Runnable() {
            @Override
            public void run() {

                // Preloaded gives false; not preloaded with the helper kept gives false; only a
                // not-preloaded page without that option gives true.
                boolean autoHideLoading = !isPreloaded && !titleBarContainer.getLayerOptions().getKeepTransitionHelper();

                if (autoHideLoading) {
                    hideLoading(titleBarContainer);
                }

                // Notify active webview
                notifyActiveContainer(titleBarContainer);

                fireModalDidShowEvent(layersScreenView);
            }
        });

        return presentAsync;
    }

    /**
     * On KitKat (API 19) and later the container's loading helper is hidden at once; older
     * versions wait DELAY_TO_HIDE_LOADING.
     */
    private void hideLoading(final TitleBarContainerInterface titleBarContainer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleBarContainer.hideLoading();
        }
        else {
            titleBarContainer.hideLoading(DELAY_TO_HIDE_LOADING);
        }
    }

    /**
     * Makes the screen beneath the top visible before the top animates out, and cancels any hide
     * that hidePreviousScreen has scheduled.
     */
    private void showPreviousScreen() {
        mCancelHidePreviousScreen = true;
        ScreenViewInterface previousScreen = getPreviousScreen();
        if (previousScreen != null) {
            previousScreen.asView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * After 800 ms hides the screen beneath the top, unless showPreviousScreen ran in the
     * meantime; INVISIBLE keeps its layout space while it stops drawing.
     */
    private void hidePreviousScreen() {
        mCancelHidePreviousScreen = false;
        afterDelay(DELAY_TO_HIDE_PREVIOUS_SCREEN, new Runnable() {
            @Override
            public void run() {
                // Re-reads the previous screen when the delay ends, since mScreens may have
                // changed.
                if (!mCancelHidePreviousScreen) {
                    ScreenViewInterface previousScreen = getPreviousScreen();
                    if (previousScreen != null) {
                        previousScreen.asView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * For mScreens [root, modal] this returns root; with fewer than two screens it returns null.
     */
    private ScreenViewInterface getPreviousScreen() {
        return (mScreens.size() >= 2) ? mScreens.get(mScreens.size() - 2) : null;
    }

    /**
     * The overridden back button lets the layer pop its own views while it has more than one, and
     * on the last view closes the top modal and stops the event bubbling.
     */
    private LayersScreenView createModalLayersScreenView() {
        LayersScreenView layersScreenView = new LayersScreenView(getAGContextAware()) {
            @Override
            public EventDelegateResult handleBackButton() {
                EventDelegateResult result;

                if (countViews() > 1) {
                    result = super.handleBackButton();
                }
                else {
                    ViewStack.this.closeTopModal(true);
                    result = EventDelegateResult.NO_BUBBLE;
                }

                return result;
            }
        };
        layersScreenView.setViewStack(this);
        // Pushed when created, so the modal counts as open before its present animation ends.
        mModals.push(layersScreenView);
        return layersScreenView;
    }

    /**
     * Shows the bar only if it was showing before the first modal hid it.
     */
    private void showActionBarIfAvailable() {
        ActionBar actionBar = getAGContextAware().getCurrentActivity().getActionBar();
        if (actionBar != null && mWasActionBarShowing) {
            actionBar.show();
        }
    }

    private void closeActionBarIfAvailable() {
        ActionBar actionBar = getAGContextAware().getCurrentActivity().getActionBar();
        if (actionBar != null) {
            // The action bar's visibility is recorded before hiding it, so closing the last modal
            // restores it only if it was showing. Only the first modal records it; later ones find
            // the bar already hidden.
            if (mModals.isEmpty()) {
                mWasActionBarShowing = actionBar.isShowing();
            }
            actionBar.hide();
        }
    }

    /**
     * Pops the top modal, enables its out animation only if animated, fires "modalwillclose" and
     * animates it out; "modaldidclose" and the layer cleanup follow when the removal ends. With no
     * modal open it returns an Async that is already resolved.
     */
    @Override
    public Async closeTopModal(boolean animated) {

        final Async async;

        if (!mModals.isEmpty()) {
            final LayersScreenViewInterface topModal = mModals.pop();
            topModal.getTopContainer().getLayerOptions().getOutAnimationOptions().setEnabled(animated);

            // Execute onClosing
            fireModalWillCloseEvent(topModal);

            // The out-animation options come from the modal's top container.
            async = removeScreen(topModal, topModal.getTopContainer().getLayerOptions().getOutAnimationOptions());

            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    fireModalDidCloseEvent(topModal);
                    notifyLayerRemoved(topModal);
                }
            });

            // Active the previous Modal in the stack
            notifyActiveWebViewBelowClosingModal();
        }else {
            async = new Async();
            async.resolve();
        }

        return async;
    }

    /**
     * After popAllContainers, the remaining top container's web view is destroyed unless it is
     * preloaded, so preloaded pages survive their screen.
     */
    private void discardWebViewsForLayerScreen(LayersScreenViewInterface layerScreen) {
        layerScreen.popAllContainers();

        TitleBarContainerInterface topContainer = layerScreen.getTopContainer();
        if (topContainer != null && topContainer.getWebView() != null) {
            discardOrKeepWebView(topContainer.getWebView(), false);
        }
    }

    /**
     * Only layer screens own web views directly; tab and drawer screens are skipped here.
     */
    private void discardWebViewsForScreen(ScreenViewInterface screenView) {
        if (screenView instanceof LayersScreenViewInterface) {
            discardWebViewsForLayerScreen((LayersScreenViewInterface) screenView);
        }
    }

    /**
     * With no modal left, the action bar is restored and the top of mScreens is activated;
     * otherwise the new top modal gets focus and is activated.
     */
    private void notifyActiveWebViewBelowClosingModal() {
        final ScreenViewInterface screenToBeDisplayed;

        // If ModalsStack is empty size, notify Active Webview upon the Layers stack
        if (mModals.isEmpty()) {
            showActionBarIfAvailable();
            screenToBeDisplayed = mScreens.size() > 0 ? mScreens.get(mScreens.size() - 1) : null;
        }
        else {
            LayersScreenViewInterface newTopModal = mModals.peek();
            newTopModal.getTopContainer().requestFocus();
            screenToBeDisplayed = newTopModal;
        }

        notifyActiveScreen(screenToBeDisplayed);
    }

    /**
     * A layer without a top container activates nothing.
     */
    private void notifyActiveLayer(LayersScreenView layerView) {
        if (layerView.getTopContainer() != null) {
            notifyActiveContainer(layerView.getTopContainer());
        }
    }

    @Override
    public void notifyActiveContainer(TitleBarContainerInterface titleBarContainer) {
        if (titleBarContainer.getWebView() != null) {
            notifyActiveWebView(titleBarContainer.getWebView());
        }
    }

    /**
     * Moves the web view to the top of the activation stack, makes it visible and hides the
     * previous top. Example: [A, B] activating A removes A, leaves B as previous, pushes to [B,
     * A], shows A and hides B; activating the current top only re-pushes it.
     */
    public void notifyActiveWebView(final AGWebViewInterface agWebViewInterface) {

        // The title bar style is refreshed on every activation.
        updateStyles(agWebViewInterface);

        AGWebViewInterface previousWebView = null;

        // Update reference of the current active Webview to handle back button
        if (mActiveWebViewStack.contains(agWebViewInterface)) {
            mActiveWebViewStack.remove(agWebViewInterface);
        }

        if (!mActiveWebViewStack.isEmpty()) {
            previousWebView = mActiveWebViewStack.peek();
        }

        mActiveWebViewStack.push(agWebViewInterface);

        agWebViewInterface.setWebViewVisible(true);

        // Identity check so that re-activating the current top does not hide it.
        if (previousWebView != null && previousWebView != agWebViewInterface) {
            previousWebView.setWebViewVisible(false);
        }
    }

    /**
     * Pops the layer's containers and removes the web view of the container left on top.
     */
    public void notifyLayerRemoved(LayersScreenViewInterface layerView) {
        layerView.popAllContainers();

        notifyContainerRemoved(layerView.getTopContainer());
    }

    /**
     * Descends through a drawer's main content and a tab screen's current screen until it reaches
     * a layer screen; other types and null do nothing.
     */
    @Override
    public void notifyActiveScreen(ScreenViewInterface newScreen) {

        if (newScreen instanceof LayersScreenView) {
            notifyActiveLayer((LayersScreenView) newScreen);
        }
        else if (newScreen instanceof TabScreenView) {
            notifyActiveTabScreen((TabScreenView) newScreen);
        }
        else if (newScreen instanceof DrawerScreenView) {
            notifyActiveDrawerScreen((DrawerScreenView) newScreen);
        }
    }

    private void notifyActiveDrawerScreen(DrawerScreenView newDrawerScreen) {
        notifyActiveScreen(newDrawerScreen.getMainContent());
    }

    private void notifyActiveTabScreen(TabScreenView newTabScreen) {
        notifyActiveScreen(newTabScreen.getCurrentScreen());
    }

    /**
     * Only layer screens need this; other screen types are ignored.
     */
    @Override
    public void notifyScreenRemoved(ScreenViewInterface screenView) {
        if (screenView instanceof LayersScreenView) {
            notifyLayerRemoved((LayersScreenView) screenView);
        }
    }

    @Override
    public void notifyContainerRemoved(TitleBarContainerInterface titleBarContainer) {
        if (titleBarContainer.getWebView() != null) {
            notifyWebViewRemoved(titleBarContainer.getWebView());
        }
    }

    /**
     * Hides the web view, drops it from the activation stack and detaches its container, but does
     * not destroy it; a preloaded web view stays in mListOfAllWebViews so it still gets
     * broadcasts, live reload and style updates.
     */
    public void notifyWebViewRemoved(AGWebViewInterface webView) {
        // Inactive this webview
        webView.setWebViewVisible(false);

        // Remove the webview from the stack reference
        mActiveWebViewStack.remove(webView);

        // Remove titleBarContainer from owner if there is one
        if (webView.getTitleBarContainer() != null) {
            removeFromParent(webView.getTitleBarContainer().asView());
        }

        // Remove the webview from the ListOfWebview reference
        if (!isPreLoaded(webView.getTitleBarContainer())) {
            mListOfAllWebViews.remove(webView);
        }
    }

    /**
     * Closes every modal at once using the top modal's out-animation options for all of them; the
     * returned Async resolves when every removal ends. With no modal open it returns an already
     * resolved Async.
     */
    @Override
    public Async closeAllModal(boolean animated) {

        final Async async;

        if (!mModals.isEmpty()) {
            final LayersScreenViewInterface topModal = mModals.peek();
            // Only the top modal's out animation is toggled, and its options are shared by every
            // removal.
            topModal.getTopContainer().getLayerOptions().getOutAnimationOptions().setEnabled(animated);
            // Stack.toArray lists modals from bottom to top, so the events below fire in that
            // order.
            final LayersScreenViewInterface[] modalsToRemove = mModals.toArray(new LayersScreenViewInterface[0]);
            // Cleared before the notifications so notifyActiveWebViewBelowClosingModal sees no
            // modals and activates the top screen.
            mModals.clear();

            // As closeTopModal does, each modal fires modalwillclose before it goes and
            // modaldidclose once the removals have ended.
            for (LayersScreenViewInterface modalLayer : modalsToRemove) {
                fireModalWillCloseEvent(modalLayer);
            }
            async = removeScreens(modalsToRemove, topModal.getTopContainer().getLayerOptions().getOutAnimationOptions());
            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    for (LayersScreenViewInterface modalLayer : modalsToRemove) {
                        fireModalDidCloseEvent(modalLayer);
                    }
                }
            });

            // Unlike closeTopModal, the layers are cleaned up right away instead of after their
            // animations.
            for (LayersScreenViewInterface modalLayer : modalsToRemove) {
                notifyLayerRemoved(modalLayer);
            }
            // Active the previous Modal in the stack
            notifyActiveWebViewBelowClosingModal();
        }
        else {
            async = new Async();
            async.resolve();
        }

        // mModals is always empty here, so the action bar is also restored when no modal was open.
        if (mModals.isEmpty()) {
            showActionBarIfAvailable();
        }

        return async;
    }

    /**
     * Registers the screen first so getPreviousScreen already sees it as top, builds the
     * in-animation before the view is attached, and adds the view above earlier children. The
     * returned Async resolves at animation end, which then schedules hiding of the screen beneath.
     */
    public Async presentScreen(ScreenViewInterface screenView, AnimationOptions optionAnimation) {
        addScreen(screenView);

        Async async = new Async();
        AnimationContext context = new AnimationContext(optionAnimation, screenView.asView(), mFrameLayout).in();
        mFrameLayout.addView(screenView.asView());
        context.applyAnimations().onAnimationEnd(async.defer()).start();

        async.onResolved(new Runnable() {
            @Override
            public void run() {
                hidePreviousScreen();
            }
        });

        return async;
    }

    private void addScreen(ScreenViewInterface screenView) {
        screenView.setViewStack(this);
        mScreens.add(screenView);
    }

    /**
     * The combined Async resolves once every individual removal's Async has resolved.
     */
    public Async removeScreens(final ScreenViewInterface[] screens, AnimationOptions optionAnimation) {
        Async async = new Async();
        for (ScreenViewInterface screen : screens) {
            removeScreen(screen, optionAnimation).onResolved(async.defer());
        }
        return async;
    }

    /**
     * Reveals the screen beneath before animating this one out, and drops it from mScreens
     * immediately so later lookups see the new top. Only when the animation ends is the view
     * detached, the removal notified and its web views discarded.
     */
    public Async removeScreen(final ScreenViewInterface screenView, AnimationOptions optionAnimation) {
        showPreviousScreen();

        Async async = new Async();
        AnimationContext context = new AnimationContext(optionAnimation, screenView.asView(), mFrameLayout);
        context.out().applyAnimations().onAnimationEnd(async.defer()).start();

        // Removed before the animation ends, so notifyActiveWebViewBelowClosingModal can read the
        // new top screen right away.
        mScreens.remove(screenView);

        async.onResolved(new Runnable() {
            @Override
            public void run() {
                mFrameLayout.removeView(screenView.asView());
                notifyScreenRemoved(screenView);
                discardWebViewsForScreen(screenView);
            }
        });

        return async;
    }

    public void removeScreen(ScreenViewInterface screenView) {
        removeScreen(screenView, EMPTY_ANIMATION_OPTIONS);
    }

    private AGWebViewFactoryInterface getAGWebViewFactory() {
        return getSteroidsApplication().getAGWebViewFactory();
    }

    /**
     * Returns null once the context provider has been garbage collected.
     */
    public AGContextAwareInterface getAGContextAware() {
        return mAGContextAwareWeakReference.get();
    }

    /**
     * Returns null once the application has been garbage collected.
     */
    private SteroidsApplication getSteroidsApplication() {
        return (mSteroidsApplicationWeakReference.get() != null) ? mSteroidsApplicationWeakReference.get() : null;
    }

    /**
     * Returns the current value and then increments it, so consecutive calls yield consecutive
     * ids.
     */
    public static int nextUniqueViewResourceId() {
        return uniqueViewResourceId++;
    }

    @Override
    public boolean hasOpenModal() {
        return !mModals.isEmpty();
    }

    /**
     * Each entry supplies "id" and "location"; a null list is ignored, and ids already preloaded
     * are skipped by preLoadWebView.
     */
    @Override
    public void preLoadWebViews(List<Map<String, String>> preloads) {
        if (preloads != null) {
            for (Map<String, String> preload : preloads) {

                String id = preload.get(ID);
                String location = preload.get(LOCATION);

                preLoadWebView(id, location);
            }
        }
    }

    @Override
    public TitleBarContainerInterface getPreLoaded(String id) {
        return mPreLoadedWebViews.get(id);
    }

    /**
     * Iterates over a copy because discardWebView removes from mListOfAllWebViews. When
     * ignoreInitialView is false the condition short-circuits, so isInitialViewWebView, which
     * reads mInitialViewTitleContainer, is not called; the loading web view is always kept.
     */
    private void discardAllWebViews(boolean ignoreInitialView) {
        synchronized (mListOfAllWebViews) {
            for (AGWebViewInterface webView : mListOfAllWebViews.toArray(new AGWebViewInterface[0])) {
                if ((!ignoreInitialView || !isInitialViewWebView(webView)) && !isLoadingWebView(webView)) {
                    discardWebView(webView);
                }
            }
        }
    }

    private boolean isLoadingWebView(AGWebViewInterface webView) {
        return webView == mLoadingWebView;
    }

    private boolean isInitialViewWebView(AGWebViewInterface webView) {
        return webView == mInitialViewTitleContainer.getWebView();
    }

    /**
     * Removes and destroys every preload; with ignoreInitialView true the entry whose key equals
     * the configured initial view id is kept. For keys {"home", "menu"} and initial id "home",
     * only "menu" is discarded.
     */
    private void discardAllPreLoaded(boolean ignoreInitialView) {

        String initialViewId = null;
        if (ignoreInitialView) {
            ApplicationDescription app = getSteroidsApplication().getApplicationDescription();
            initialViewId = app.getInitialView().get(ID);
        }

        synchronized (mPreLoadedWebViews) {
            // Iterates over a copy of the keys because entries are removed inside the loop.
            for (String id : mPreLoadedWebViews.keySet().toArray(new String[0])) {
                if (initialViewId == null || !initialViewId.equals(id)) {
                    TitleBarContainerInterface titleBar = mPreLoadedWebViews.remove(id);
                    discardWebView(titleBar.getWebView());
                }
            }
        }
    }

    /**
     * Returns the live map, so callers see and can change the same entries this class uses.
     */
    @Override
    public Map<String, TitleBarContainerInterface> getPreLoadedWebViews() {
        return mPreLoadedWebViews;
    }

    /**
     * Creates, shows and registers a container for the location under the id, firing
     * "webviewcreated" and then "webviewpreloaded"; an id already present creates nothing and
     * returns null.
     */
    @Override
    public TitleBarContainerInterface preLoadWebView(String id, String location) {

        TitleBarContainerInterface titleBarContainerInterface = null;

        synchronized (mPreLoadedWebViews) {
            if (!preLoadedExists(id)) {
                AGWebViewInterface webView = createWebView(location);
                titleBarContainerInterface = createTitleBarContainer(webView);
                titleBarContainerInterface.presentWebView();
                addPreLoadedWebView(id, titleBarContainerInterface);
                Log.d(TAG, "Web View Preloaded -> id: " + id + " url: " + location);
                fireWebViewPreloadedEvent(webView);
            }
        }

        return titleBarContainerInterface;
    }

    /**
     * Replaces any container already stored under the same id.
     */
    @Override
    public void addPreLoadedWebView(String id, TitleBarContainerInterface titleBarContainer) {
        mPreLoadedWebViews.put(id, titleBarContainer);
    }

    /**
     * containsValue scans every entry, so the cost grows with the number of preloads.
     */
    @Override
    public boolean isPreLoaded(TitleBarContainerInterface titleBarContainer) {
        return titleBarContainer != null && mPreLoadedWebViews.containsValue(titleBarContainer);
    }

    @Override
    public boolean preLoadedExists(String id) {
        return mPreLoadedWebViews.containsKey(id);
    }

    /**
     * With removeAllLoaded true the web view loses its preload entry and is destroyed; with false
     * only a web view whose container is not preloaded is destroyed.
     */
    @Override
    public void discardOrKeepWebView(AGWebViewInterface webView, boolean removeAllLoaded) {
        synchronized (mPreLoadedWebViews) {
            if (removeAllLoaded) {
                removePreloaded(webView);
                discardWebView(webView);
            }
            else if (!isPreLoaded(webView.getTitleBarContainer())) {
                discardWebView(webView);
            }
        }
    }

    /**
     * For a web view that is not preloaded the id is null, and HashMap.remove(null) removes only
     * an entry stored under a null key, if any.
     */
    private void removePreloaded(AGWebViewInterface webView) {
        mPreLoadedWebViews.remove(getPreloadedId(webView));
    }

    /**
     * Linear search by identity; returns the first matching key or null.
     */
    private String getPreloadedId(AGWebViewInterface webView) {
        String id = null;
        for (Map.Entry<String, TitleBarContainerInterface> entry : mPreLoadedWebViews.entrySet()) {
            if (webView == entry.getValue().getWebView()) {
                id = entry.getKey();
                break;
            }
        }
        return id;
    }

    /**
     * Drops the web view from the general list and the activation stack, detaches its wrapper and
     * container, empties the container and destroys the web view. It leaves mPreLoadedWebViews
     * alone; callers remove the entry themselves or clear the map afterwards.
     */
    private void discardWebView(AGWebViewInterface webView) {
        //remove references
        mListOfAllWebViews.remove(webView);
        mActiveWebViewStack.remove(webView);

        // cleanup views from their owners
        removeFromParent(webView.getWrapper());
        if (webView.getTitleBarContainer() != null) {
            removeFromParent(webView.getTitleBarContainer().asView());
            webView.getTitleBarContainer().removeAllViews();
        }

        // Fired before destroy so the event context can still be read from the web view.
        fireWebViewUnloadedEvent(webView);

        // destroy actual webview
        Log.d(TAG, "destroy webview -> " + webView);
        webView.destroy();
    }

    /**
     * Reaches every registered web view, including the loading web view and preloaded ones.
     */
    @Override
    public void broadcastToAllWebViews(String javaScriptToExecute) {
        for (AGWebViewInterface webView : mListOfAllWebViews) {
            webView.executeJavascript(javaScriptToExecute);
        }
    }

    /**
     * Key events go only to the top of the activation stack; with no active web view the result is
     * NOT_HANDLED.
     */
    @Override
    public EventDelegateResult delegateOnKeyDown(int keyCode, KeyEvent event) {
        // Delegate the onKey event to the active webview (the top most one in the stack)
        return getActiveWebView() != null ? getActiveWebView().handleOnKeyDownEvent(keyCode, event) : EventDelegateResult.NOT_HANDLED;
    }

    @Override
    public EventDelegateResult delegateOnKeyUp(int keyCode, KeyEvent event) {
        // Delegate the onKey event to the active webview (the top most one in the stack)
        return getActiveWebView() != null ? getActiveWebView().handleOnKeyUpEvent(keyCode, event) : EventDelegateResult.NOT_HANDLED;
    }

    @Override
    public TitleBarContainerInterface getInitialViewTitleContainer() {
        return mInitialViewTitleContainer;
    }

    /**
     * Does nothing for a null view, a detached view or a parent that is not a ViewGroup.
     */
    @Override
    public void removeFromParent(View v) {
        if (v != null && v.getParent() != null && v.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v.getParent();
            parent.removeView(v);
        }
    }

    /**
     * Any parent counts, including the pre-render layout.
     */
    @Override
    public boolean isInUse(TitleBarContainerInterface titleBarContainer) {
        View v = titleBarContainer.asView();
        return v != null && v.getParent() != null;
    }

    /**
     * Holds the container in the pre-render layout until its web view fires pageLoadedEvent, then
     * detaches it; a container that already has a parent makes addView throw
     * IllegalStateException.
     */
    @Override
    public void preRenderContainer(final TitleBarContainerInterface titleBarContainer) {
        final View v = titleBarContainer.asView();
        mPreRenderLayout.addView(v);

        Log.d(TAG, "Pre Rendering TitleBarContainer with WebView: " + titleBarContainer.getWebView());

        titleBarContainer.getWebView().on("pageLoadedEvent", new EventService.EventHandler() {
            @Override
            public void call(Object eventContext) {
                Log.d(TAG, "Pre Rendering complete for TitleBarContainer with WebView: " + titleBarContainer.getWebView());
                removeFromParent(v);
            }
        });
    }

    /**
     * Same as preRenderContainer, but for a bare web view wrapper.
     */
    @Override
    public void preRenderWebView(final AGWebViewInterface webView) {
        final View v = webView.getWrapper();
        mPreRenderLayout.addView(v);

        Log.d(TAG, "Pre Rendering  WebView: " + webView);

        webView.on("pageLoadedEvent", new EventService.EventHandler() {
            @Override
            public void call(Object eventContext) {
                Log.d(TAG, "Pre Rendering complete for WebView: " + webView);
                removeFromParent(v);
            }
        });
    }

    /**
     * Private variant keyed by a layer screen; true only when its direct parent screen is a tab
     * screen.
     */
    private boolean hasTabScreen(LayersScreenViewInterface layersScreenViewInterface) {
        return layersScreenViewInterface.getParentScreen() != null &&
                layersScreenViewInterface.getParentScreen() instanceof TabScreenViewInterface;
    }

    /**
     * True only when the web view's own screen sits directly inside a tab screen.
     */
    @Override
    public boolean hasTabScreen(AGWebViewInterface webViewInterface) {
        return webViewInterface.getScreenView() != null &&
                webViewInterface.getScreenView().getParentScreen() != null &&
                webViewInterface.getScreenView().getParentScreen() instanceof TabScreenViewInterface;
    }

    @Override
    public TabScreenViewInterface getTabScreen(AGWebViewInterface webViewInterface) {
        return hasTabScreen(webViewInterface) ? (TabScreenViewInterface) webViewInterface.getScreenView().getParentScreen() : null;
    }

    @Override
    public TabScreenViewInterface getTabScreen(LayersScreenViewInterface layersScreenViewInterface) {
        return hasTabScreen(layersScreenViewInterface) ? (TabScreenViewInterface) layersScreenViewInterface.getParentScreen() : null;
    }

    /**
     * Restyles each tab bar once even when several web views share it, then every web view's title
     * bar; for example, three tabs under one tab screen cause one tab bar update and three title
     * bar updates.
     */
    @Override
    public void updateStyles() {
        // update styles for existing webviews that have unlayered container and/or tab screen
        List<TabScreenViewInterface> alreadyStyled = new ArrayList<TabScreenViewInterface>();
        for (AGWebViewInterface webView : mListOfAllWebViews) {
            TabScreenViewInterface tabScreen = getTabScreen(webView);
            if (tabScreen != null && !alreadyStyled.contains(tabScreen)) {
                AGStyler.updateStyle(tabScreen.getTabBar());
                alreadyStyled.add(tabScreen);
            }
            updateStyles(webView);
        }
    }

    /**
     * Web views without a title bar container are left unchanged.
     */
    private void updateStyles(AGWebViewInterface webView) {
        // update titlebar
        if (webView.getTitleBarContainer() != null) {
            AGStyler.updateStyle(webView.getTitleBarContainer().getTitleBar());
        }

    }

}
