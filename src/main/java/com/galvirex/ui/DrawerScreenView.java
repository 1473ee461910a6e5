/*
 * Presents a main content screen with optional left and right drawer panels inside an Android
 * DrawerLayout and reports drawer movement as app events. createLayout builds the layout, its
 * listener and three frame containers, and must run first, since the other methods use what it
 * creates. Callers change the shared DrawerOptions from getDrawerOptions and then call
 * updateWithOptions, which swaps drawer contents taken from the view stack's preloaded screens,
 * then applies scrim, shadow, widths, auto-open and lock modes. The listener turns slide, open and
 * close callbacks into will and did events, using a flag so each movement yields one will-event.
 */
package com.galvirex.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvirex.app.AGContextAwareInterface;
import com.galvirex.app.R;
import com.galvirex.event.EventService;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.webview.AGWebViewInterface;

import java.util.List;

public class DrawerScreenView extends ScreenViewBase<HasFragmentInterface> implements DrawerScreenViewInterface {

	private ScreenViewInterface mMainContent;

	private TitleBarContainerInterface mDrawerLeftSideView;

	private TitleBarContainerInterface mDrawerRightSideView;

    private DrawerLayout mDrawerLayout;

	private AGFrameLayout mMainContentContainer;

	private AGFrameLayout mDrawerLeftSideContainer;

    private AGFrameLayout mDrawerRightSideContainer;

	/**
	 * Drawer container ids are taken once per instance, while the main container uses the screen's
	 * own id from getViewResourceId.
	 */
	private int mDrawerLeftSideContainerId = ViewStack.nextUniqueViewResourceId();

    private int mDrawerRightSideContainerId = ViewStack.nextUniqueViewResourceId();

    private DrawerOptions mDrawerOptions = new DrawerOptions();

    /**
     * True from the first slide callback of a movement until the drawer settles, so onDrawerSlide
     * fires at most one will-event per movement.
     */
    private boolean drawerWillEventFired = false;

    private static final String EDGE = "edge";
    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private static final String TAG = DrawerScreenView.class.getName();
    private static final String PAN_BEZEL_CENTER_VIEW = "panbezelcenterview";
    private static final String TAP_CENTER_VIEW = "tapcenterview";

    public DrawerScreenView(AGContextAwareInterface agContextAware) {
		super(agContextAware);
	}

    /**
     * Builds {"target":{"webview":...},"drawer":{"edge":"left" or "right"}}; any view other than
     * the left container counts as right. The side view must be non-null, which holds for
     * callbacks because a container is in the layout only while it has a side view.
     */
    private AGJsonObject buildEventContext(View drawerView) {
        AGJsonObject eventContext = new AGJsonObject();

        TitleBarContainerInterface titleBar;
        String side;

        if(isLeft(drawerView)) {
            titleBar = mDrawerLeftSideView;
            side = "left";
        } else {
            titleBar = mDrawerRightSideView;
            side = "right";
        }

        AGWebViewInterface sourceWebView = titleBar.getWebView();

        AGJsonObject webViewContext = new AGJsonObject();
        webViewContext.put("webview", sourceWebView.getWebViewContext());
        eventContext.put("target", webViewContext);

        AGJsonObject drawerContext = new AGJsonObject();
        drawerContext.put(EDGE, side);
        eventContext.put("drawer", drawerContext);

        return eventContext;
    }

    private boolean isLeft(View drawerView) {
        return drawerView == mDrawerLeftSideContainer;
    }

    @Override
	protected ViewGroup createLayout() {

		// The layout must exist before the listener is attached and before views are added to it.
		mDrawerLayout = new DrawerLayout(getCurrentActivity());

        setupEventListeners();

		// Containers must be created before addViewsToLayout adds the main one.
		createViews();

		addViewsToLayout();

		return mDrawerLayout;
	}

