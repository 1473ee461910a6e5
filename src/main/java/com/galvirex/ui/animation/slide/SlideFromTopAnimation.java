/*
 * Slides a view vertically between a point just above its parent and y = 0. prepare moves the view
 * to its start point only when it is coming in. setAnimations then gives the context's property
 * animator the target y and the base class's duration. The reverse animation is named
 * slideFromBottom.
 */
package com.galvirex.ui.animation.slide;

import com.galvirex.ui.animation.AnimationBase;
import com.galvirex.ui.animation.AnimationContext;

/**
 * Animation object for sliding views from the top.
 */
public class SlideFromTopAnimation extends AnimationBase {

    @Override
    public void prepare(AnimationContext context) {
        if (context.isIn()) {
            int parentHeight = context.getParent().getHeight();
            // Fallback position used while the parent has no height yet.
            int fallbackY = -9999;
            // With a parent 800 px tall, the view starts at y = -799.
            int upperThanScreen = -(parentHeight - 1);
            context.getView().setY(parentHeight > 0 ? upperThanScreen : fallbackY);
        }
    }

    @Override
    public void setAnimations(AnimationContext context) {
        int yPos = 0;
        if (context.isOut()) {
            // When leaving an 800 px parent, the view ends at y = -800, a full height above the
            // top edge.
            yPos = -context.getParent().getHeight();
        }
        context.getViewPropertyAnimator().y(yPos);
        context.getViewPropertyAnimator().setDuration(getDuration(context));
    }

    @Override
    public String getReverseAnimation() {
        return "slideFromBottom";
    }

}
