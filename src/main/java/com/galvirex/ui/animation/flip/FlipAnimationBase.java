/*
 * Scale limits shared by flips: full size and the 0.55 squeeze.
 */
package com.galvirex.ui.animation.flip;

import com.galvirex.ui.animation.AnimationBase;

public abstract class FlipAnimationBase extends AnimationBase {
    protected static final float FULL_SCALE = 1.0f;
    protected static final float REDUCED_SCALE = 0.55f;
}
