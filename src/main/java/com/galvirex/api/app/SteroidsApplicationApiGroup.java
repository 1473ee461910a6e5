/*
 * Creates the full set of app-level API handlers once, when the group is constructed, and holds
 * each in its own protected field. The handlers come from this package and from the drawer,
 * initial view, layer, modal, status bar, tab, title bar and standalone packages. Handlers that
 * need application-wide state get the one AGAndroidApplicationInterface passed in, while the rest
 * are built with no arguments. No field is reassigned after the constructor in this class, so one
 * handler object serves every use through this group.
 */
package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiGroupBase;
import com.galvirex.api.app.drawer.CloseDrawerApiHandler;
import com.galvirex.api.app.drawer.OpenDrawerApiHandler;
import com.galvirex.api.app.drawer.UpdateDrawerApiHandler;
import com.galvirex.api.app.initialview.DismissInitialViewApiHandler;
import com.galvirex.api.app.initialview.ShowInitialViewApiHandler;
import com.galvirex.api.app.layer.OpenLayerApiHandler;
import com.galvirex.api.app.layer.PopAllLayersApiHandler;
import com.galvirex.api.app.layer.PopLayerApiHandler;
import com.galvirex.api.app.layer.PreloadLayerApiHandler;
import com.galvirex.api.app.layer.ReplaceLayersApiHandler;
import com.galvirex.api.app.layer.UnloadLayerApiHandler;
import com.galvirex.api.app.modal.CloseAllModalApiHandler;
import com.galvirex.api.app.modal.CloseModalApiHandler;
import com.galvirex.api.app.modal.OpenModalApiHandler;
import com.galvirex.api.app.statusbar.HideStatusBarApiHandler;
import com.galvirex.api.app.statusbar.SetupStatusBarOnTapApiHandler;
import com.galvirex.api.app.statusbar.ShowStatusBarApiHandler;
import com.galvirex.api.app.tab.AddTabBarStyleClassApiHandler;
import com.galvirex.api.app.tab.HideTabBarApiHandler;
import com.galvirex.api.app.tab.ReplaceTabsApiHandler;
import com.galvirex.api.app.tab.SelectTabApiHandler;
import com.galvirex.api.app.tab.SetTabBarStyleCSSApiHandler;
import com.galvirex.api.app.tab.SetTabBarStyleClassApiHandler;
import com.galvirex.api.app.tab.SetTabBarStyleIdApiHandler;
import com.galvirex.api.app.tab.ShowTabBarApiHandler;
import com.galvirex.api.app.tab.UpdateTabApiHandler;
import com.galvirex.api.app.tab.UpdateTabsApiHandler;
import com.galvirex.api.app.titlebar.AddNavigationBarStyleClassApiHandler;
import com.galvirex.api.app.titlebar.NavigationBarTapButtonApiHandler;
import com.galvirex.api.app.titlebar.SetNavigationBarButtonsApiHandler;
import com.galvirex.api.app.titlebar.SetNavigationBarStyleCSSApiHandler;
import com.galvirex.api.app.titlebar.SetNavigationBarStyleClassApiHandler;
import com.galvirex.api.app.titlebar.SetNavigationBarStyleIdApiHandler;
import com.galvirex.api.app.titlebar.SetNavigationBarVisibilityApiHandler;
import com.galvirex.api.app.titlebar.ShowNavigationBarApiHandler;
import com.galvirex.api.app.titlebar.UpdateNavigationBarApiHandler;
import com.galvirex.api.standalone.GetEndpointURLApiHandler;

public class SteroidsApplicationApiGroup extends ApiGroupBase {

    /**
     * The application given to the constructor. It is the single reference handed to every handler
     * constructed with an argument, so they all share the same application object.
     */
    protected AGAndroidApplicationInterface mAndroidApplication;

