package dratalor.evocreo.util;

import com.badlogic.gdx.graphics.Camera;

import dratalor.evocreo.main.GameConstants;

/**
 * Rounds sizes to clean pixel steps.
 */
public class Nearest {
    private static final float STEP = 0.05f;

    /**
     * The scale pScale on a camera of the game's base width, adjusted to pCamera's viewport and
     * rounded to the nearest 0.05.
     */
    public static float Scale(float pScale, Camera pCamera) {
        float scale = pScale * pCamera.viewportWidth / GameConstants.CAMERA_WIDTH;
        return Math.max(STEP, Math.round(scale / STEP) * STEP);
    }
}
