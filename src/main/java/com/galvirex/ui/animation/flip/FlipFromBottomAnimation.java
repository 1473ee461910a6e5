/*
 * Flips a view a quarter turn about its horizontal axis while squeezing its width. Showing starts
 * at rotationX 90 and width scale 0.55, then turns by -90 to end at 0 at full width. Hiding starts
 * at 0 and turns to -90 while the width shrinks from its current scale to 0.55.
 */
package com.galvirex.ui.animation.flip;

import com.galvirex.ui.animation.AnimationContext;

public class FlipFromBottomAnimation extends FlipAnimationBase {
    @Override
    public void prepare(AnimationContext animationContext) {
        if (animationContext.isOut()) {
            animationContext.getView().setRotationX(0.0f);
        } else {
            animationContext.getView().setRotationX(90.0f);
            animationContext.getView().setScaleX(REDUCED_SCALE);
        }
    }

    @Override
    public void setAnimations(AnimationContext animationContext) {
        animationContext.getViewPropertyAnimator().rotationXBy(-90.0f);
        if (animationContext.isOut()) {
            animationContext.getViewPropertyAnimator().scaleX(REDUCED_SCALE);
        } else {
            animationContext.getViewPropertyAnimator().scaleX(FULL_SCALE);
        }
        animationContext.getViewPropertyAnimator().setDuration(getDuration(animationContext));
    }

    @Override
    public String getReverseAnimation() {
        return "flipVerticalFromBottom";
    }
}
