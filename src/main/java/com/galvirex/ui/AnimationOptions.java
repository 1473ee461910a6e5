/*
 * Holds the settings for one view transition: an animation name, an easing curve name, a duration
 * and an enabled flag that starts false. The constants give the recognised names. enable() returns
 * this, so it can be chained after a constructor.
 */
package com.galvirex.ui;

public class AnimationOptions {
    public static final String SLIDE_FROM_RIGHT = "slideFromRight";
    public static final String SLIDE_FROM_BOTTOM = "slideFromBottom";
    public static final String SLIDE_FROM_LEFT = "slideFromLeft";
    public static final String SLIDE_FROM_TOP = "slideFromTop";
    public static final String FADE = "fade";

    public static final String EASY_IN = "easeIn";
    public static final String EASY_OUT = "easeOut";
    public static final String EASY_IN_EASY_OUT = "easeInOut";

    public static final String LINEAR = "linear";

    public static final String FLIP_FROM_BOTTOM = "flipVerticalFromBottom";
    public static final String FLIP_FROM_LEFT = "flipHorizontalFromLeft";
    public static final String FLIP_FROM_RIGHT = "flipHorizontalFromRight";
    public static final String FLIP_FROM_TOP = "flipVerticalFromTop";

    /**
     * Compared case-insensitively in isSlideAnimation, so "slidefromleft" also counts as a slide.
     */
    private String mAnimation;
    private String mCurve;
    /**
     * Boxed, so it stays null until set by setDuration or the three-argument constructor.
     */
    private Double mDuration;
    /**
     * False after every constructor, so the options stay inactive until enable() or
     * setEnabled(true) is called.
     */
    private boolean mEnabled;

    public AnimationOptions(){}

    public AnimationOptions(String animation) {
        mAnimation = animation;
    }

    public AnimationOptions(String animation, Double duration, String curve) {
        this(animation);
        mDuration = duration;
        mCurve = curve;
    }

    public String getAnimation(){
        return mAnimation;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }


    public void setAnimation(String animation) {
        this.mAnimation = animation;
    }

    public AnimationOptions enable() {
        setEnabled(true);
        return this;
    }

    public void setDuration(Double duration) {
        this.mDuration = duration;
    }

    public Double getDuration() {
        return mDuration;
    }

    public void setCurve(String curve){
        this.mCurve = curve;
    }

    public String getCurve(){
        return this.mCurve;
    }

    /**
     * A null animation matches none of the names and gives false; the fade and flip names also
     * give false.
     */
    public boolean isSlideAnimation(){
        return SLIDE_FROM_TOP.equalsIgnoreCase(mAnimation)
                || SLIDE_FROM_RIGHT.equalsIgnoreCase(mAnimation)
                || SLIDE_FROM_LEFT.equalsIgnoreCase(mAnimation)
                || SLIDE_FROM_BOTTOM.equalsIgnoreCase(mAnimation);
    }

    public String toString(){
        return "AnimationOptions -> animation: " + mAnimation +" curve: "+ mCurve +" duration: "+ mDuration +" enabled: " + mEnabled;
    }
}
