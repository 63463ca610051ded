/*
 * Fills the stage camera's view with a backdrop layer and, when given, a second layer drawn over
 * it. Each layer is drawn as two copies side by side, shifted left by a fraction of the camera's
 * left edge wrapped to the view width. A layer therefore drifts slower than the map: the back one
 * by a tenth of the camera's movement, the front one by a quarter.
 */
package dratalor.evocreo.TMXmap.BackForground;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import dratalor.evocreo.main.EvoCreoMain;

/**
 * A backdrop behind the world map that fills the camera's view and scrolls slower than the map;
 * an optional second layer is drawn over it, scrolling a little faster.
 */
public class ParallaxImageBackground extends Actor {
    protected static final String TAG = "ParallaxImageBackground";
    /**
     * Fraction of the camera's horizontal movement a layer follows: at 0.1 the back layer shifts
     * 10 pixels for each 100 the camera moves.
     */
    private static final float BACK_SCROLL = 0.1f;
    private static final float FRONT_SCROLL = 0.25f;

    private final TextureRegion mBack;
    private final TextureRegion mFront;
    protected final EvoCreoMain mContext;

    public ParallaxImageBackground(TextureRegion pBack, TextureRegion pFront, EvoCreoMain pMain) {
        mBack = pBack;
        mFront = pFront;
        mContext = pMain;
    }

    @Override
    public void draw(Batch pBatch, float pParentAlpha) {
        drawLayer(pBatch, mBack, BACK_SCROLL);
        if (mFront != null) {
            drawLayer(pBatch, mFront, FRONT_SCROLL);
        }
    }

    private void drawLayer(Batch pBatch, TextureRegion pLayer, float pScroll) {
        Camera camera = getStage().getCamera();
        float width = camera.viewportWidth;
        float height = camera.viewportHeight;
        float left = camera.position.x - width / 2f;
        float bottom = camera.position.y - height / 2f;
        // Example: width 800, left 1000, scroll 0.1 gives offset 100 % 800 = 100. The copies then
        // start at 900 and 1700, so together they span the visible 1000 to 1800 with no gap.
        float offset = (left * pScroll) % width;
        pBatch.draw(pLayer, left - offset, bottom, width, height);
        pBatch.draw(pLayer, left - offset + width, bottom, width, height);
    }
}
