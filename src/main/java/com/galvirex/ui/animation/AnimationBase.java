package com.galvirex.ui.animation;

public abstract class AnimationBase implements AnimationInterface {
    protected static final long DEFAULT_DURATION = 600l;

    // The options give the duration in seconds; the animator expects milliseconds.
    protected long getDuration(AnimationContext animationContext) {
        // A null or zero duration falls back to DEFAULT_DURATION; for example 0.25 seconds becomes
        // 250 ms.
        Double durationSeconds = animationContext.getAnimationOptions().getDuration();
        return durationSeconds == null || durationSeconds == 0 ?
                DEFAULT_DURATION :
                (long) (durationSeconds * 1000d);
    }
}
