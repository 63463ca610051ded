/*
 * Moves the player sprite tile by tile, with an optional creo sprite trailing it. setPathHandler
 * creates the player's grass handler, which setTile and each arrival update, so setPathHandler
 * must run before either. step records the starting tile, walks, and then has the trailing creo
 * walk into that tile over the same duration. attachTrailingCreo replaces the trailing sprite and
 * places it behind the player, or on the player's own tile.
 */
package dratalor.evocreo.sprite.World;

import com.badlogic.gdx.scenes.scene2d.Actor;

import dratalor.evocreo.TMXmap.TMXMapLoader;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.handler.GrassHandler;
import dratalor.evocreo.handler.InteractHandler;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;

/**
 * The player on the map, with the first party creo trailing one tile behind.
 */
public class PlayerWorldSprite extends NPCWorldSprite {
    protected static final String TAG = "PlayerWorldSprite";
    private static final String TEXTURE = "Player World";

    private final InteractHandler mInteractHandler;
    private CreoWorldSprite mTrailingSprite;
    private GrassHandler mGrassHandler;
    private boolean mFreeForEncounter = true;
    private boolean mRiding;
    private boolean mGuideArrowEnabled;

    public PlayerWorldSprite(EvoCreoMain pMain) {
        super(TAG, pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get(TEXTURE), pMain);
        mInteractHandler = new InteractHandler(this, pMain);
    }

    @Override
    public void setPathHandler(TMXMapLoader pPathHandler) {
        super.setPathHandler(pPathHandler);
        mGrassHandler = new GrassHandler(pPathHandler, this);
    }

    @Override
    public void setTile(int pColumn, int pRow) {
        super.setTile(pColumn, pRow);
        // The trailing sprite is put on the player's own tile, not behind it.
        if (mTrailingSprite != null) {
            mTrailingSprite.setTile(pColumn, pRow);
        }
        mGrassHandler.update();
    }

    /**
     * Walks one tile unless it is blocked; the trailing creo takes the tile left behind.
     */
    public boolean step(EDirections pDirection, final Runnable pOnArrive) {
        // These are read before walk, because moveToTile updates mTileX and mTileY at once, and
        // they give the tile the creo moves into.
        int column = mTileX;
        int row = mTileY;
        float duration = mRiding ? GameConstants.RIDING_SPEED : GameConstants.PLAYER_WALKING_SPEED;
        // The trailing creo is passed to isBlocked as an actor to ignore, so stepping back onto
        // the creo's tile is not refused.
        Actor[] ignore = mTrailingSprite == null ? new Actor[0] : new Actor[]{mTrailingSprite};
        boolean walked = walk(pDirection, duration, new Runnable() {
            @Override
            public void run() {
                // This runs on arrival, after the move action ends.
                mGrassHandler.update();
                if (mTrailingSprite != null && mTrailingSprite.getGrassHandler() != null) {
                    mTrailingSprite.getGrassHandler().update();
                }
                if (pOnArrive != null) {
                    pOnArrive.run();
                }
            }
        }, ignore);
        // The creo follows only when the player really moved. For example, the player at (5,5)
        // steps right to (6,5), and a creo at (4,5) walks to (5,5) in the same time. A creo on the
        // player's own tile gets dx = dy = 0 and stays.
        if (walked && mTrailingSprite != null) {
            mTrailingSprite.follow(column, row, duration);
        }
        return walked;
    }

    /**
     * True from moveToTile until the arrival action runs.
     */
    public boolean isTraversing() {
        return mMoving;
    }

    public boolean isRiding() {
        return mRiding;
    }

    public void setRiding(boolean pRiding) {
        mRiding = pRiding;
    }

    public boolean isFreeForEncounter() {
        return mFreeForEncounter;
    }

    public void setIsFreeForEncounter(boolean pFree) {
        mFreeForEncounter = pFree;
    }

    public InteractHandler getInteractHandler() {
        return mInteractHandler;
    }

    public CreoWorldSprite getTrailingSprite() {
        return mTrailingSprite;
    }

    /**
     * Puts pCreo behind the player, replacing the creo trailing before; null (an empty party) leaves
     * an empty place that stands with the player and is never put on the map.
     */
    public void attachTrailingCreo(Creo pCreo, TMXMapLoader pTMXMapLoader) {
        if (mTrailingSprite != null) {
            // The old sprite leaves the map, and its grass handler is deleted, before it is
            // replaced.
            mTrailingSprite.remove();
            if (mTrailingSprite.getGrassHandler() != null) {
                mTrailingSprite.getGrassHandler().delete();
            }
        }
        mTrailingSprite = new CreoWorldSprite(pCreo, this, mContext);
        mTrailingSprite.setPathHandler(pTMXMapLoader);
        // An empty place gets no grass handler and is not added to the map. step checks
        // getGrassHandler for null for this reason.
        if (pCreo == null) {
            mTrailingSprite.setTile(mTileX, mTileY);
            return;
        }
        mTrailingSprite.setGrassHandler(pTMXMapLoader);
        // The tile behind is the facing direction reversed. For example, facing UP (delta Y +1) at
        // (5,5) gives (5,4). If that tile is blocked, the creo falls back to the player's tile.
        int column = mTileX - getDeltaX(mDirection);
        int row = mTileY - getDeltaY(mDirection);
        if (pTMXMapLoader.isBlocked(column, row, false, this)) {
            column = mTileX;
            row = mTileY;
        }
        mTrailingSprite.setTile(column, row);
        mTrailingSprite.setDirection(mDirection);
        pTMXMapLoader.mTMXMap.addActor(mTrailingSprite);
        // The grass is updated only once the creo is positioned and on the map.
        mTrailingSprite.getGrassHandler().update();
    }

    public void setGuideArrowEnabled(boolean pEnabled) {
        mGuideArrowEnabled = pEnabled;
    }
}
