/*
 * Base layout for web view implementations: a FrameLayout that holds the real web view and is
 * itself placed inside a vertical wrapper, which callers put on screen via getWrapper(). It tracks
 * the view's identity (a random UUID, plus a counter value that is combined with the screen id),
 * the first loaded URL, visibility, and weak links to its view stack, screen and title bar. A
 * per-instance EventService serves on/off listeners and page-loaded events. The global
 * EventService receives focus and lostFocus events carrying the map built by getWebViewContext().
 * Subclasses supply the real view through addWebView and implement the bridge and navigation
 * methods.
 */
package com.galvirex.webview;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvirex.api.webview.WebViewBridgeInterface;
import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.EventDelegateResult;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.AGFrameLayout;
import com.galvirex.ui.AGLinearLayout;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.ViewStackInterface;
import com.galvirex.ui.webview.AGWebViewInterface;

import java.lang.ref.WeakReference;
import java.util.UUID;

public abstract class AGWebViewBase extends AGFrameLayout implements AGWebViewInterface {

    protected WebViewBridgeInterface mWebViewBridge;

    private static final String ID_SEPARATOR = "-";
    private static final float WEBVIEW_WEIGHT = 1;
    /**
     * Alpha is zero, so the layout and the real web view draw fully transparent.
     */
    private static final int TRANSPARENT_WHITE = 0x00FFFFFF;
    private static final float DEFAULT_WEIGHT = 0;
    /**
     * Shared by all instances: each new instance takes the current value and then increments it,
     * so ids run 0, 1, 2 in creation order.
     */
    private static int WEB_VIEW_COUNTER = 0;

    //Constants for context data.
    protected static final String THIS_WEB_VIEW_HAS_BEEN_REMOVED = "This web view has been removed";
    protected static final String UDID_PROPERTY = "udid";
    protected static final String ABOUT_BLANK = "about:blank";
    protected static final String LOCATION = "location";
    protected static final String START_URL = "startURL";
    protected static final String UUID_PROPERTY = "uuid";
    protected static final String ID = "id";

    private String mFirstLoadedUrl;
    private boolean mWebViewVisible;
    private AGLinearLayout mWrapper;
    private View mWebView;
    private WeakReference<ViewStackInterface> mViewStackInterfaceWeakReference;
    private WeakReference<ScreenViewInterface> mScreenViewWeakReference;
    protected WeakReference<TitleBarContainerInterface> mTitleBarContainerInterfaceWeakReference;

    /**
     * Listeners for this instance only, separate from the global EventService.getInstance().
     */
    private EventService mLocalEventService = new EventService();

    // Properties for identifying the WebView.
    private UUID mWebViewUuid = UUID.randomUUID();
    private int mWebViewId = WEB_VIEW_COUNTER++;

    protected final String TAG = "AGWebView";
    protected AGContextAwareInterface mAGContextAware;


    public AGWebViewBase(AGContextAwareInterface agContextAwareInterface) {
        super(agContextAwareInterface.getApplicationContext());
        // Must be assigned before createWrapper, which reads the current activity through it.
        mAGContextAware = agContextAwareInterface;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setBackgroundColor(TRANSPARENT_WHITE);
        // The wrapper exists as soon as the constructor returns; the real web view is added later
        // by the subclass.
        mWrapper = createWrapper();
    }

    protected void addWebView(View view) {
        mWebView = view;
        // The real web view fills this frame.
        addView(this.mWebView);

        // Setting the real webview's background color to transparent.
        view.setBackgroundColor(TRANSPARENT_WHITE);
    }

    @Override
    public void onPageStarted() {
        // no code
    }

    @Override
    public void onPageFinished() {
        // Fired on the local service, so only listeners registered through on() receive it.
        mLocalEventService.fireEvent("pageLoadedEvent");
    }

    @Override
    public void destroy() {
        //Removes all views from the view group and clears the local event listeners.
        removeAllViews();
        // With the context dropped, getActivity() returns null, so later executeJavascript calls
        // do nothing.
        mLocalEventService.clear();
        mAGContextAware = null;
        mWebViewBridge = null;
    }

    protected Activity getActivity() {
        Activity ret = null;

        if (mAGContextAware != null) {
            ret = mAGContextAware.getCurrentActivity();
        } else {
            Log.d(TAG, "getActivity() -> no mAGContextAware found. returning null");
        }

        return ret;
    }

    @Override
    public View getWrapper() {
        return this.mWrapper;
    }

