/*
 * Drives one show or hide animation of a single view, picked by name from a fixed table of fade,
 * slide and flip effects. A caller builds it from options, then calls in() or out(). That records
 * the direction and lets the effect set the view's starting pose. The caller may register an end
 * callback, then calls applyAnimations() to queue targets, duration and interpolator on the view's
 * animator, and finally start(). The view and parent are held weakly, and each effect in the table
 * is a single instance shared by every context.
 */
package com.galvirex.ui.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.galvirex.ui.AnimationOptions;
import com.galvirex.ui.animation.flip.FlipFromBottomAnimation;
import com.galvirex.ui.animation.flip.FlipFromLeft;
import com.galvirex.ui.animation.flip.FlipFromRight;
import com.galvirex.ui.animation.flip.FlipFromTopAnimation;
import com.galvirex.ui.animation.slide.SlideFromBottomAnimation;
import com.galvirex.ui.animation.slide.SlideFromLeftAnimation;
import com.galvirex.ui.animation.slide.SlideFromRightAnimation;
import com.galvirex.ui.animation.slide.SlideFromTopAnimation;
import com.galvirex.utils.Async;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AnimationContext {

    private static final String TAG = AnimationContext.class.getName();

    /**
     * Direction codes read by isIn and isOut; a new context starts as in.
     */
    private static final int OUT_DIRECTION = 1;
    private static final Integer IN_DIRECTION = 0;
    /**
     * Start delay in milliseconds given to each animator this context creates.
     */
    private static final long MIN_DELAY = 2;
    public static  final AnimationUtil util = new AnimationUtil();
    /**
     * Built once when the class loads; its keys are the names that options may carry and that
     * isSupportedAnimation accepts.
     */
    private static final Map<String, AnimationInterface> ANIMATION_CLASSES =
            createAnimationMap();
    private final AnimationOptions mAnimationOptions;
    private final WeakReference<View> mViewWeakReference;
    private final WeakReference<ViewGroup> mParentWeakReference;
    /**
     * Null when the option's name is not a key of the table; prepare and applyAnimations then do
     * no animating.
     */
    private AnimationInterface mAnimation;
    /**
     * Created lazily and then reused, so the effect's targets, the duration and the interpolator
     * all land on this one animator.
     */
    private ViewPropertyAnimator mAnimator;
    private Integer mAnimationDirection = IN_DIRECTION;
    /**
     * Runs at most once: it is cleared after firing, either when the animator ends or on the skip
     * path of applyAnimations.
     */
    private Runnable mOnAnimationEndCallBack;
    private TimeInterpolator mInterpolator = null;

    private static Map<String, AnimationInterface> createAnimationMap() {
        Map<String, AnimationInterface> result = new HashMap<String, AnimationInterface>();

        result.put("fade", new FadeAnimation());
        result.put("slideFromTop", new SlideFromTopAnimation());
        result.put("slideFromRight", new SlideFromRightAnimation());
        result.put("slideFromLeft", new SlideFromLeftAnimation());
        result.put("slideFromBottom", new SlideFromBottomAnimation());

        result.put("flipVerticalFromTop", new FlipFromTopAnimation());
        result.put("flipVerticalFromBottom", new FlipFromBottomAnimation());
        result.put("flipHorizontalFromLeft", new FlipFromLeft());
        result.put("flipHorizontalFromRight", new FlipFromRight());

        return result;
    }

    public AnimationContext(final AnimationOptions animationOptions, final View view,
                            final ViewGroup parent) {
        mAnimationOptions = animationOptions;
        mViewWeakReference = new WeakReference<View>(view);
        mParentWeakReference = new WeakReference<ViewGroup>(parent);
        // An unknown or null name yields null here rather than failing.
        mAnimation = ANIMATION_CLASSES.get(mAnimationOptions.getAnimation());
    }

    /**
     * Resolves the curve on first use and returns the cached instance afterwards.
     */
    private TimeInterpolator geInterpolator() {
        if (mInterpolator == null) {
            mInterpolator = getInterpolatorByCurve(mAnimationOptions.getCurve());
        }
        return mInterpolator;
    }

    /**
     * Matches case-insensitively; any other value, including null or "easeInOut", falls back to
     * accelerate-then-decelerate.
     */
    private TimeInterpolator getInterpolatorByCurve(String curve) {
        if ("easeIn".equalsIgnoreCase(curve)) {
            return new AccelerateInterpolator();
        } else if ("easeOut".equalsIgnoreCase(curve)) {
            return new DecelerateInterpolator();
        } else if("linear".equalsIgnoreCase(curve)) {
            return new LinearInterpolator();
        }
        return new AccelerateDecelerateInterpolator();
    }

    /**
     * Returns null if no animator exists yet and the view has been collected. The listener and
     * start delay are set only when this context first obtains the animator.
     */
    public ViewPropertyAnimator getViewPropertyAnimator() {
        if (mAnimator == null && getView() != null){
            mAnimator = getView().animate();
            mAnimator.setStartDelay(MIN_DELAY);
            mAnimator.setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mOnAnimationEndCallBack != null) {
                        mOnAnimationEndCallBack.run();
                    }
                    mOnAnimationEndCallBack = null;
                }
            });
        }
        return mAnimator;
    }

    /**
     * Lets the effect put the view into its starting pose; skipped when animation is disabled or
     * no effect matched.
     */
    public AnimationContext prepare() {
        if(mAnimationOptions.isEnabled() && mAnimation != null) {
            mAnimation.prepare(this);
        }

        return this;
    }

    /**
     * Call this after in() or out() so the effect reads the right direction. When disabled or
     * unmatched, the end callback runs at once instead, so it must be registered beforehand for
     * this path to fire it.
     */
    public AnimationContext applyAnimations() {
        if(mAnimationOptions.isEnabled() && mAnimation != null) {
            mAnimation.setAnimations(this);
            // Effect targets and duration are set first; the interpolator is then added to the
            // same animator.
            getViewPropertyAnimator().setInterpolator(geInterpolator());
        } else {
            if (mOnAnimationEndCallBack != null) {
                mOnAnimationEndCallBack.run();
            }
            mOnAnimationEndCallBack = null;
        }
        return this;
    }

    /**
     * Replaces any callback registered earlier.
     */
    public AnimationContext onAnimationEnd(Runnable callBack) {
        mOnAnimationEndCallBack = callBack;
        return this;
    }

    public AnimationContext start() {
        getViewPropertyAnimator().start();
        return this;
    }

    /**
     * Direction is set before prepare so the effect sees it when choosing the starting pose.
     */
    public AnimationContext out() {
        mAnimationDirection = OUT_DIRECTION;
        return prepare();
    }

    public AnimationContext in() {
        mAnimationDirection = IN_DIRECTION;
        return prepare();
    }

    public Integer getAnimationDirection() {
        return mAnimationDirection;
    }

    public boolean isIn() {
        return getAnimationDirection() == IN_DIRECTION;
    }

    public boolean isOut() {
        return getAnimationDirection() == OUT_DIRECTION;
    }

    public ViewGroup getParent() {
        return mParentWeakReference.get();
    }

    public View getView() {
        return mViewWeakReference.get();
    }

    public AnimationOptions getAnimationOptions() {
        return mAnimationOptions;
    }

    /**
     * Null when no effect matched; otherwise the name the effect reports.
     */
    public String getReverseAnimation() {
        return mAnimation != null ? mAnimation.getReverseAnimation() : null;
    }

    public static boolean isSupportedAnimation(String animationName) {
        return ANIMATION_CLASSES.containsKey(animationName);
    }

    /**
     * No-op adapter, so the end listener above only has to override onAnimationEnd.
     */
    public static class SimpleAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Fade shortcuts with fixed settings. 0.6 s becomes 600 ms in AnimationBase.getDuration, and
     * "easeInOut" matches no named curve, so the default interpolator applies.
     */
    public static class AnimationUtil {
        private static final double DURATION = 0.6;
        private static final String CURVE = "easeInOut";

        public AnimationContext fadeIn(View view) {
            return fadeIn(view, null);
        }

        public AnimationContext fadeOut(View view) {
            return fadeOut(view, null);
        }

        /**
         * Options are always enabled here, so the skip path never runs. The callback from
         * async.defer() is registered after applyAnimations and fires when the animator ends.
         */
        public AnimationContext fadeIn(View view, Async async) {
            AnimationOptions options = new AnimationOptions("fade", DURATION, CURVE).enable();
            AnimationContext context = new AnimationContext(options, view, (ViewGroup)view.getParent())
                    .in()
                    .applyAnimations();
            if (async != null) {
                context.onAnimationEnd(async.defer());
            }
            context.start();
            return context;
        }

        /**
         * Same steps as fadeIn with direction out; alpha is not reset first, so the view fades
         * from its current alpha to 0.
         */
        public AnimationContext fadeOut(View view, Async async) {
            ViewGroup parent = (ViewGroup)view.getParent();
            AnimationOptions options = new AnimationOptions("fade", DURATION, CURVE).enable();
            AnimationContext context = new AnimationContext(options, view, parent)
                    .out()
                    .applyAnimations();
            if (async != null) {
                context.onAnimationEnd(async.defer());
            }
            context.start();
            return context;
        }

    }
}
