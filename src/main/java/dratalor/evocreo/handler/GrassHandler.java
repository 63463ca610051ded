package dratalor.evocreo.handler;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import dratalor.evocreo.TMXmap.TMXMapLoader;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.sprite.World.NPCWorldSprite;

/**
 * Draws the lower half of the grass tile over the feet of a sprite standing in grass.
 */
public class GrassHandler {
    protected static final String TAG = "GrassHandler";

    private final TMXMapLoader mTMXMapLoader;
    private final NPCWorldSprite mSprite;
    private Image mOverlay;

    public GrassHandler(TMXMapLoader pTMXMapLoader, NPCWorldSprite pSprite) {
        mTMXMapLoader = pTMXMapLoader;
        mSprite = pSprite;
    }

    /**
     * Shows or hides the overlay for the tile the sprite stands on.
     */
    public void update() {
        Cell cell = mTMXMapLoader.getCell(mSprite.getTileX(), mSprite.getTileY());
        if (!mTMXMapLoader.isGrass(cell)) {
            delete();
            return;
        }
        TextureRegion tile = cell.getTile().getTextureRegion();
        int half = tile.getRegionHeight() / 2;
        if (mOverlay == null) {
            mOverlay = new Image(new TextureRegion(tile, 0, half, tile.getRegionWidth(), tile.getRegionHeight() - half));
        }
        // Just below the sprite, so the depth order draws it right after the sprite.
        mOverlay.setPosition(mSprite.getTileX() * GameConstants.TILE_WIDTH, mSprite.getTileY() * GameConstants.TILE_HEIGHT - 0.01f);
        mTMXMapLoader.mTMXMap.addActor(mOverlay);
    }

    public void delete() {
        if (mOverlay != null) {
            mOverlay.remove();
        }
    }
}