    private AGLinearLayout createWrapper() {
        // Uses the current activity as the context, which can be null if no activity is available.
        mWrapper = new AGLinearLayout(getActivity(),null);
        mWrapper.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,DEFAULT_WEIGHT);
        mWrapper.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,WEBVIEW_WEIGHT);
        // Weight 1 lets this frame take the wrapper's remaining height, while the wrapper itself
        // is laid out with weight 0.
        mWrapper.addView(this,webViewParams);
        return mWrapper;
    }

    /*
    Interface implementations
     */
    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setViewStack(ViewStackInterface viewStackInterface) {
        mViewStackInterfaceWeakReference = new WeakReference<>(viewStackInterface);
    }

    protected ViewStackInterface getViewStack() {
        // setViewStack must have been called first; otherwise the field is null here, and the
        // result is null if the stack was collected.
        return mViewStackInterfaceWeakReference.get();
    }

    @Override
    public void setScreenView(ScreenViewInterface screenView) {
        mScreenViewWeakReference = new WeakReference<>(screenView);
    }

    @Override
    public ScreenViewInterface getScreenView() {
        // Null when no screen was set or the screen has been collected.
        return mScreenViewWeakReference != null ? mScreenViewWeakReference.get() : null;
    }

    @Override
    public String on(String eventName, EventService.EventHandlerInterface eventHandler){
        // The returned id is what off() takes to remove this listener.
        return mLocalEventService.addEventListener(eventName, eventHandler);
    }

    @Override
    public void off(String eventHandlerId) {
        mLocalEventService.removeEventListenerById(eventHandlerId);
    }

    protected void setLoadedUrl(String url) {
        // Only the first call stores a URL, so later loads leave the start URL unchanged.
        if (mFirstLoadedUrl == null){
            mFirstLoadedUrl = url;
        }
    }

    protected String getFirstLoadedUrl(){
        return mFirstLoadedUrl;
    }

    @Override
    public String toString(){
        return "AGWebView -> URL: " + mFirstLoadedUrl + " uuid: " + getWebViewUuid();
    }

    @Override
    public boolean isVisible(){
        return mWebViewVisible;
    }

    @Override
    public void setWebViewVisible(boolean visible){

        // Events fire only on a change, e.g. calling with true twice fires focus once.
        if (mWebViewVisible != visible){
            if (visible){
                fireVisibilityEvent("focus");
            } else {
                fireVisibilityEvent("lostFocus");
            }
        }

        mWebViewVisible = visible;
    }

    private void fireVisibilityEvent(String event){
        AGJsonObject params = new AGJsonObject();

        AGJsonObject target = new AGJsonObject();
        target.put("webview", getWebViewContext());
        params.put("target", target);

        String lowerCase = event.toLowerCase();
        // The name is lowercased and paired with a key made of that name, an underscore and the
        // UUID, e.g. lostFocus gives lostfocus and lostfocus_ followed by the UUID.
        EventService.getInstance().fireEvent(lowerCase, lowerCase + "_" + getWebViewUuid(), params);
    }

    @Override
    public void executeJavascript(final String jsString){
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs the script by loading a javascript: URL; AGWebView overrides this
                    // method to use evaluateJavascript instead.
                    loadUrl("javascript:" + jsString);
                }
            });
        }
    }

    @Override
    public void setTitleBarContainer(TitleBarContainerInterface titleBarContainerView) {
        mTitleBarContainerInterfaceWeakReference = new WeakReference<>(titleBarContainerView);
    }

    @Override
    public TitleBarContainerInterface getTitleBarContainer() {
        // Null when no title bar was set or it has been collected.
        return mTitleBarContainerInterfaceWeakReference != null ? mTitleBarContainerInterfaceWeakReference.get() : null;
    }

    @Override
    public UUID getWebViewUuid() {
        return this.mWebViewUuid;
    }

    public String getWebViewId() {
        // E.g. counter 3 on a screen with id main gives 3-main; without a screen it gives just 3.
        return getScreenView() != null ? mWebViewId + ID_SEPARATOR + getScreenView().getScreenId() : String.valueOf(mWebViewId);
    }

    protected abstract void attachSteroidsApi();

    /**
     * Back is handed to this view's screen, which pops a layer or closes a modal; what the screen
     * leaves (BUBBLE, NOT_HANDLED) goes on to the activity.
     */
    @Override
    public EventDelegateResult handleOnKeyDownEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getScreenView() != null) {
            return getScreenView().handleBackButton();
        }
        // Other keys, and Back when no screen is set, are left for the activity to handle.
        return EventDelegateResult.NOT_HANDLED;
    }

    @Override
    public EventDelegateResult handleOnKeyUpEvent(int keyCode, KeyEvent event) {
        // Key-up events are never handled here.
        return EventDelegateResult.NOT_HANDLED;
    }

    @Override
    public AGJsonObject getWebViewContext() {
        // A new map is built on each call, so location reflects getUrl() at that moment; uuid and
        // udid both carry the same UUID.
        AGJsonObject webViewContext = new AGJsonObject();
        webViewContext.put(ID, getWebViewId());
        webViewContext.put(UUID_PROPERTY, getWebViewUuid());
        //TODO why exists both udid and uuid
        webViewContext.put(UDID_PROPERTY, getWebViewUuid());
        webViewContext.put(LOCATION, getUrl());
        webViewContext.put(START_URL, getFirstLoadedUrl());
        return webViewContext;
    }
}
