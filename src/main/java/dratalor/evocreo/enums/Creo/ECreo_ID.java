package dratalor.evocreo.enums.Creo;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;

/**
 * Every creo species. The data of each (elements, stats, moves, evolution ...) is in
 * data/creo_data.xml; constant names are the keys there and in the maps' CREO properties.
 */
public enum ECreo_ID {
    PEPITA,
    MONKOPOD,
    FYROEY,
    VULPESOL,
    ELACAT,
    FUREN,
    SINGLISH,
    SKALANKA,
    DEOR,
    REBAS,
    SEADRAKE,
    NAJA,
    ARCUS,
    TIAS,
    DRACOAD;

    /**
     * Small world sprite frames of this species, keyed "<ID> world" or "<ID> alt world".
     */
    public TextureRegion[] getWorldTexture(EvoCreoMain pMain, boolean pAltColor) {
        return pMain.mAssetManager.mGeneralAssets.mTiledTexture.get(toString() + (pAltColor ? " alt" : "") + " world");
    }
}
