/*
 * Contract for a screen element that puts a title bar above a web view; the element is linked to a
 * layers screen and a view stack, then presents the web view or a loading overlay and animates
 * transitions.
 */
package com.galvirex.ui;

import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;

public interface TitleBarContainerInterface extends HasView {

     void setLayersScreenView(LayersScreenViewInterface screenView);

     void setViewStack(ViewStackInterface viewStack);

     TitleBarInterface getTitleBar();

     AGWebViewInterface getWebView();

     Async animate(AnimationOptions animation);

     void presentWebView();

     void hideLoading(int delay);

     void presentLoading();

     void hideLoading();

     boolean isLoadingBeingPresented();

     void setLayerOptions(LayerOptions layerOptions);

     LayerOptions getLayerOptions();

     void applyLayerOptions();

     LayersScreenViewInterface getLayersScreenView();

    boolean requestFocus();

    void removeAllViews();
}
