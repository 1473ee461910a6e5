/*
 * Holds how a layer is presented: push (in) and pop (out) animation settings, plus flags for
 * hiding the navigation bar and tab bar and for keeping the transition helper. update merges a
 * message over these values, reading keys that carry a "parameters." prefix, and returns this so
 * calls can be chained. Setters let callers force a value afterwards, as DrawerScreenView does
 * when it hides the navigation bar of drawer screens.
 */
package com.galvirex.ui;

import com.galvirex.json.AGJsonObject;

public class LayerOptions {
    public static final String PUSH_ANIMATION = "parameters.pushAnimation";
    public static final String PUSH_ANIMATION_DURATION = "parameters.pushAnimationDuration";
    public static final String PUSH_ANIMATION_CURVE = "parameters.pushAnimationCurve";
    public static final String POP_ANIMATION = "parameters.popAnimation";
    public static final String POP_ANIMATION_DURATION = "parameters.popAnimationDuration";
    public static final String POP_ANIMATION_CURVE = "parameters.popAnimationCurve";
    public static final String HIDES_NAVIGATION_BAR = "parameters.hidesNavigationBar";
    public static final String DISABLE_ANIMATION = "parameters.disableAnimation";
    public static final String KEEP_TRANSITION_HELPER = "parameters.keepTransitionHelper";
	public static final String PARAMETERS_HIDES_TAB_BAR = "parameters.hidesTabBar";
	private AnimationOptions mInAnimationOptions = new AnimationOptions();
    private AnimationOptions mOutAnimationOptions = new AnimationOptions();
    private boolean mHidesNavigationBar = false;
	private boolean mHidesTabBar = false;
    private boolean mKeepTransitionHelper = false;

    public LayerOptions() {
    }

	public LayerOptions update(AGJsonObject message) {

		// message must be non-null, since every read below calls it directly.
		AGJsonObject parameters = message;

        // Unlike the other keys this defaults to false, not the current value, so each update
        // re-enables the in animation unless the message disables it again; the out animation
        // options are not touched by it.
        boolean disableAnimation = parameters.getBoolean(DISABLE_ANIMATION, false);
        mInAnimationOptions.setEnabled(!disableAnimation);
        // These flags keep their current value when the key is absent.
        mKeepTransitionHelper = parameters.getBoolean(KEEP_TRANSITION_HELPER, mKeepTransitionHelper);
        mHidesNavigationBar = parameters.getBoolean(HIDES_NAVIGATION_BAR, mHidesNavigationBar);
		mHidesTabBar = parameters.getBoolean(PARAMETERS_HIDES_TAB_BAR, mHidesTabBar);

        // Each animation setting falls back to its current value, so an update carrying only a
        // push duration leaves the push animation name and curve unchanged.
        mInAnimationOptions.setAnimation(parameters.getString(PUSH_ANIMATION, mInAnimationOptions.getAnimation()));
        mInAnimationOptions.setDuration(parameters.getDouble(PUSH_ANIMATION_DURATION, mInAnimationOptions.getDuration()));
        mInAnimationOptions.setCurve(parameters.getString(PUSH_ANIMATION_CURVE, mInAnimationOptions.getCurve()));

        mOutAnimationOptions.setAnimation(parameters.getString(POP_ANIMATION, mOutAnimationOptions.getAnimation()));
        mOutAnimationOptions.setDuration(parameters.getDouble(POP_ANIMATION_DURATION, mOutAnimationOptions.getDuration()));
        mOutAnimationOptions.setCurve(parameters.getString(POP_ANIMATION_CURVE, mOutAnimationOptions.getCurve()));

		return this;
	}

    public boolean getHidesNavigationBar() {
        return mHidesNavigationBar;
    }

    public void setHidesNavigationBar(boolean mHidesNavigationBar) {
        this.mHidesNavigationBar = mHidesNavigationBar;
    }


    /**
     * @return the inAnimationOptions
     */
    public AnimationOptions getInAnimationOptions() {
        return mInAnimationOptions;
    }

    /**
     * @return the outAnimationOptions
     */
    public AnimationOptions getOutAnimationOptions() {
        return mOutAnimationOptions;
    }

    public boolean getKeepTransitionHelper() {
        return mKeepTransitionHelper;
    }

    public void setKeepTransitionHelper(boolean keepTransitionHelper) {
        mKeepTransitionHelper = keepTransitionHelper;
    }

	public void setHidesTabBar(boolean hidesTabBar) {
		mHidesTabBar = hidesTabBar;
	}

	public boolean getHidesTabBar() {
		return mHidesTabBar;
	}

    @Override
    public String toString() {
        // Lists only the navigation bar flag and the in animation options.
        return "LayerOptions -> hidesNavigationBar: " + mHidesNavigationBar + " " + mInAnimationOptions;
    }
}
