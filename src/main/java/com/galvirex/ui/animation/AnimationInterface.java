/*
 * Contract each effect meets: set starting pose, queue targets, name reverse.
 */
package com.galvirex.ui.animation;

public interface AnimationInterface {
    void prepare(AnimationContext animationContext);
    void setAnimations(AnimationContext animationContext);
    String getReverseAnimation();
}
