package dratalor.evocreo.sprite.World;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import dratalor.evocreo.TMXmap.TMXMapLoader;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;

/**
 * A sprite standing on the map: it faces a direction, stands on one tile and walks tile by tile,
 * animating while it walks. Frame sheets of nine or more frames hold three frames for each of down,
 * up and right (left is right mirrored); shorter sheets just cycle their frames.
 */
public class NPCWorldSprite extends Actor {
    protected static final String TAG = "NPCWorldSprite";

    protected final EvoCreoMain mContext;
    protected TMXMapLoader mPathHandler;
    protected TextureRegion[] mFrames;
    protected EDirections mDirection = EDirections.DOWN;
    protected int mTileX;
    protected int mTileY;
    protected boolean mMoving;
    protected boolean mAnimating;
    private float mAnimTime;
    private float mFrameDuration = GameConstants.WALK_ANIM_SPEED;
    private final String mName;
    private MapProperties mProperties = new MapProperties();

    public NPCWorldSprite(String pName, TextureRegion[] pFrames, EvoCreoMain pMain) {
        mName = pName;
        mContext = pMain;
        setFrames(pFrames);
    }

    public String getName() {
        return mName;
    }

    /**
     * The map object's properties of an NPC placed by the map.
     */
    public MapProperties getProperties() {
        return mProperties;
    }

    public void setProperties(MapProperties pProperties) {
        mProperties = pProperties;
    }

    protected void setFrames(TextureRegion[] pFrames) {
        mFrames = pFrames;
        setSize(pFrames[0].getRegionWidth(), pFrames[0].getRegionHeight());
    }

    public void setPathHandler(TMXMapLoader pPathHandler) {
        mPathHandler = pPathHandler;
    }

    /*------------------------------
     * TILES
     * -----------------------------*/

    public void setTile(int pColumn, int pRow) {
        mTileX = pColumn;
        mTileY = pRow;
        setPosition(pColumn * GameConstants.TILE_WIDTH + GameConstants.TILE_WIDTH / 2f - getWidth() * getScaleX() / 2f, pRow * GameConstants.TILE_HEIGHT);
    }

    public int getTileX() {
        return mTileX;
    }

    public int getTileY() {
        return mTileY;
    }

    public boolean isOnTile(int pColumn, int pRow) {
        return mTileX == pColumn && mTileY == pRow;
    }

    /**
     * The cell of each tile layer (up to three) under the sprite; the ground cell stands in for a
     * layer the map does not have.
     */
    public Cell[] getLocationTiles() {
        Cell[] tiles = new Cell[3];
        for (int i = 0; i < tiles.length; i++) {
            int layer = i < mPathHandler.getTileLayerCount() ? i : 0;
            tiles[i] = mPathHandler.getTMXMapLayer(layer).getCell(mTileX, mTileY);
            if (tiles[i] == null) tiles[i] = mPathHandler.getCell(mTileX, mTileY);
        }
        return tiles;
    }

    public static int getDeltaX(EDirections pDirection) {
        return pDirection == EDirections.RIGHT ? 1 : pDirection == EDirections.LEFT ? -1 : 0;
    }

    public static int getDeltaY(EDirections pDirection) {
        return pDirection == EDirections.UP ? 1 : pDirection == EDirections.DOWN ? -1 : 0;
    }

    /*------------------------------
     * MOVEMENT
     * -----------------------------*/

    public EDirections getDirection() {
        return mDirection;
    }

    public boolean isMoving() {
        return mMoving;
    }

    /**
     * Turns to pDirection and walks one tile over pDuration seconds unless the tile is blocked;
     * pOnArrive runs on arrival. Returns whether it walked.
     */
    public boolean walk(EDirections pDirection, float pDuration, final Runnable pOnArrive, Actor... pIgnore) {
        if (mMoving) return false;
        mDirection = pDirection;
        int column = mTileX + getDeltaX(pDirection);
        int row = mTileY + getDeltaY(pDirection);
        if (mPathHandler == null || mPathHandler.isBlocked(column, row, canTraverse(), pIgnore)) {
            return false;
        }
        moveToTile(column, row, pDuration, pOnArrive);
        return true;
    }

    /**
     * Whether the sprite crosses the blocked water, lava and canyon tiles.
     */
    protected boolean canTraverse() {
        return false;
    }

    /**
     * Walks straight to a neighbouring tile, even an occupied one.
     */
    public void moveToTile(int pColumn, int pRow, float pDuration, final Runnable pOnArrive) {
        mMoving = true;
        mAnimating = true;
        mTileX = pColumn;
        mTileY = pRow;
        float x = pColumn * GameConstants.TILE_WIDTH + GameConstants.TILE_WIDTH / 2f - getWidth() * getScaleX() / 2f;
        addAction(Actions.sequence(Actions.moveTo(x, pRow * GameConstants.TILE_HEIGHT, pDuration), Actions.run(new Runnable() {
            @Override
            public void run() {
                mMoving = false;
                if (pOnArrive != null) {
                    pOnArrive.run();
                }
            }
        })));
    }

    public void setDirection(EDirections pDirection) {
        mDirection = pDirection;
    }

    /**
     * Stands still facing pDirection.
     */
    public void stopAnimation(EDirections pDirection) {
        mDirection = pDirection;
        mAnimating = false;
        mAnimTime = 0;
    }

    /**
     * Faces pDirection and keeps animating in place, one frame every pFrameDuration seconds.
     */
    public void animate(EDirections pDirection, float pFrameDuration) {
        mDirection = pDirection;
        mFrameDuration = pFrameDuration;
        mAnimating = true;
    }

    @Override
    public void act(float pDelta) {
        super.act(pDelta);
        if (mAnimating) {
            mAnimTime += pDelta;
        }
    }

    @Override
    public void draw(Batch pBatch, float pParentAlpha) {
        int step = (int) (mAnimTime / mFrameDuration);
        int frame;
        if (mFrames.length >= 9) {
            int center = mDirection == EDirections.UP ? GameConstants.UP_CENTER_TILE : mDirection == EDirections.DOWN ? GameConstants.DOWN_CENTER_TILE : GameConstants.RIGHT_CENTER_TILE;
            frame = mAnimating ? center + (step % 2 == 0 ? 0 : step % 4 == 1 ? -1 : 1) : center;
        } else {
            frame = mAnimating ? step % mFrames.length : 0;
        }
        TextureRegion region = mFrames[frame];
        boolean flip = mDirection == EDirections.LEFT;
        pBatch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * pParentAlpha);
        pBatch.draw(region, flip ? getX() + getWidth() * getScaleX() : getX(), getY(), 0, 0, getWidth(), getHeight(), (flip ? -1 : 1) * getScaleX(), getScaleY(), 0);
    }
}
