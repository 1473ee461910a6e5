/*
 * Contract for the object that owns screens, modals, preloaded web views and transitions.
 * Containers use it to schedule delayed work, to get the shared loading view and to detach a web
 * view's wrapper from its old parent before re-adding it. Preloaded containers are kept in a map
 * with string keys, and native CSS is loaded by file name or from given content.
 */
package com.galvirex.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.galvirex.app.EventDelegateResult;
import com.galvirex.json.AGJsonArray;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;

import java.util.List;
import java.util.Map;

public interface ViewStackInterface {
    /**
     * Folder prefix and file name for native stylesheets; as interface fields they are implicitly
     * static and final.
     */
    public String NATIVE_STYLES = "native-styles/";
    public String ANDROID_CSS = "android.css";

    /**
     * TitleBarContainerView.hideLoading(int) passes its delay here and expects the runnable to run
     * later.
     */
    void afterDelay(int delay, Runnable runnable);

    void loadNativeCssFromContent(String content, String styleSheetFilePath);

    void loadNativeCss(String cssFileName);

    Async closeTopModal(boolean animated);

    Async closeAllModal(boolean animated);

    void broadcastToAllWebViews(String javaScriptToExecute);

    void dismissInitialView();

    boolean isInitialViewOpen();

    TitleBarContainerInterface getPreLoaded(String id);

    boolean preLoadedExists(String id);

    void preLoadWebViews(List<Map<String,String>> webviews);

    TitleBarContainerInterface preLoadWebView(String id, String location);

    boolean isPreLoaded(TitleBarContainerInterface titleBarContainer);

    void addPreLoadedWebView(String id, TitleBarContainerInterface titleBarContainer);

    Map<String, TitleBarContainerInterface> getPreLoadedWebViews();

    boolean isInUse(TitleBarContainerInterface titleBarContainerView);

    void presentScreen(ScreenViewInterface mScreenView);

    /**
     * Callers report transitions through the notify methods, and isTransitionInProgress answers
     * from that state.
     */
    boolean isTransitionInProgress();

   void notifyTransitionStarted();

    void notifyTransitionEnded();

    void notifyTransitionEndedAfterDelay();

   EventDelegateResult delegateOnKeyUp(int keyCode, final KeyEvent event);

    EventDelegateResult delegateOnKeyDown(int keyCode, KeyEvent event);

    /**
     * Called before a web view wrapper is added to a new container, since an Android view may have
     * only one parent.
     */
    void removeFromParent(View view);

    void destroy();

    /**
     * presentLoading adds the returned view to its container, so it must not have a parent at that
     * moment.
     */
    View getLoadingView();

   void discardOrKeepWebView(AGWebViewInterface webView, boolean removeAllLoaded);

    boolean hasTabScreen(AGWebViewInterface webView);

    TabScreenViewInterface getTabScreen(AGWebViewInterface webView);

    TabScreenViewInterface getTabScreen(LayersScreenViewInterface layersScreenView);

    Async replaceTabs(TabScreenViewInterface tabScreenView, AGJsonArray tabs);

    DrawerScreenViewInterface getDrawerViewForScreenView(ScreenViewInterface screenView);

    void liveReloadAllWebViews();

    TabScreenViewInterface createTabScreenView();

    LayersScreenViewInterface createLayersScreenView();

    TitleBarContainerInterface getInitialViewTitleContainer();

    void notifyActiveContainer(TitleBarContainerInterface titleBarContainer);

    void preRenderContainer(TitleBarContainerInterface titleBarContainer);

    void notifyScreenRemoved(ScreenViewInterface screenView);

    void notifyContainerRemoved(TitleBarContainerInterface titleBarContainer);

    void notifyActiveScreen(ScreenViewInterface screenView);

    public ScreenViewInterface getActiveScreen();

    public boolean hasOpenModal();

    public Async presentModal(TitleBarContainerInterface titleBarContainer);

    public AGWebViewInterface getActiveWebView();

    public void showInitialView();

    public void updateStyles();

    public AGWebViewInterface createWebView(String url);

    public TitleBarContainerInterface createTitleBarContainer(AGWebViewInterface webView);

    public ImageView loadImageView(String imageUrl);

    public void preRenderWebView(AGWebViewInterface webView);

}
