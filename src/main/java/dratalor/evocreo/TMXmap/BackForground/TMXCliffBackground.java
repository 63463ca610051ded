package dratalor.evocreo.TMXmap.BackForground;

import dratalor.evocreo.main.EvoCreoMain;

/**
 * The sky and distant land seen beyond the cliff map's edge.
 */
public class TMXCliffBackground extends ParallaxImageBackground {
    protected static final String TAG = "TMXCliffBackground";

    public TMXCliffBackground(EvoCreoMain pMain) {
        super(pMain.mAssetManager.mWorldAssets.mWorldTexture.get("Cliff Sky"), pMain.mAssetManager.mWorldAssets.mWorldTexture.get("Cliff Background"), pMain);
    }
}
