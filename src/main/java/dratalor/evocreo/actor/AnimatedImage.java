/*
 * Plays a list of frame indices, each held for its own number of ticks. start stores the durations
 * and the sequence and shows the first frame; act then adds each delta and moves on one step when
 * the current frame's time is up. At the end of the sequence it wraps to the start and counts down
 * the loops. A loop count of -1 is never counted down, so it plays until setCurrentFrame stops it.
 */
package dratalor.evocreo.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * An image that shows one frame at a time and can play its frames. Durations are counted in ticks
 * of 1/60 s, so a larger value plays slower.
 */
public class AnimatedImage extends Image {
    private static final float TICK = 1f / 60f;

    private final Drawable[] mFrames;
    private float[] mDurations;
    private int[] mSequence;
    private int mSequenceIndex;
    private float mElapsed;
    private boolean mPlaying;
    private int mLoops;
    private int mInitialLoops;
    private AnimatedImageListener mListener;

    public AnimatedImage(TextureRegion[] pFrames) {
        this(toDrawables(pFrames));
    }

    public AnimatedImage(AnimTextureRegionDrawable[] pFrames) {
        this((Drawable[]) pFrames);
    }

    private AnimatedImage(Drawable[] pFrames) {
        // The first frame is shown at once, so an empty frame array throws here.
        super(pFrames[0]);
        mFrames = pFrames;
        setSize(getPrefWidth(), getPrefHeight());
    }

    private static Drawable[] toDrawables(TextureRegion[] pFrames) {
        Drawable[] drawables = new Drawable[pFrames.length];
        for (int i = 0; i < pFrames.length; i++) {
            drawables[i] = new TextureRegionDrawable(pFrames[i]);
        }
        return drawables;
    }

    /** Loops all frames for ever. */
    public void play(int pFrameDuration) {
        play(pFrameDuration, -1);
    }

    /** Plays all frames pRepeat more times after the first, then tells the listener. */
    public void play(int pFrameDuration, int pRepeat) {
        float[] durations = new float[mFrames.length];
        int[] sequence = new int[mFrames.length];
        for (int i = 0; i < mFrames.length; i++) {
            durations[i] = pFrameDuration;
            sequence[i] = i;
        }
        // pRepeat 2 becomes 3 loops and pRepeat 0 becomes 1. Any negative value becomes -1, which
        // loops for ever.
        start(durations, sequence, pRepeat < 0 ? -1 : pRepeat + 1);
    }

    /** Loops the listed frames, each for its own duration. */
    public void play(float[] pDurations, int[] pFrames) {
        start(pDurations, pFrames, -1);
    }

    private void start(float[] pDurations, int[] pSequence, int pLoops) {
        mDurations = pDurations;
        mSequence = pSequence;
        mSequenceIndex = 0;
        mElapsed = 0;
        mLoops = pLoops;
        mInitialLoops = pLoops;
        mPlaying = true;
        showFrame(mSequence[0]);
    }

    public void setCurrentFrame(int pFrame) {
        mPlaying = false;
        showFrame(pFrame);
    }

    public void setAnimationListener(AnimatedImageListener pListener) {
        mListener = pListener;
    }

    private void showFrame(int pFrame) {
        // An index past the end shows the last frame instead of throwing.
        setDrawable(mFrames[Math.min(pFrame, mFrames.length - 1)]);
    }

    @Override
    public void act(float pDelta) {
        super.act(pDelta);
        if (!mPlaying) {
            return;
        }
        mElapsed += pDelta;
        // Ticks become seconds: a duration of 6 is 0.1 s.
        float duration = mDurations[mSequenceIndex] * TICK;
        if (mElapsed < duration) {
            return;
        }
        // The leftover time is kept so timing does not drift, but each act advances one frame at
        // most, even after a long delta.
        mElapsed -= duration;
        mSequenceIndex++;
        if (mSequenceIndex >= mSequence.length) {
            mSequenceIndex = 0;
            // The listener gets the count left after the decrement: with 3 loops it hears 2, 1,
            // then 0 and onAnimationFinish. On finishing, the frame last shown stays on screen.
            if (mLoops > 0) {
                mLoops--;
                if (mListener != null) {
                    mListener.onAnimationLoopFinish(this, mLoops, mInitialLoops);
                }
                if (mLoops == 0) {
                    mPlaying = false;
                    if (mListener != null) {
                        mListener.onAnimationFinish(this);
                    }
                    return;
                }
            }
        }
        showFrame(mSequence[mSequenceIndex]);
    }
}
