/*
 * Wraps one web view under a title bar in a vertical layout and controls how that web view appears
 * on screen. The view stack supplies the loading view and delayed callbacks, and it detaches the
 * web view's wrapper from any old parent; the layers screen receives back-button pops.
 * presentWebView and presentLoading add children to one frame container, with the web view at
 * index 0, so the loading view stays on top until hideLoading fades it. animate swaps the live
 * wrapper for a snapshot, so transitions run on a still image while the real view is re-added.
 */
package com.galvirex.ui;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvirex.ui.animation.AnimationContext;
import com.galvirex.ui.titlebar.TitleBarView;
import com.galvirex.ui.webview.AGWebViewInterface;
import com.galvirex.utils.Async;

import java.lang.ref.WeakReference;

public class TitleBarContainerView extends AGLinearLayout implements TitleBarContainerInterface {

    /**
     * ARGB value with full alpha, so the container paints a solid background behind its children.
     */
    public static final int OPAQUE_WHITE = 0xFFFFFFFF;

    private static final String TAG = TitleBarContainerView.class.getName();

    /**
     * Starts as a default instance so applyLayerOptions works before setLayerOptions; a null set
     * later makes applyLayerOptions leave the title bar as it is.
     */
    private LayerOptions mLayerOptions = new LayerOptions();

    private AGWebViewInterface mWebView;

    /**
     * Held weakly so the container does not keep its layers screen alive; read through
     * getLayersScreenView.
     */
    private WeakReference<LayersScreenViewInterface> mLayersScreenViewWeakReference;

    private TitleBarInterface mTitleBar;

    private Fragment mFragmentWrapper;

    private AGFrameLayout mWebViewContainer;

    /**
     * Non-null from presentLoading until the fade-out in hideLoading finishes;
     * isLoadingBeingPresented relies on this.
     */
    private View mLoadingView;

    /**
     * getViewStack dereferences this without a null check, so setViewStack must run before any
     * loading or presentWebView call.
     */
    private WeakReference<ViewStackInterface> mViewStackWeakReference;

