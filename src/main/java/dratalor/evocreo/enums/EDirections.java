package dratalor.evocreo.enums;

import com.badlogic.gdx.math.Vector2;

public enum EDirections {
    UP,
    DOWN,
    LEFT,
    RIGHT;

    /**
     * The direction along the axis with the larger distance from pFrom to pTo (y grows upwards).
     */
    public static EDirections getDirectionToNextTileByDistance(Vector2 pFrom, Vector2 pTo) {
        float dx = pTo.x - pFrom.x;
        float dy = pTo.y - pFrom.y;
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? RIGHT : LEFT;
        }
        return dy > 0 ? UP : DOWN;
    }
}
