package dratalor.evocreo.util.TMXMap;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.enums.NPC.ENPC_Path_ID;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.sprite.World.CreoWorldSprite;
import dratalor.evocreo.sprite.World.PlayerWorldSprite;

/**
 * Movement patterns of the creos placed on a map. Each runs as actions of the sprite, so it stops
 * when the sprite leaves the map.
 */
public class mapLoaderPaths {
    protected static final String TAG = "mapLoaderPaths";
    private static final float STEP_PAUSE = 0.5f;
    private static final float LOOK_PAUSE = 2f;

    /**
     * Walks the path over and over, waiting while the way is blocked (by the player, say).
     */
    public static void registerContinuousPath(EvoCreoMain pMain, ENPC_Path_ID pPath, final CreoWorldSprite pSprite, PlayerWorldSprite pPlayer) {
        final EDirections[] steps = getSteps(pPath);
        final int[] next = {0};
        pSprite.addAction(Actions.forever(Actions.sequence(Actions.delay(STEP_PAUSE), Actions.run(() -> {
            if (!pSprite.isMoving() && pSprite.walk(steps[next[0]], GameConstants.WALKING_SPEED, null)) {
                next[0] = (next[0] + 1) % steps.length;
            }
        }))));
    }

    /**
     * Takes a step in a random direction now and then, waiting longer for RANDOM2 and RANDOM3.
     */
    public static void registerInteruptedPath(final EvoCreoMain pMain, ENPC_Path_ID pPath, final CreoWorldSprite pSprite, PlayerWorldSprite pPlayer) {
        float pause = STEP_PAUSE * (2 + pPath.ordinal() - ENPC_Path_ID.RANDOM1.ordinal());
        pSprite.addAction(Actions.forever(Actions.sequence(Actions.delay(pause), Actions.run(() -> {
            if (!pSprite.isMoving() && EvoCreoMain.mRandom.nextBoolean()) {
                EDirections direction = EDirections.values()[EvoCreoMain.mRandom.nextInt(4)];
                if (!pSprite.walk(direction, GameConstants.WALKING_SPEED, null)) {
                    pSprite.stopAnimation(direction);
                }
            }
        }))));
    }

    /**
     * Looks around in random directions; pWalk lets it also step, pAnimate keeps it animating and
     * pFacePlayer turns it to the player standing next to it.
     */
    public static void registerRandomDirection(EvoCreoMain pMain, final CreoWorldSprite pSprite, final PlayerWorldSprite pPlayer, final boolean pWalk, final boolean pAnimate, final boolean pFacePlayer) {
        pSprite.addAction(Actions.forever(Actions.sequence(Actions.delay(LOOK_PAUSE), Actions.run(() -> {
            if (pSprite.isMoving()) return;
            EDirections direction = EDirections.values()[EvoCreoMain.mRandom.nextInt(4)];
            int dx = pPlayer.getTileX() - pSprite.getTileX();
            int dy = pPlayer.getTileY() - pSprite.getTileY();
            if (pFacePlayer && Math.abs(dx) + Math.abs(dy) == 1) {
                direction = dx > 0 ? EDirections.RIGHT : dx < 0 ? EDirections.LEFT : dy > 0 ? EDirections.UP : EDirections.DOWN;
            } else if (pWalk && pSprite.walk(direction, GameConstants.WALKING_SPEED, null)) {
                return;
            }
            if (pAnimate) {
                pSprite.animate(direction, GameConstants.WALK_ANIM_SPEED * 2f);
            } else {
                pSprite.stopAnimation(direction);
            }
        }))));
    }

    private static EDirections[] getSteps(ENPC_Path_ID pPath) {
        switch (pPath) {
            case SMALL_SQUARECW:
                return new EDirections[]{EDirections.RIGHT, EDirections.DOWN, EDirections.LEFT, EDirections.UP};
            case SMALL_SQUARECCW:
                return new EDirections[]{EDirections.LEFT, EDirections.DOWN, EDirections.RIGHT, EDirections.UP};
            case STRAIGHT_HORIZ:
                return new EDirections[]{EDirections.RIGHT, EDirections.RIGHT, EDirections.LEFT, EDirections.LEFT};
            default:
                return new EDirections[]{EDirections.UP, EDirections.UP, EDirections.DOWN, EDirections.DOWN};
        }
    }
}