    private void setupEventListeners() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The open state checked below is the state before this movement, so a drawer
                // sliding from open gives "drawerwillclose" and one sliding from closed gives
                // "drawerwillshow".
                if(!drawerWillEventFired) {
                    drawerWillEventFired = true;
                    AGJsonObject eventContext = buildEventContext(drawerView);

                    int gravity;
                    if(isLeft(drawerView)) {
                        gravity = Gravity.LEFT;
                    } else {
                        gravity = Gravity.RIGHT;
                    }

                    String event;
                    if(mDrawerLayout.isDrawerOpen(gravity)) {
                        event = "drawerwillclose";
                    } else {
                        event = "drawerwillshow";
                    }
                    EventService.getInstance().fireEvent(event, eventContext);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Clearing the flag lets the next movement fire its own will-event.
                drawerWillEventFired = false;
                AGJsonObject eventContext = buildEventContext(drawerView);
                EventService.getInstance().fireEvent("drawerdidshow", eventContext);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerWillEventFired = false;
                AGJsonObject eventContext = buildEventContext(drawerView);
                EventService.getInstance().fireEvent("drawerdidclose", eventContext);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // A drag released short of opening springs back with no opened or closed callback.
                if(newState == DrawerLayout.STATE_IDLE) {
                    drawerWillEventFired = false;
                }
            }
        });
    }

    private void addViewsToLayout() {
		// Starts from an empty layout holding only the main container; drawer containers join
		// later, when setDrawerLeftSideView or setDrawerRightSideView gets a non-null view.
		mDrawerLayout.removeAllViews();
		mDrawerLayout.addView(mMainContentContainer);
		
	}

	@Override
	protected void discardOrKeepView(HasFragmentInterface view, boolean removePreloads) {

	}

	private void createViews() {
		mMainContentContainer = new AGFrameLayout(getCurrentActivity());
		mMainContentContainer.setId(getViewResourceId());
		mMainContentContainer.setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		mDrawerLeftSideContainer = new AGFrameLayout(getCurrentActivity());
		mDrawerLeftSideContainer.setId(mDrawerLeftSideContainerId);

		mDrawerRightSideContainer = new AGFrameLayout(getCurrentActivity());
		mDrawerRightSideContainer.setId(mDrawerRightSideContainerId);

        // Sizes are applied here with the options current at creation and again on every
        // updateWithOptions.
        configureDrawerSizes();
	}


    private void configureDrawerSizes() {
        if(mDrawerOptions == null) {
            mDrawerOptions = new DrawerOptions();
        }

        // A positive layer width overrides both drawer widths: if pixelsToDIP gives 360 for the
        // screen width and the layer width is 60, each drawer becomes 300, overwriting any
        // configured drawer width in the options.
        if(mDrawerOptions.getWidthOfLayerInPixels() > 0) {
            Display display = mAGContextAware.getCurrentActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            float widthInDP = mUIUtils.pixelsToDIP(width);
            int widthLeftOfDrawer = ((int)widthInDP) - mDrawerOptions.getWidthOfLayerInPixels();
            mDrawerOptions.setRightWidthOfDrawerInPixels(widthLeftOfDrawer);
            mDrawerOptions.setLeftWidthOfDrawerInPixels(widthLeftOfDrawer);
        }

        // The gravity in these layout params is what marks each container as a drawer edge of the
        // DrawerLayout.
        mDrawerRightSideContainer.setLayoutParams(new DrawerLayout.LayoutParams(
                mUIUtils.pixelsFromDIP(mDrawerOptions.getRightWidthOfDrawerInPixels()), DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));


        mDrawerLeftSideContainer.setLayoutParams(new DrawerLayout.LayoutParams(
                mUIUtils.pixelsFromDIP(mDrawerOptions.getLeftWidthOfDrawerInPixels()), DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    @Override
	public void setMainContent(ScreenViewInterface mainContent) {
		// The old content is detached and reported removed before the new one is attached;
		// mainContent must be non-null, as setParentScreen is called on it.
		if (mMainContent != null) {
            mMainContentContainer.removeView(mMainContent.asView());
			getViewStack().notifyScreenRemoved(mMainContent);
		}

		mMainContent = mainContent;
		mMainContent.setParentScreen(this);

		mMainContentContainer.addView(mMainContent.asView());

		getViewStack().notifyActiveScreen(mMainContent);
	}

	private void setDrawerLeftSideView(TitleBarContainerInterface drawerSideView) {
		if (mDrawerLeftSideView != null) {
			mDrawerLeftSideContainer.removeView(mDrawerLeftSideView.asView());
		}

		mDrawerLeftSideView = drawerSideView;

        if(drawerSideView != null) {
            // The drawer's web view is pointed at this screen before its view is shown.
            mDrawerLeftSideView.getWebView().setScreenView(this);
            mDrawerLeftSideContainer.addView(mDrawerLeftSideView.asView());
            // Removing first keeps the container from being added twice: removeView on a view that
            // is not a child does nothing, while addView on a view that already has a parent
            // throws.
            mDrawerLayout.removeView(mDrawerLeftSideContainer);
            mDrawerLayout.addView(mDrawerLeftSideContainer);
        } else {
            // A null view removes the whole container, so that edge no longer exists as a drawer.
            mDrawerLayout.removeView(mDrawerLeftSideContainer);
        }
	}

    /**
     * Mirrors setDrawerLeftSideView for the right container and right side view.
     */
    private void setDrawerRightSideView(TitleBarContainerInterface drawerSideView) {
        if (mDrawerRightSideView != null) {
            mDrawerRightSideContainer.removeView(mDrawerRightSideView.asView());
        }

        mDrawerRightSideView = drawerSideView;

        if(drawerSideView != null) {
            mDrawerRightSideView.getWebView().setScreenView(this);
            mDrawerRightSideContainer.addView(mDrawerRightSideView.asView());
            mDrawerLayout.removeView(mDrawerRightSideContainer);
            mDrawerLayout.addView(mDrawerRightSideContainer);
        } else {
            mDrawerLayout.removeView(mDrawerRightSideContainer);
        }
    }

	@Override
	public void open(String side) {
		// Side names match ignoring case; the opposite drawer is closed first so at most one is
		// asked to be open, and any other side string throws RuntimeException.
		if(LEFT.equalsIgnoreCase(side)) {
            if(mDrawerLayout.isDrawerOpen(mDrawerRightSideContainer)) {
                mDrawerLayout.closeDrawer(mDrawerRightSideContainer);
            }
			mDrawerLayout.openDrawer(mDrawerLeftSideContainer);
		} else if(RIGHT.equalsIgnoreCase(side)) {
            if(mDrawerLayout.isDrawerOpen(mDrawerLeftSideContainer)) {
                mDrawerLayout.closeDrawer(mDrawerLeftSideContainer);
            }
            mDrawerLayout.openDrawer(mDrawerRightSideContainer);
        }
        else {
			throw new RuntimeException("Invalid side parameter: " + side);
		}
	}


    @Override
    public void updateWithOptions() {
        // Each changed flag is consumed here: a blank id, or one with no preloaded screen, leaves
        // that side without a drawer, and the flag is cleared either way.
        if(mDrawerOptions.isLeftDrawerWebViewChanged()) {
            Log.d(TAG, "Left drawer changed");
            if(mDrawerOptions.getLeftWebViewId() != null && mDrawerOptions.getLeftWebViewId().trim().length() > 0) {
                TitleBarContainerInterface drawerSide = createDrawerSide(mDrawerOptions.getLeftWebViewId());
                setDrawerLeftSideView(drawerSide);
            } else {
                setDrawerLeftSideView(null);
            }
            mDrawerOptions.setLeftDrawerWebViewChanged(false);
        }

        if(mDrawerOptions.isRightDrawerWebViewChanged()) {
            Log.d(TAG, "Right drawer changed");
            if(mDrawerOptions.getRightWebViewId() != null && mDrawerOptions.getRightWebViewId().trim().length() > 0) {
                TitleBarContainerInterface drawerSide = createDrawerSide(mDrawerOptions.getRightWebViewId());
                setDrawerRightSideView(drawerSide);
            } else {
                setDrawerRightSideView(null);
            }
            mDrawerOptions.setRightDrawerWebViewChanged(false);
        }

        if(mDrawerOptions.getScrimColor() != null) {
            // An unparseable color is skipped, leaving the scrim as it was.
            if(isValidColor(mDrawerOptions.getScrimColor())) {
                mDrawerLayout.setScrimColor(Color.parseColor(mDrawerOptions.getScrimColor()));
            }
        }

        if(mDrawerOptions.getShowsShadow()) {
            createDrawerShadow();
        } else {
            removeDrawerShadow();
        }

        // Widths are recomputed on each update, since the layer width and the screen width can
        // both have changed.
        configureDrawerSizes();

        // Runs on every update while the flag is set; with both flags set, open(RIGHT) closes the
        // left drawer again, so the right one ends up open.
        if(mDrawerOptions.getLeftShowOnAppLoad()) {
            open(LEFT);
        }

        if(mDrawerOptions.getRightShowOnAppLoad()) {
            open(RIGHT);
        }

        // Lock modes are always reset from the current gesture options
        if(mDrawerLeftSideView != null) { // if no view, then no toggle
            configureGestures(Gravity.LEFT);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
        }
        if(mDrawerRightSideView != null) { // if no view, then no toggle
            configureGestures(Gravity.RIGHT);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        }
    }

    private TitleBarContainerInterface createDrawerSide(String id) {
        // Only screens already preloaded in the view stack under this id can fill a drawer; for
        // one that is found, its navigation bar is hidden before its web view is presented.
        TitleBarContainerInterface drawerSideContainer = getViewStack().getPreLoaded(id);
        if(drawerSideContainer == null) {
            drawerSideContainer = null;
        } else {
            drawerSideContainer.getLayerOptions().setHidesNavigationBar(true);
            drawerSideContainer.presentWebView();
        }

        return drawerSideContainer;
    }

    /**
     * An open drawer, or one that this update opens (a later right drawer wins over the left), is
     * locked open unless a close gesture is allowed; a closed one is locked closed unless a pan
     * open gesture is allowed.
     */
    private void configureGestures(int gravity) {
        // With both show flags set this gives left false and right true, matching
        // updateWithOptions, where the later open(RIGHT) closes the left drawer.
        boolean opening = gravity == Gravity.LEFT
                ? mDrawerOptions.getLeftShowOnAppLoad() && !mDrawerOptions.getRightShowOnAppLoad()
                : mDrawerOptions.getRightShowOnAppLoad();
        if(mDrawerLayout.isDrawerOpen(gravity) || opening) {
            if(shouldAllowCloseGestures(mDrawerOptions.getCloseGestures())) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, gravity);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, gravity);
            }
        } else {
            if(shouldAllowOpenGestures(mDrawerOptions.getOpenGestures())) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, gravity);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, gravity);
            }
        }
    }

    private boolean shouldAllowOpenGestures(List<String> allowedOpenGestures) {
        // Gesture names arrive lowercased from DrawerOptions; only "panbezelcenterview" unlocks a
        // closed drawer, so a list of just "tapcenterview" leaves it locked closed.
        if(allowedOpenGestures.size() > 0) {
            if(allowedOpenGestures.contains(PAN_BEZEL_CENTER_VIEW)) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldAllowCloseGestures(List<String> allowedCloseGestures) {
        if(allowedCloseGestures.size() > 0) {
            // Either name leads to the same LOCK_MODE_UNLOCKED, so the two close gestures are not
            // told apart.
            if(allowedCloseGestures.contains(PAN_BEZEL_CENTER_VIEW) || allowedCloseGestures.contains(TAP_CENTER_VIEW)) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidColor(String scrimColor) {
        boolean valid = false;
        try{
            // Any exception from parsing, such as from an unknown format, marks the color invalid
            // instead of reaching updateWithOptions.
            Color.parseColor(scrimColor);
            valid = true;
        }catch (Exception e) {

        }
        return valid;
    }

    private void removeDrawerShadow() {
        // Passing null clears the shadow drawn for each edge.
        mDrawerLayout.setDrawerShadow(null, Gravity.LEFT);
        mDrawerLayout.setDrawerShadow(null, Gravity.RIGHT);
    }

    private void createDrawerShadow() {
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_left, Gravity.LEFT);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.RIGHT);
    }


    @Override
    public DrawerOptions getDrawerOptions() {
        return mDrawerOptions;
    }

    @Override
    public void close() {
        // Closes every open drawer, whichever side it is on.
        mDrawerLayout.closeDrawers();
    }

    @Override
    public ScreenViewInterface getMainContent() {
        return mMainContent;
    }
}
