/*
 * Mirror of the left flip about the vertical axis. Showing starts at rotationY 90 and height scale
 * 0.55, then turns by -90 to end at 0 at full height. Hiding starts at 0 and turns to -90 while
 * the height shrinks from its current scale to 0.55.
 */
package com.galvirex.ui.animation.flip;

import com.galvirex.ui.animation.AnimationContext;

public class FlipFromRight extends FlipAnimationBase {
    @Override
    public void prepare(AnimationContext animationContext) {
        if (animationContext.isOut()) {
            animationContext.getView().setRotationY(0.0f);
        } else {
            animationContext.getView().setRotationY(90.0f);
            animationContext.getView().setScaleY(REDUCED_SCALE);
        }
    }

    @Override
    public void setAnimations(AnimationContext animationContext) {
        animationContext.getViewPropertyAnimator().rotationYBy(-90.0f);
        if (animationContext.isOut()) {
            animationContext.getViewPropertyAnimator().scaleY(REDUCED_SCALE);
        } else {
            animationContext.getViewPropertyAnimator().scaleY(FULL_SCALE);
        }
        animationContext.getViewPropertyAnimator().setDuration(getDuration(animationContext));
    }

    @Override
    public String getReverseAnimation() {
        return "flipHorizontalFromRight";
    }
}
