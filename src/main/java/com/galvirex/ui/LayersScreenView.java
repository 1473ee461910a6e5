/*
 * Keeps a stack of title-bar containers (layers) inside one frame layout, where each push slides a
 * new layer over the current one and each pop animates the top layer away. presentContainer pushes
 * onto the inherited mPresentedViews stack: the first container becomes the root with no
 * animation, and later ones go through animateLayerIn. Every pop path ends in animateLayerOut,
 * which removes the container from the stack only after its out animation has ended. A
 * "layerwillchange" event is fired before each transition and a "layerdidchange" event after it.
 * The tab bar of the enclosing tab screen is shown or hidden to match the options of the layer
 * that becomes active.
 */
package com.galvirex.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.EventDelegateResult;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.animation.AnimationContext;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;
import com.galvirex.utils.BuildProperties;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LayersScreenView extends ScreenViewBase<TitleBarContainerInterface> implements LayersScreenViewInterface {

    /**
     * Label put on the back button of every layer except the root.
     */
    private static final String BACK = "Back";
    /**
     * Delay in milliseconds passed to hideLoading on releases older than KitKat; KitKat and newer
     * hide the loading view at once.
     */
    public static final int DELAY_TO_HIDE_LOADING = 500;
    private WeakReference<TabScreenViewInterface> mTabScreenViewInterfaceWeakReference;

    public LayersScreenView(AGContextAwareInterface agContextAwareInterface) {
        super(agContextAwareInterface);
    }


    public Async presentContainer(final TitleBarContainerInterface titleBarContainer) {
        //TODO Could we move the event trigger into animateLayerIn
        // Should only inForward animate as the first presential is the root container
        fireLayerWillChangeEvent(getTopContainer(), titleBarContainer);
        checkShowHideTabBar(titleBarContainer);

        Async async = new Async();
        titleBarContainer.asView().setVisibility(View.VISIBLE);
        titleBarContainer.getWebView().setScreenView(this);
        titleBarContainer.setLayersScreenView(this);
        // The push must happen before the size check. A size of 1 afterwards means this is the
        // first, root container. For example, the second push gives size 2 and is animated.
        mPresentedViews.add(titleBarContainer);

        if (mPresentedViews.size() > 1) {
            // if only one view then its root container skip animation
            async = animateLayerIn(titleBarContainer);
        } else {
            // Set the view as a root view without animations.
            displayRootLayer(titleBarContainer);
            async.resolve();
        }
        // isRootView compares the layer with the bottom of the stack. The first container
        // therefore gets a hidden back button, and every later one gets a visible "Back" button.
        updateTitleBarBackButton(titleBarContainer);
        getViewStack().notifyActiveContainer(titleBarContainer);

        // getPreviousContainer is read when the Async resolves, so the source is whatever sits
        // second from the top at that moment. For the root container that is null.
        async.onResolved(new Runnable() {
            @Override
            public void run() {
                fireLayerDidChangeEvent(getPreviousContainer(), titleBarContainer);
            }
        });
        return async;
    }

    /**
     * Does nothing unless the view stack reports a tab screen for this screen and a layer is
     * given. The layer's hidesTabBar option decides whether the tab bar is shown or hidden.
     */
    private void checkShowHideTabBar(TitleBarContainerInterface layerContainer){
        TabScreenViewInterface tabScreenViewInterface = getViewStack().getTabScreen(this);
        if(tabScreenViewInterface != null && layerContainer != null){
            if(layerContainer.getLayerOptions().getHidesTabBar()){
                tabScreenViewInterface.hideTabBar();
            } else {
                tabScreenViewInterface.showTabBar();
            }
        }
    }


    /**
     * Used only for the first container: it is attached and its web view presented at once, with
     * no loading view.
     */
    private void displayRootLayer(TitleBarContainerInterface titleBarContainer) {
        // Set the view as a root view without animations.
        mLayout.addView(titleBarContainer.asView());
        titleBarContainer.presentWebView();
    }


    // inForward animation over another layer, the other layer is hidden once the animation is done
    private Async animateLayerIn(final TitleBarContainerInterface titleBarContainer) {
        Async async = new Async();
        // The animation is built and applied here but started only at the end of this method,
        // after the onResolved callback is registered.
        AnimationContext animation = new AnimationContext(
                titleBarContainer.getLayerOptions().getInAnimationOptions(),
                titleBarContainer.asView(),
                mLayout)
                .in()
                .applyAnimations()
                .onAnimationEnd(async.defer());

        // The last child added to a FrameLayout is drawn on top, so the new layer covers the one
        // below it.
        mLayout.addView(titleBarContainer.asView());

        final boolean isPreloaded = getViewStack().isPreLoaded(titleBarContainer);
        // A preloaded layer shows its web view at once. Its loading view is also shown only when
        // keepTransitionHelper is set, and in that case it is left visible afterwards.
        if(isPreloaded) {
            if(titleBarContainer.getLayerOptions().getKeepTransitionHelper()) {
                titleBarContainer.presentLoading();
            }
            titleBarContainer.presentWebView();
        } else {
            // A layer that is not preloaded shows the loading view until its page reports loaded.
            titleBarContainer.presentLoading();

            titleBarContainer.getWebView().on("pageLoadedEvent", async.defer(EventService.EventHandlerInterface.class));
        }
        async.onResolved(new Runnable() {
            @Override
            public void run() {
                // The loading view is hidden only when this method showed it while waiting for a
                // page load and the layer did not ask to keep it.
                if(!isPreloaded && !titleBarContainer.getLayerOptions().getKeepTransitionHelper()) {
                    hideLoading(titleBarContainer);
                }
                // After the push, the layer that was covered is the second from the top, which is
                // what hidePreviousLayer acts on.
                hidePreviousLayer();
            }
        });

        animation.start();
        return async;
    }

    private void hideLoading(final TitleBarContainerInterface titleBarContainer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleBarContainer.hideLoading();
        } else {
            titleBarContainer.hideLoading(DELAY_TO_HIDE_LOADING);
        }
    }

    private void fireLayerDidChangeEvent(TitleBarContainerInterface source, TitleBarContainerInterface target) {
        AGJsonObject eventContext = buildEventContext(source, target);
        EventService.getInstance().fireEvent("layerdidchange", eventContext);
    }

    private void fireLayerWillChangeEvent(TitleBarContainerInterface source, TitleBarContainerInterface target) {
        AGJsonObject eventContext = buildEventContext(source, target);
        EventService.getInstance().fireEvent("layerwillchange", eventContext);
    }



    /**
     * Builds JSON of the form {source: {webview: ...}, target: {webview: ...}}. A null side is
     * left out entirely. For example, the first push yields only "target".
     */
    private AGJsonObject buildEventContext(TitleBarContainerInterface source, TitleBarContainerInterface target) {
        AGJsonObject eventContext = new AGJsonObject();

        if (source != null) {
            AGWebViewInterface sourceWebView = source.getWebView();
            AGJsonObject sourceLayer = new AGJsonObject();
            sourceLayer.put("webview", sourceWebView.getWebViewContext());
            eventContext.put("source", sourceLayer);
        }

        if (target != null) {
            AGWebViewInterface targetWebView = target.getWebView();
            AGJsonObject targetLayer = new AGJsonObject();
            targetLayer.put("webview", targetWebView.getWebViewContext());
            eventContext.put("target", targetLayer);
        }

        return eventContext;
    }

    /**
     * Acts only on the Chromium runtime: the fully covered layer below the top is made INVISIBLE.
     * showPreviousLayer reverses this before an out animation so the layer underneath is visible
     * while the top slides away.
     */
    private void hidePreviousLayer() {
        if (BuildProperties.getInstance().isChromiumRuntime()) {
            TitleBarContainerInterface previousLayer = getPreviousContainer();
            if (previousLayer != null){
                previousLayer.asView().setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showPreviousLayer() {
        if (BuildProperties.getInstance().isChromiumRuntime()) {
            TitleBarContainerInterface previousLayer = getPreviousContainer();
            if (previousLayer != null) {
                previousLayer.asView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * addItemsToLayout is called after the back button's visibility and text are set, so the title
     * bar is laid out with the button's final state.
     */
    private void updateTitleBarBackButton(TitleBarContainerInterface layer) {
        if (isRootView(layer)) {
            layer.getTitleBar().getBackButton().hide();
        } else {
            layer.getTitleBar().getBackButton().setText(BACK);
            layer.getTitleBar().getBackButton().show();
        }
        layer.getTitleBar().addItemsToLayout();
    }

    protected void discardOrKeepView(TitleBarContainerInterface layerContainer) {
        discardOrKeepView(layerContainer, false);
    }

    /**
     * The view stack decides whether the web view is discarded or kept. removeContainer goes
     * through the one-argument overload, so it always passes false.
     */
    protected void discardOrKeepView(TitleBarContainerInterface layerContainer, boolean destroyingWholeHistory) {
        getViewStack().discardOrKeepWebView(layerContainer.getWebView(), destroyingWholeHistory);
    }


    /**
     * Returns false for a null layer or an empty stack. Otherwise it uses equals against the
     * bottom element.
     */
    public boolean isRootView(TitleBarContainerInterface layer) {
        return getBottomContainer() != null
                && layer != null
                && getBottomContainer().equals(layer);
    }

    /**
     * The last container is never popped. With zero or one view, or no top, the returned Async is
     * already resolved.
     */
    public Async popTopContainer() {
        Async asyncPop = new Async();

        if (this.countViews() > 1) {
            final TitleBarContainerInterface topContainer = getTopContainer();
            if (topContainer != null) {
                asyncPop = animateLayerOut(topContainer);
                // Called right after the out animation starts, while the outgoing layer is still
                // on the stack, so getPreviousContainer is the layer being revealed.
                checkShowHideTabBar(getPreviousContainer());
            } else {
                asyncPop.resolve();
            }
        } else {
            asyncPop.resolve();
        }

        return asyncPop;
    }

    /**
     * Middle layers are removed at once with no animation, and then only the top is animated out.
     * For example, [A,B,C,D] becomes [A,D] and then [A]. With two layers this is just a pop.
     */
    public Async popAllContainers() {

        if (this.countViews() > 2) {
            List<TitleBarContainerInterface> toBeRemoved = getMiddleContainers();

            // remove all others that aren't at top and bottom
            for (TitleBarContainerInterface next : toBeRemoved) {
                removeContainer(next);
            }
        }
        return popTopContainer();
    }

    public Async replaceAllContainers(TitleBarContainerInterface container) {
        // Remove all from history and push a new webview to the bottom of history
        List<TitleBarContainerInterface> copy = new ArrayList<TitleBarContainerInterface>(mPresentedViews);
        for (TitleBarContainerInterface next : copy) {
            removeContainer(next);
        }

        return presentContainer(container);
    }

    /**
     * Collects indices 1 to size-2; for example, size 4 gives indices 1 and 2. A stack of two or
     * fewer yields an empty list.
     */
    private List<TitleBarContainerInterface> getMiddleContainers() {
        List<TitleBarContainerInterface> toBeRemoved = new ArrayList<TitleBarContainerInterface>();
        for (int idx = 1; idx < mPresentedViews.size()-1; idx++) {
            toBeRemoved.add(mPresentedViews.get(idx));
        }
        return toBeRemoved;
    }

    /**
     * Inside the end callback, target is read before removeContainer, while the outgoing layer is
     * still on top, so target is the layer being revealed. It is made active, and then focused
     * after the removal.
     */
    public Async animateLayerOut(final TitleBarContainerInterface titleBarContainer) {

        fireLayerWillChangeEvent(titleBarContainer, getPreviousContainer());
        showPreviousLayer();

        AnimationContext animation = new AnimationContext(titleBarContainer.getLayerOptions().getOutAnimationOptions(),
                titleBarContainer.asView(), mLayout);

        final Async outAnim = new Async();
        // The end callback is attached before start so that the Async resolves when the animation
        // finishes.
        animation.onAnimationEnd(outAnim.defer());
        animation.out().applyAnimations()
                .start();

        outAnim.onResolved(new Runnable() {
            @Override
            public void run() {
                TitleBarContainerInterface target = getPreviousContainer();

                fireLayerDidChangeEvent(titleBarContainer, target);

                getViewStack().notifyActiveContainer(target);

                removeContainer(titleBarContainer);
                focusOnContainer(target);
            }
        });

        return outAnim;
    }

    /**
     * The container is focused first and its web view second, so the web view ends up holding the
     * focus.
     */
    private void focusOnContainer(TitleBarContainerInterface target) {
        // this handles the focus situation for the target container
        target.asView().requestFocus();
        target.getWebView().asView().requestFocus();
    }

    /**
     * Does nothing for a container not in the stack, so calling it again for the same container
     * has no further effect. Otherwise it detaches the view, pops the container from the list,
     * lets the view stack discard or keep its web view, and notifies removal.
     */
    private void removeContainer(TitleBarContainerInterface titleBarContainer) {
        if (mPresentedViews.contains(titleBarContainer)) {
            // Remove the layer from hierarchy
            getViewStack().removeFromParent(titleBarContainer.asView());
            mPresentedViews.remove(titleBarContainer);

            discardOrKeepView(titleBarContainer);
            getViewStack().notifyContainerRemoved(titleBarContainer);
        }
    }



    /**
     * Returns the second element from the top, for example index 1 when the size is 3. Returns
     * null with fewer than two layers.
     */
    private TitleBarContainerInterface getPreviousContainer() {
        return !mPresentedViews.isEmpty() && mPresentedViews.size() > 1 ? mPresentedViews.get(mPresentedViews.size() - 2) : null;
    }

    public TitleBarContainerInterface getTopContainer() {
        return !mPresentedViews.isEmpty() ? mPresentedViews.peek() : null;
    }

    private TitleBarContainerInterface getBottomContainer() {
        return !mPresentedViews.isEmpty() ? mPresentedViews.firstElement() : null;
    }

    /**
     * Runs from the superclass constructor. It gives the frame the id reserved for this screen,
     * and the frame fills its parent.
     */
    @Override
    protected ViewGroup createLayout() {
        AGFrameLayout layout = new AGFrameLayout(getCurrentActivity());
        layout.setId(getViewResourceId());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        return layout;
    }

    /**
     * With more than one layer, the top one is popped and the event is consumed (NO_BUBBLE). With
     * one layer or none, BUBBLE passes the event on. The pop's Async is not waited for.
     */
    @Override
    public EventDelegateResult handleBackButton() {
        EventDelegateResult backButtonEventDelegateResult;
        if (countViews() > 1) {
            popTopContainer();
            backButtonEventDelegateResult = EventDelegateResult.NO_BUBBLE;
        } else {
            backButtonEventDelegateResult = EventDelegateResult.BUBBLE;
        }
        return backButtonEventDelegateResult;
    }

    public String toString() {
        String ret = "LayerScreen id: " + getScreenId() + " stack size: " + mPresentedViews.size();
        if( getTopContainer() != null) {
            ret += " topWebview: " + getTopContainer().getWebView();
        }
        return ret;
    }
}
