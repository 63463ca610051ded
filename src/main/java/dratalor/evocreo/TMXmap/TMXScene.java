/*
 * Draws a loaded map with its sprites. On each draw it renders the loader's visible tile layers
 * through an OrthogonalTiledMapRenderer that shares the stage's batch and camera, then draws its
 * children over them. On each act it sorts its children by descending y, so sprites lower on
 * screen are drawn later and cover those behind them. delete detaches the group and drops its
 * children and renderer.
 */
package dratalor.evocreo.TMXmap;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import dratalor.evocreo.main.EvoCreoMain;

import java.util.Comparator;

/**
 * Draws the tile layers of a loaded map and, over them, the sprites standing on it, the lower ones
 * in front.
 */
public class TMXScene extends Group {
    protected static final String TAG = "TMXScene";
    /**
     * Descending y: a child at y 10 sorts after one at y 50, so it is drawn over it.
     */
    private static final Comparator<Actor> DEPTH_ORDER = (pA, pB) -> Float.compare(pB.getY(), pA.getY());

    private final TMXMapLoader mTMXMapLoader;
    private final EvoCreoMain mContext;
    private OrthogonalTiledMapRenderer mRenderer;

    public TMXScene(TMXMapLoader pTMXMapLoader, EvoCreoMain pMain) {
        mTMXMapLoader = pTMXMapLoader;
        mContext = pMain;
        // Without a transform the group does not push its own matrix, which spares the batch flush
        // that applying a transform makes.
        setTransform(false);
    }

    public TMXMapLoader getTMXMapLoader() {
        return mTMXMapLoader;
    }

    @Override
    public void act(float pDelta) {
        super.act(pDelta);
        getChildren().sort(DEPTH_ORDER);
    }

    @Override
    public void draw(Batch pBatch, float pParentAlpha) {
        if (mRenderer == null) {
            // The renderer is made on the first draw because it needs the batch passed to draw.
            // The stage camera must be an OrthographicCamera for the cast that follows.
            mRenderer = new OrthogonalTiledMapRenderer(mTMXMapLoader.getTiledMap(), pBatch);
        }
        mRenderer.setView((OrthographicCamera) getStage().getCamera());
        // Layers are drawn in tile layer order, ground first, so later layers cover earlier ones.
        // A hidden layer is skipped but keeps its place.
        for (int i = 0; i < mTMXMapLoader.getTileLayerCount(); i++) {
            TiledMapTileLayer layer = mTMXMapLoader.getTMXMapLayer(i);
            if (layer.isVisible()) {
                mRenderer.renderTileLayer(layer);
            }
        }
        super.draw(pBatch, pParentAlpha);
    }

    public void delete() {
        remove();
        clear();
        // If the scene is drawn again, a new renderer is created on that draw.
        mRenderer = null;
    }
}