    public TitleBarContainerView(Context context) {
        super(context, null);
        setupLayout();

        mTitleBar = new TitleBarView(context, this);
        this.addView(mTitleBar.asView());

        mWebViewContainer = new AGFrameLayout(context);
        this.addView(mWebViewContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        setupTitleBarDefaults();

        setupBackground();
    }

    public TitleBarContainerView(Context context, AGWebViewInterface webView) {
        this(context);
        // The web view is only linked here; it joins the layout when presentWebView runs.
        setWebView(webView);
    }

    public Async animate(AnimationOptions animationOptions) {
        // Slide animations move the snapshot and the live view side by side, so they run together;
        // all others run out and then in.
        if (animationOptions.isSlideAnimation()) {
            return performParalellAnimation(animationOptions);
        }

        // Default.
        return performSequentialAnimation(animationOptions);
    }

    private Async performSequentialAnimation(AnimationOptions animationOptions) {
        Log.d(TAG, "performSequentialAnimation(): "+animationOptions);

        Async async = new Async();

        final ViewGroup parent = (ViewGroup) this.getParent();
        final View view = getWebView().getWrapper();

        final ImageView placeHolderView = getWebView().createSnapShot();

        mWebViewContainer.addView(placeHolderView);
        mWebViewContainer.removeView(view);

        final AnimationContext webViewAnimation = new AnimationContext(animationOptions, view, parent)
            .in()
            .onAnimationEnd(async.defer());

        AnimationOptions reverseAnimationOptions = getReverseAnimationOptions(webViewAnimation);

        // The snapshot animates out first; when that ends it is swapped for the live wrapper and
        // the in animation starts, whose end resolves the returned async.
        if (reverseAnimationOptions !=null) {
            // The out and in phases share the duration asked, half each; this changes the
            // caller's options. A single phase (fade) keeps the whole duration.
            animationOptions.setDuration(animationOptions.getDuration()/2.0);
            reverseAnimationOptions.setDuration(animationOptions.getDuration());
            Async placeHolderAsync = new Async();
            AnimationContext placeHolderViewAnimation = new AnimationContext(reverseAnimationOptions, placeHolderView, parent)
                    .out()
                    .onAnimationEnd(placeHolderAsync.defer());

            placeHolderAsync.onResolved(new Runnable() {
                @Override
                public void run() {
                    mWebViewContainer.removeView(placeHolderView);
                    mWebViewContainer.addView(view);
                    webViewAnimation.applyAnimations();
                }
            });

            placeHolderViewAnimation.applyAnimations();

        } else {
            // Without a reverse animation the snapshot stays underneath while the wrapper animates
            // in, and it is removed once the returned async resolves.
            mWebViewContainer.addView(view);
            webViewAnimation.applyAnimations();

            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    mWebViewContainer.removeView(placeHolderView);
                }
            });
        }

        return async;
    }
    private Async performParalellAnimation(AnimationOptions animationOptions) {
        Log.d(TAG, "performParalellAnimation(): "+animationOptions);

        Async async = new Async();

        final ViewGroup parent = (ViewGroup) this.getParent();
        final View view = getWebView().getWrapper();

        final ImageView placeHolderView = getWebView().createSnapShot();

        mWebViewContainer.addView(placeHolderView);
        // Removing and re-adding puts the wrapper after the snapshot in the child order, so it is
        // drawn above it.
        mWebViewContainer.removeView(view);
        mWebViewContainer.addView(view);

        AnimationContext webViewAnimation = new AnimationContext(animationOptions, view, parent)
                .in()
                .prepare()
                .onAnimationEnd(async.defer());

        AnimationOptions reverseAnimationOptions = getReverseAnimationOptions(webViewAnimation);

        // Both animations register a deferred callback on the same async, and the snapshot is
        // removed in its resolved handler.
        AnimationContext placeHolderViewAnimation = new AnimationContext(reverseAnimationOptions , placeHolderView, parent)
                .out()
                .prepare()
                .onAnimationEnd(async.defer());

        async.onResolved(new Runnable() {
            @Override
            public void run() {
                mWebViewContainer.removeView(placeHolderView);
            }
        });

        webViewAnimation.applyAnimations();
        placeHolderViewAnimation.applyAnimations();

        return async;
    }

    /**
     * Returns null when the context names no reverse animation; otherwise it returns enabled
     * options with that name and the given animation's duration and curve.
     */
    public AnimationOptions getReverseAnimationOptions(AnimationContext animation) {
        String reverseAnm = animation.getReverseAnimation();
        AnimationOptions opts = null;
        if (reverseAnm != null) {
            opts = new AnimationOptions(reverseAnm, animation.getAnimationOptions().getDuration(), animation.getAnimationOptions().getCurve());
            opts.setEnabled(true);
        }
        return opts;
    }

    public void presentLoading() {
        Log.d(TAG, "presentLoading()");
        // Added after the wrapper, which presentWebView places at index 0, so the loading view
        // covers it.
        mLoadingView = getViewStack().getLoadingView();

        mWebViewContainer.addView(mLoadingView);
    }

    public void hideLoading(int delay) {
        // The delayed call does nothing if loading is already hidden by then.
        getViewStack().afterDelay(delay, new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    public boolean isLoadingBeingPresented() {
        return mLoadingView != null;
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            Log.d(TAG, "hideLoading()");

            // The web view is inserted beneath the loader before the fade, so the fade reveals
            // content and not an empty container.
            if (!isWebViewPresented()) {
                presentWebView();
            }

            Async async = new Async();
            AnimationContext.util.fadeOut(mLoadingView, async);

            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    mWebViewContainer.removeView(mLoadingView);
                    mLoadingView = null;
                }
            });
        }
    }

    private void setupTitleBarDefaults() {
        mTitleBar.hide(false);
        getTitleBar().setBackButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layers screen may be unset or already collected; in that case the pop is
                // skipped.
                if(getLayersScreenView() != null){
                    getLayersScreenView().popTopContainer();
                }
            }
        });
    }

    private void setupBackground() {
        this.setBackgroundColor(OPAQUE_WHITE);
    }

    public AGWebViewInterface getWebView() {
        return mWebView;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus is passed on to the web view, but the returned value is the container's own
        // result.
        boolean value = super.requestFocus(direction, previouslyFocusedRect);
        this.getWebView().asView().requestFocus();
        return value;
    }

    @Override
    public View asView() {
        return this;
    }

    private void setupLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public TitleBarInterface getTitleBar() {
        return mTitleBar;
    }

    public void setLayersScreenView(
            LayersScreenViewInterface layersScreenViewInterface) {
        mLayersScreenViewWeakReference = new WeakReference<LayersScreenViewInterface>(layersScreenViewInterface);
        // Reapplied so the title bar follows the current options once the container joins a layers
        // screen.
        applyLayerOptions();
    }

    public void applyLayerOptions() {
        if (mLayerOptions != null) {
            if (mLayerOptions.getHidesNavigationBar()) {
                mTitleBar.hide(false);
            } else {
                mTitleBar.show(false);
            }
        }
    }

    public LayersScreenViewInterface getLayersScreenView() {
        return mLayersScreenViewWeakReference != null ? mLayersScreenViewWeakReference.get() : null;
    }

    public ViewStackInterface getViewStack() {
        return mViewStackWeakReference.get();
    }

    @Override
    public void setViewStack(ViewStackInterface viewStack) {
        mViewStackWeakReference = new WeakReference<ViewStackInterface>(viewStack);
    }

    public void presentWebView() {
        if (mWebView == null) {
            throw new RuntimeException("No WebView present");
        }

        Log.d(TAG, "presenting webview: "+mWebView);

        // An Android view can have only one parent, so the wrapper is detached before it is added
        // here.
        getViewStack().removeFromParent(mWebView.getWrapper());
        mWebViewContainer.addView(mWebView.getWrapper(), 0);

        applyLayerOptions();
    }

    private void setWebView(AGWebViewInterface agWebView) {
        mWebView = agWebView;
        mWebView.setTitleBarContainer(this);
    }

    public boolean isWebViewPresented() {
        // Presented means the wrapper's current parent is this container, not merely that a web
        // view is set.
        return mWebView != null && mWebViewContainer == mWebView.getWrapper().getParent();
    }

    public void setLayerOptions(LayerOptions layerOptions) {
        mLayerOptions = layerOptions;
        applyLayerOptions();
    }

    public LayerOptions getLayerOptions() {
        return mLayerOptions;
    }

    @Override
    public String toString() {
        return this.getWebView() != null ? this.getWebView().toString() : "No WebView";
    }

}
