/*
 * Shows the player's name and a level taken as the mean current level of the filled multiplayer
 * party slots, and recomputes both from the facade and the save manager on every frame.
 */
package dratalor.evocreo.multiplayer;

import com.badlogic.gdx.scenes.scene2d.Group;

import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * The online player's name and level (the mean level of the multiplayer party) on the profile
 * panel, kept up to date as the name or the party changes.
 */
public class UserEXPSprite extends Group {
    private static final String TAG = "UserEXPSprite";
    private final EvoCreoMain mContext;
    private final ShiftLabel mName;
    private final ShiftLabel mLevel;

    public UserEXPSprite(EvoCreoMain pMain) {
        mContext = pMain;
        mName = new ShiftLabel("", pMain.blackLabelStyle, pMain);
        mLevel = new ShiftLabel("", pMain.blackLabelStyle, pMain);
        // Raises the name above the level label, which stays at the origin.
        mName.setPosition(0, 14);
        addActor(mName);
        addActor(mLevel);
        updateTexture();
    }

    public void updateTexture() {
        String name = mContext.mFacade.getGoogleUserName();
        // Uses the Google name first, then the saved user name, else an empty label.
        mName.setText(name != null ? name : mContext.mSaveManager.mUserName != null ? mContext.mSaveManager.mUserName : "");
        int levels = 0;
        int count = 0;
        for (Creo creo : mContext.mSaveManager.MULTIPLAYER_CREO_PARTY) {
            // Empty party slots count neither toward the sum nor toward the divisor.
            if (creo != null) {
                levels += creo.mCurrentLevel;
                count++;
            }
        }
        // Integer mean, for example levels 10, 11 and 13 give 34 / 3 = 11; an empty party shows 1
        // and avoids dividing by zero.
        mLevel.setText(mContext.mLanguageManager.getString("UserLevel") + (count == 0 ? 1 : levels / count));
    }

    @Override
    public void act(float pDelta) {
        super.act(pDelta);
        // Refreshes every frame, so changes to the name or the party show without a call from
        // outside.
        updateTexture();
    }
}