    protected GetApplicationPath getApplicationPath;
    protected AlertApiHandler alert;
    protected GetUserLocaleApiHandler getUserLocale;
    protected GetEdgeMode getEdgeMode;
    /**
     * Adds or clears the keep-screen-on flag on the current activity's window. It reads that
     * activity from each call's context, which is why it is built without the application.
     */
    protected SetSleepDisabled setSleepDisabled;
    protected GetEndpointURLApiHandler getEndpointURL;
    /**
     * This handler and setWebViewBounceShadowVisibility answer every call with a failure message
     * and read no input, so requests reaching them never succeed.
     */
    protected UpdateKeyboardApiHandler updateKeyboard;
    protected SetupStatusBarOnTapApiHandler setupStatusBarOnTap;
    protected SetWebViewBounceShadowVisibilityApiHandler setWebViewBounceShadowVisibility;
    protected HideStatusBarApiHandler hideStatusBar;
    protected ShowStatusBarApiHandler showStatusBar;
    /**
     * Reports success as soon as it requests the new orientation, then calls recurring on the same
     * call context from a timer thread 1000 ms later, so one call produces two callbacks. An
     * unknown orientation name fails instead and schedules nothing.
     */
    protected SetOrientationApiHandler setOrientation;
    protected OpenModalApiHandler openModal;
    protected CloseModalApiHandler closeModal;
    protected PopLayerApiHandler popLayer;
    protected OpenLayerApiHandler openLayer;
    protected PreloadLayerApiHandler preloadLayer;
    protected BroadcastJavascriptApiHandler broadcastJavascript;
    protected CloseAllModalApiHandler closeAllModal;
    protected ShowTabBarApiHandler showTabBar;
    protected HideTabBarApiHandler hideTabBar;
    protected SelectTabApiHandler selectTab;
    protected ReplaceTabsApiHandler replaceTabs;
    protected UpdateTabApiHandler updateTab;
    protected UpdateTabsApiHandler updateTabs;
    protected SetNavigationBarVisibilityApiHandler setNavigationBarVisibility;
    protected ShowNavigationBarApiHandler showNavigationBar;
    protected DismissInitialViewApiHandler dismissInitialView;
    protected ShowInitialViewApiHandler showInitialView;
    protected SetNavigationBarButtonsApiHandler setNavigationBarButtons;
    protected UpdateNavigationBarApiHandler updateNavigationBar;
    protected OpenDrawerApiHandler openDrawer;
    protected CloseDrawerApiHandler closeDrawer;
    protected UpdateDrawerApiHandler updateDrawer;
    protected SetNavigationBarStyleIdApiHandler setNavigationBarStyleId;
    protected SetNavigationBarStyleClassApiHandler setNavigationBarStyleClass;
    protected AddNavigationBarStyleClassApiHandler addNavigationBarStyleClass;
    protected SetNavigationBarStyleCSSApiHandler setNavigationBarStyleCSS;
    protected SetTabBarStyleClassApiHandler setTabBarStyleClass;
    protected SetTabBarStyleCSSApiHandler setTabBarStyleCSS;
    protected SetTabBarStyleIdApiHandler setTabBarStyleId;
    protected AddTabBarStyleClassApiHandler addTabBarStyleClass;
    protected LoadStyleThemeApiHandler loadStyleTheme;
    protected GetApplicationStateApiHandler getApplicationState;
    /**
     * Casts the current activity to SteroidsApplicationActivityInterface to show or hide the
     * splash screen. It receives the application here and passes it to its base class, but its
     * call logic reads only the call context.
     */
    protected SetSplashScreenVisibilityApiHandler setSplashScreenVisibility;
    protected PopAllLayersApiHandler popAllLayers;
    protected ReplaceLayersApiHandler replaceLayers;
    protected PerformTransitionApiHandler performTransition;
    protected DismissAlertApiHandler dismissAlert;
    protected NavigationBarTapButtonApiHandler navigationBarTapButton;
    protected UnloadLayerApiHandler unloadLayer;
    protected DisplayTransitionHelperApiHandler displayTransitionHelper;
    protected RemoveTransitionHelperApiHandler removeTransitionHelper;

