/*
 * Contract for a web view component. It loads URLs, runs JavaScript, sits in a screen view, a view
 * stack and a title-bar container, and snapshots itself into an ImageView. It also registers event
 * handlers and removes them by id, reports its visibility and UUID, and exposes a JSON context.
 * The owner forwards page-start, page-finish and key events to it, and the key handlers return an
 * EventDelegateResult.
 */
package com.galvirex.ui.webview;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.galvirex.app.EventDelegateResult;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.HasView;
import com.galvirex.ui.ScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.ViewStackInterface;

import java.util.UUID;

public interface AGWebViewInterface extends HasView {

    public static final String PAGE_LOADED_EVENT = "pageLoadedEvent";

    public String getUrl();

    public void loadUrl(String url);

    public void destroy();

    public void off(String eventHandlerId);

    /**
     * Returns a string; off takes an event handler id to remove a registration.
     */
    public String on(String event, EventService.EventHandlerInterface eventHandler);

    public boolean isVisible();

    public View getWrapper();

    public ScreenViewInterface getScreenView();

    UUID getWebViewUuid();

    void setWebViewVisible(boolean webViewVisible);

    AGJsonObject getWebViewContext();

    void setScreenView(ScreenViewInterface screenView);

    ImageView createSnapShot();

    void setViewStack(ViewStackInterface viewStack);

    public TitleBarContainerInterface getTitleBarContainer();

    public void setTitleBarContainer(TitleBarContainerInterface titleBarContainer);

    public void executeJavascript(String js);

    public void onPageStarted();
    public void onPageFinished();
    public EventDelegateResult handleOnKeyDownEvent(int keyCode, KeyEvent event);
    public EventDelegateResult handleOnKeyUpEvent(int keyCode, KeyEvent event);
}
