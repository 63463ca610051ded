package dratalor.evocreo.sprite.World;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import dratalor.evocreo.TMXmap.TMXMapLoader;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.CreoMapLoader;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.handler.GrassHandler;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;

/**
 * A creo on the map: placed there by the map, or trailing the sprite it follows one tile behind.
 */
public class CreoWorldSprite extends NPCWorldSprite {
    protected static final String TAG = "CreoWorldSprite";

    private final Creo mCreo;
    private float mSpawnX;
    private float mSpawnY;
    private GrassHandler mGrassHandler;
    private CreoMapLoader.ECreo_Action mFunction;
    private ECutscene mCutscene;
    private boolean mTraverse;

    /**
     * @param pCreo the creo, or null for the empty place behind a leader whose party is empty
     * @param pLeader the sprite this creo trails, or null for a creo placed on the map
     */
    public CreoWorldSprite(Creo pCreo, NPCWorldSprite pLeader, EvoCreoMain pMain) {
        super(pCreo == null ? TAG : pCreo.getName(), pCreo == null ? pLeader.mFrames : pCreo.getID().getWorldTexture(pMain, pCreo.mAltColor), pMain);
        mCreo = pCreo;
    }

    public Creo getCreo() {
        return mCreo;
    }

    public ECreo_ID getCreoID() {
        return mCreo.getID();
    }

    /*------------------------------
     * MAP PLACEMENT
     * -----------------------------*/

    public void setSpawn(int pX, int pY) {
        mSpawnX = pX;
        mSpawnY = pY;
        mTileX = (int) ((pX + getWidth() * getScaleX() / 2f) / GameConstants.TILE_WIDTH);
        mTileY = (int) (pY / GameConstants.TILE_HEIGHT);
        setPosition(pX, pY);
    }

    public float getSpawnX() {
        return mSpawnX;
    }

    public float getSpawnY() {
        return mSpawnY;
    }

    public void setGrassHandler(TMXMapLoader pTMXMapLoader) {
        mGrassHandler = new GrassHandler(pTMXMapLoader, this);
    }

    public GrassHandler getGrassHandler() {
        return mGrassHandler;
    }

    public void setFunction(CreoMapLoader.ECreo_Action pFunction) {
        mFunction = pFunction;
    }

    public CreoMapLoader.ECreo_Action getFunction() {
        return mFunction;
    }

    public void setCutscene(ECutscene pCutscene) {
        mCutscene = pCutscene;
    }

    public ECutscene getCutscene() {
        return mCutscene;
    }

    /**
     * Lets the creo, placed on water, sky, canyon or lava, cross the blocked water, lava and canyon
     * tiles.
     */
    public void traverseCreo() {
        mTraverse = true;
    }

    @Override
    protected boolean canTraverse() {
        return mTraverse;
    }

    /*------------------------------
     * ANIMATION
     * -----------------------------*/

    /**
     * Faces pDirection, ready for battle, animating quickly.
     */
    public void animateSpriteBattle(EDirections pDirection) {
        animate(pDirection, GameConstants.WALK_ANIM_SPEED / 2f);
    }

    /**
     * Faces pDirection and starts idling after pFirstDelay seconds, for pLoops loops (-1 for ever).
     */
    public void animateSprite(final EDirections pDirection, float pFirstDelay, final int pLoops) {
        stopAnimation(pDirection);
        addAction(Actions.delay(pFirstDelay, Actions.run(new Runnable() {
            @Override
            public void run() {
                animate(pDirection, GameConstants.WALK_ANIM_SPEED * 2f);
                if (pLoops >= 0) {
                    addAction(Actions.delay(GameConstants.WALK_ANIM_SPEED * 2f * mFrames.length * (pLoops + 1), Actions.run(() -> stopAnimation(getDirection()))));
                }
            }
        })));
    }

    /**
     * Walks to the tile the leader just left, over the same time the leader takes.
     */
    public void follow(int pColumn, int pRow, float pDuration) {
        clearActions();
        setPosition(mTileX * GameConstants.TILE_WIDTH + GameConstants.TILE_WIDTH / 2f - getWidth() * getScaleX() / 2f, mTileY * GameConstants.TILE_HEIGHT);
        mMoving = false;
        int dx = pColumn - mTileX;
        int dy = pRow - mTileY;
        if (dx == 0 && dy == 0) return;
        if (Math.abs(dx) + Math.abs(dy) > 1) {
            setTile(pColumn, pRow);
            return;
        }
        setDirection(dx > 0 ? EDirections.RIGHT : dx < 0 ? EDirections.LEFT : dy > 0 ? EDirections.UP : EDirections.DOWN);
        moveToTile(pColumn, pRow, pDuration, () -> stopAnimation(getDirection()));
    }
}
