/*
 * Builds a tablet page showing the player's avatar beside five text lines read from the save data.
 * The lines are name, time played, money, creos caught out of all creo IDs, and cutscenes seen out
 * of all cutscenes. Back and the return to the tablet are handled by TabletPageScene. This class
 * only fills the stage and names the tablet button to focus afterwards.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.manager.SceneManager.EScene_Type;
import dratalor.evocreo.menu.Button.MenuButton;

/**
 * The player's bio: avatar, name, time played, money, and progress (creos caught, story scenes
 * seen).
 */
public class PlayerInfoScene extends TabletPageScene {
    protected static final String TAG = "PlayerInfoScene";
    /**
     * Vertical step between the info lines. Line i sits at y = 124 - 16i, so the five lines run
     * from 124 down to 60.
     */
    private static final float LINE = 16f;

    public PlayerInfoScene(EvoCreoMain pMain) {
        super(pMain);
    }

    @Override
    public MyScene create() {
        super.create();
        // The first frame of the player's world tile set is used as a still portrait.
        Image avatar = new Image(mContext.mAssetManager.mWorldAssets.mWorldTiledTexture.get("Player World")[0]);
        avatar.setPosition(16, 100);
        mSceneMainStage.addActor(avatar);

        long seconds = mContext.mSaveManager.PLAYER_TIME;
        // PLAYER_TIME is read as seconds. For 3725, 3725 / 3600 = 1 hour and 3725 / 60 % 60 = 2
        // minutes, so it shows "1:02" and the leftover seconds are dropped.
        String[] lines = {
                mContext.mLanguageManager.getString("PlayerInfoName") + mContext.mSaveManager.PLAYER_NAME,
                mContext.mLanguageManager.getString("PlayerInfoTime") + String.format("%d:%02d", seconds / 3600, seconds / 60 % 60),
                mContext.mLanguageManager.getString("PlayerInfoMoney") + "$" + mContext.mSaveManager.PLAYER_MONEY,
                mContext.mLanguageManager.getString("PlayerInfoCaught") + mContext.mSaveManager.CREO_CAUGHT.size() + "/" + ECreo_ID.values().length,
                mContext.mLanguageManager.getString("PlayerInfoProgress") + mContext.mSaveManager.CUTSCENE.size() + "/" + ECutscene.values().length};
        for (int i = 0; i < lines.length; i++) {
            ShiftLabel label = new ShiftLabel(lines[i], mContext.whiteLabelStyle, mContext);
            label.setPosition(64, 124 - i * LINE);
            mSceneMainStage.addActor(label);
        }
        return this;
    }

    @Override
    public EScene_Type getSceneType() {
        return EScene_Type.PLAYER_INFO;
    }

    @Override
    protected MenuButton getTabletButton(WorldOptionsScene pWorldOptionsScene) {
        // Leaving this page puts focus back on the tablet's bio button.
        return pWorldOptionsScene.getBioButton();
    }
}
