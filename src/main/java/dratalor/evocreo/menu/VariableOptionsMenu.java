/*
 * Lays out a vertical stack of option buttons, each on its own copy of one background texture.
 * Buttons are gathered with add, which also registers them in a MenuButtonGroup when one was
 * requested. attachOptions then puts the first button on a top background, the middle ones on
 * backgrounds placed one element height lower each, and the last on a bottom background.
 * removeOptions detaches everything and empties the list, so buttons must be added again before
 * the next attachOptions.
 */
package dratalor.evocreo.menu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;

import java.util.ArrayList;

public class VariableOptionsMenu {
    protected static final String TAG = VariableOptionsMenu.class.getSimpleName();

    private Group mGroup;
    private TextureRegion mTextureRegion;

    private EvoCreoMain mContext;
    private Stage mStage;
    private ArrayList<MenuTextButton> mOptionButtons;
    private MenuButtonGroup mVOMG;

    public VariableOptionsMenu(TextureRegion pTextureRegion, Stage pStage, boolean shouldRegisterMenuGroup, EvoCreoMain pMain) {
        mContext = pMain;
        mGroup = new Group();
        mStage = pStage;
        mTextureRegion = pTextureRegion;

        mOptionButtons = new ArrayList<>();
        // When no menu group is requested, mVOMG stays null and add only fills the list.
        mVOMG = shouldRegisterMenuGroup ? new MenuButtonGroup(pStage, pMain) : null;
    }
    public VariableOptionsMenu(Stage pStage, boolean shouldRegisterMenuGroup, EvoCreoMain pMain) {
        this(pMain.mAssetManager.mGeneralAssets.mTexture.get("variable option box"), pStage, shouldRegisterMenuGroup, pMain);
    }

    public void add(MenuTextButton pMenuItem) {
        mOptionButtons.add(pMenuItem);
        if (mVOMG != null){
            this.mVOMG.add(pMenuItem);
        }
    }

    //it is y up not down
    public void attachOptions(int pX, int pY){

        int ElementHeight = mTextureRegion.getRegionHeight();

        int POS_Y;
        // Buffer stays 0, so totalBuffer stays 0 and rows sit exactly one element height apart.
        int Buffer = 0;

        // Height from the top row to the bottom row. With 3 options and a 40-pixel region this is
        // 80: the bottom background sits at -80 and the group is raised to pY + 80, so the bottom
        // row lands at pY.
        int OptionBackgroundY = 1*(mOptionButtons.size() - 1) * ElementHeight;

        int totalBuffer = 0;

        GroupImage optionsTopBackground = new GroupImage(mTextureRegion, mContext);

        int arrayLength = mOptionButtons.size();

        //This scales
        for(int i = 0; i < arrayLength; i++){
            MenuTextButton iButton = mOptionButtons.get(i);
            iButton.setColor(GameConstants.COLOR_BLACK_TEXT);
            iButton.setScale(0.9f);
        }

        if (mGroup != null) {
            mGroup.addActor(optionsTopBackground);
        } else {
            mStage.addActor(optionsTopBackground);
        }

        // Needs at least one button, or get(0) throws. With exactly one, the bottom background
        // lands at offset 0 and the same button is reparented onto it.
        optionsTopBackground.addActor(mOptionButtons.get(0));

        int optionLength = mOptionButtons.size();

        // Only the middle indices 1 to size-2 get their own background here. The first and last
        // are placed by the top and bottom backgrounds.
        for(int i = 1; i < optionLength - 1; i++){

            POS_Y = ElementHeight * i - (Buffer * i);
            totalBuffer += Buffer * i;
            GroupImage TempSprite = new GroupImage(mTextureRegion, mContext);
            // Negative y because scene2d's y axis points up, so later rows go downward.
            TempSprite.setPosition(0, -POS_Y);
            TempSprite.addActor(mOptionButtons.get(i));
            optionsTopBackground.addActor(TempSprite);
        }

        GroupImage optionsBottomBackground = new GroupImage(mTextureRegion, mContext);
        optionsBottomBackground.setPosition(0, -1*(mOptionButtons.size() - 1) * (ElementHeight - Buffer));
        optionsBottomBackground.setOrigin(0, 0);
        optionsTopBackground.addActor(optionsBottomBackground);
        optionsBottomBackground.addActor(mOptionButtons.get(mOptionButtons.size() - 1 ));

        totalBuffer += Buffer * (mOptionButtons.size() - 1   );

        // The group is added to the stage on every call; a later add moves it rather than
        // duplicating it.
        mStage.addActor(mGroup);
        mGroup.setPosition(pX, pY + OptionBackgroundY + totalBuffer);
    }

    public void attachOptions(int pX) {
        attachOptions(pX, 0);
    }

    public void removeOptions() {
        try {
            // Each button is detached from its background before the backgrounds are cleared.
            for (int i = 0; i < mOptionButtons.size(); i++) {
                MenuTextButton iMenubutton = mOptionButtons.get(i);
                iMenubutton.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mContext.mFacade.sendExceptionMessage(TAG, " mOptionButtons.size(): " + mOptionButtons.size() , e);
        } finally {
            // Runs even after a failure, so the group, the list and any menu group always end
            // empty.
            mGroup.clear();
            mOptionButtons.clear();
            if (mVOMG != null) {
                mVOMG.clear();
            }
        }
    }

    public int size() {
        return mOptionButtons.size();
    }
}
