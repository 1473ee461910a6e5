/*
 * Slides a view vertically between a point just below its parent and y = 0. prepare moves the view
 * to its start point only when it is coming in. setAnimations then gives the context's property
 * animator the target y and the base class's duration. The reverse animation is named
 * slideFromTop.
 */
package com.galvirex.ui.animation.slide;

import com.galvirex.ui.animation.AnimationBase;
import com.galvirex.ui.animation.AnimationContext;

/**
 * Animation object for sliding views from the bottom.
 */
public class SlideFromBottomAnimation extends AnimationBase {

    @Override
    public void prepare(AnimationContext context) {
        if (context.isIn()) {
            int parentHeight = context.getParent().getHeight();
            // Fallback position used while the parent has no height yet.
            int fallbackY = 9999;
            // With a parent 800 px tall, the view starts at y = 799.
            int lowerThanScreen = parentHeight - 1;
            context.getView().setY(parentHeight > 0 ? lowerThanScreen : fallbackY);
        }
    }

    @Override
    public void setAnimations(AnimationContext context) {
        int yPos = 0;
        if (context.isOut()) {
            // When leaving, the target is the parent's height, so the view's top ends on the
            // parent's bottom edge.
            yPos = context.getParent().getHeight();
        }
        context.getViewPropertyAnimator().y(yPos);
        context.getViewPropertyAnimator().setDuration(getDuration(context));
    }

    @Override
    public String getReverseAnimation() {
        return "slideFromTop";
    }

}