    public SteroidsApplicationApiGroup(AGAndroidApplicationInterface androidApplication) {
        // Must run before any handler is built, because every later constructor argument reads
        // this field; moving the assignment down would hand those handlers null instead of the
        // application.
        mAndroidApplication = androidApplication;

        getApplicationPath = new GetApplicationPath(mAndroidApplication);
        // Up to and including setOrientation, every handler except getApplicationPath is built
        // with no arguments and holds no reference to the application from this class.
        alert = new AlertApiHandler();
        getUserLocale = new GetUserLocaleApiHandler();
        getEdgeMode = new GetEdgeMode();
        setSleepDisabled = new SetSleepDisabled();
        getEndpointURL = new GetEndpointURLApiHandler();
        updateKeyboard = new UpdateKeyboardApiHandler();
        setupStatusBarOnTap = new SetupStatusBarOnTapApiHandler();
        setWebViewBounceShadowVisibility = new SetWebViewBounceShadowVisibilityApiHandler();
        hideStatusBar = new HideStatusBarApiHandler();
        showStatusBar = new ShowStatusBarApiHandler();
        setOrientation = new SetOrientationApiHandler();
        // From openModal to the end, every handler is constructed with the shared application
        // reference.
        openModal = new OpenModalApiHandler(mAndroidApplication);
        closeModal = new CloseModalApiHandler(mAndroidApplication);
        popLayer = new PopLayerApiHandler(mAndroidApplication);
        openLayer = new OpenLayerApiHandler(mAndroidApplication);
        preloadLayer = new PreloadLayerApiHandler(mAndroidApplication);
        broadcastJavascript = new BroadcastJavascriptApiHandler(mAndroidApplication);
        closeAllModal = new CloseAllModalApiHandler(mAndroidApplication);
        showTabBar = new ShowTabBarApiHandler(mAndroidApplication);
        hideTabBar = new HideTabBarApiHandler(mAndroidApplication);
        selectTab = new SelectTabApiHandler(mAndroidApplication);
        replaceTabs = new ReplaceTabsApiHandler(mAndroidApplication);
        updateTab = new UpdateTabApiHandler(mAndroidApplication);
        updateTabs = new UpdateTabsApiHandler(mAndroidApplication);
        setNavigationBarVisibility = new SetNavigationBarVisibilityApiHandler(mAndroidApplication);
        showNavigationBar = new ShowNavigationBarApiHandler(mAndroidApplication);
        dismissInitialView = new DismissInitialViewApiHandler(mAndroidApplication);
        showInitialView = new ShowInitialViewApiHandler(mAndroidApplication);
        setNavigationBarButtons = new SetNavigationBarButtonsApiHandler(mAndroidApplication);
        updateNavigationBar = new UpdateNavigationBarApiHandler(mAndroidApplication);
        openDrawer = new OpenDrawerApiHandler(mAndroidApplication);
        closeDrawer = new CloseDrawerApiHandler(mAndroidApplication);
        updateDrawer = new UpdateDrawerApiHandler(mAndroidApplication);
        setNavigationBarStyleId = new SetNavigationBarStyleIdApiHandler(mAndroidApplication);
        setNavigationBarStyleClass = new SetNavigationBarStyleClassApiHandler(mAndroidApplication);
        addNavigationBarStyleClass = new AddNavigationBarStyleClassApiHandler(mAndroidApplication);
        setNavigationBarStyleCSS = new SetNavigationBarStyleCSSApiHandler(mAndroidApplication);
        setTabBarStyleClass = new SetTabBarStyleClassApiHandler(mAndroidApplication);
        setTabBarStyleCSS = new SetTabBarStyleCSSApiHandler(mAndroidApplication);
        setTabBarStyleId = new SetTabBarStyleIdApiHandler(mAndroidApplication);
        addTabBarStyleClass = new AddTabBarStyleClassApiHandler(mAndroidApplication);
        loadStyleTheme = new LoadStyleThemeApiHandler(mAndroidApplication);
        getApplicationState = new GetApplicationStateApiHandler(mAndroidApplication);
        setSplashScreenVisibility = new SetSplashScreenVisibilityApiHandler(mAndroidApplication);
        popAllLayers = new PopAllLayersApiHandler(mAndroidApplication);
        replaceLayers = new ReplaceLayersApiHandler(mAndroidApplication);
        performTransition = new PerformTransitionApiHandler(mAndroidApplication);
        dismissAlert = new DismissAlertApiHandler(mAndroidApplication);
        navigationBarTapButton = new NavigationBarTapButtonApiHandler(mAndroidApplication);
        unloadLayer = new UnloadLayerApiHandler(mAndroidApplication);
        displayTransitionHelper = new DisplayTransitionHelperApiHandler(mAndroidApplication);
        // No construction here reads another handler field, so the handlers could be built in any
        // order; only the assignment of mAndroidApplication above has a required position.
        removeTransitionHelper = new RemoveTransitionHelperApiHandler(mAndroidApplication);
    }

}
