package dratalor.evocreo.animation;

/**
 * Told when a battle animation starts and when it ends.
 */
public interface IBattleAnimationListener {
    void onAnimationStart();

    void onAnimationFinish();
}
