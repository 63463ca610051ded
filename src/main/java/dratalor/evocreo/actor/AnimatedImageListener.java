package dratalor.evocreo.actor;

/**
 * Told when an AnimatedImage finishes its loops. Both callbacks do nothing by default.
 */
public abstract class AnimatedImageListener {
    public void onAnimationFinish(AnimatedImage pAnimatedImage) {
    }

    public void onAnimationLoopFinish(AnimatedImage pAnimatedImage, int pRemainingLoopCount, int pInitialLoopCount) {
    }
}
