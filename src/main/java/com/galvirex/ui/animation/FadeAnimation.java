/*
 * Fades a view. Showing sets alpha to 0 first and animates to 1. Hiding animates from the current
 * alpha to 0. Duration comes from the options.
 */
package com.galvirex.ui.animation;

public class FadeAnimation extends AnimationBase {
    @Override
    public void prepare(final AnimationContext animationContext) {
        if(animationContext.isIn()) {
            animationContext.getView().setAlpha(0f);
        }
    }

    @Override
    public void setAnimations(final AnimationContext animationContext) {
        float newAlpha = 0f;
        if(animationContext.isIn()) {
            newAlpha = 1f;
        }
        animationContext.getViewPropertyAnimator().alpha(newAlpha);
        animationContext.getViewPropertyAnimator().setDuration(getDuration(animationContext));
    }

    @Override
    public String getReverseAnimation() {
        return null;
    }
}
