/*
 * Fills the third creo info page by stacking text from the top down with
 * `CreoInfoSceneItem.addText`. Each call returns the bottom of the label it placed, and that
 * bottom, minus a small gap, becomes the next top. Headings start at x 8, while the descriptions
 * are indented to x 14 and wrapped at a width of 220. `onDetached` removes all children.
 */
package dratalor.evocreo.sprite.CreoInfo;

import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.CreoInfoScene;
import dratalor.evocreo.util.Strings.WordUtil;

/**
 * Third info page of a creo: its field ability and its trait, each with what it does.
 */
public class CreoInfoSceneAbilityTraitItem extends GroupImage {
    protected static final String TAG = "CreoInfoSceneAbilityTraitItem";

    public CreoInfoSceneAbilityTraitItem(Creo pCreo, CreoInfoScene pScene, EvoCreoMain pMain) {
        super(pMain.mAssetManager.mCreoInfoSceneAssets.mTexture.get("creo_info_background"), pMain);
        pScene.attachMiniLinks(this, pCreo);
        CreoInfoSceneItem.addText(this, pCreo.getName(), 8, 144, 0, pMain);
        // The ability heading starts 18 units below the name's top. Its y result starts the chain
        // that places the remaining blocks.
        float y = CreoInfoSceneItem.addText(this, pMain.mLanguageManager.getString("CreoInfoAbility")
                + WordUtil.IDNameCaps(pCreo.mAbilityActive.toString()), 8, 126, 0, pMain);
        // The description key is the active ability's name plus the suffix. A gap of 2 keeps each
        // description close under its heading, while a gap of 8 separates the trait block from the
        // ability block.
        y = CreoInfoSceneItem.addText(this, pMain.mLanguageManager.getString(pCreo.mAbilityActive + "_ability_des"), 14, y - 2, 220, pMain);
        y = CreoInfoSceneItem.addText(this, pMain.mLanguageManager.getString("CreoInfoTrait") + pCreo.mTraitActive.getName(), 8, y - 8, 0, pMain);
        CreoInfoSceneItem.addText(this, pCreo.mTraitActive.getDescription(pMain), 14, y - 2, 220, pMain);
    }

    public void onDetached() {
        clear();
    }
}
