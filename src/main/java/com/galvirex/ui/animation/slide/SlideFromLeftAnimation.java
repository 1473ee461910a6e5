/*
 * Slides a view horizontally between a point just left of its parent and x = 0. prepare moves the
 * view to its start point only when it is coming in. setAnimations then gives the context's
 * property animator the target x and the base class's duration. The reverse animation is named
 * slideFromRight.
 */
package com.galvirex.ui.animation.slide;

import com.galvirex.ui.animation.AnimationBase;
import com.galvirex.ui.animation.AnimationContext;

/**
 * Animation object for sliding views from the left.
 */
public class SlideFromLeftAnimation extends AnimationBase {

    @Override
    public void prepare(AnimationContext context) {
        if (context.isIn()) {
            int parentWidth = context.getParent().getWidth();
            // Fallback position used while the parent has no width yet.
            int fallbackX = -9999;
            // With a parent 480 px wide, the view starts at x = -479.
            int leftOfTheScreens = -(parentWidth - 1);
            context.getView().setX(parentWidth > 0 ? leftOfTheScreens : fallbackX);
        }
    }

    @Override
    public void setAnimations(AnimationContext context) {
        int xPos = 0;
        if (context.isOut()) {
            // When leaving a 480 px parent, the view ends at x = -480, a full width past the left
            // edge.
            xPos = -context.getParent().getWidth();
        }
        context.getViewPropertyAnimator().x(xPos);
        context.getViewPropertyAnimator().setDuration(getDuration(context));
    }

    @Override
    public String getReverseAnimation() {
        return "slideFromRight";
    }

}
