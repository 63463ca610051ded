/*
 * Shows one party member as a touchable holder button, with a non-touchable info group stacked on
 * top. The info group holds the creo's world animation and three text lines. The button's textures
 * and touch listener are set at construction, but the info is built only when `updateProjection`,
 * `updateName` or `updateCreoSpriteInfoFull` runs; each of these clears and rebuilds the whole
 * group. The layout uses the group's height, which equals the button's height. When slots move,
 * the scene can swap the creo with `updateCreoSpriteInfoFull` and reset the keyboard neighbours
 * with `clearNavigation`.
 */
package dratalor.evocreo.sprite.Creo;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.actor.AnimatedImage;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.DirectionalNavigation;
import dratalor.evocreo.menu.Button.IMenuButton;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.scene.MyScene;

/**
 * A party slot of the creo scene: a holder button showing the creo, its name, level and HP, or
 * that it has fainted.
 */
public class CreoSceneSprite extends Group {
    protected static final String TAG = "CreoSceneSprite";

    private static final int TEXT_X = 36;

    private final EvoCreoMain mContext;
    private final MenuButton mButton;
    private final Group mInfo = new Group();
    private Creo mCreo;
    private ShiftLabel mName;

    public CreoSceneSprite(TextureRegion[] pHolder, Creo pCreo, MyScene pScene, EvoCreoMain pMain, OnTouchListener pOnTouchListener) {
        mContext = pMain;
        mCreo = pCreo;
        // `pHolder[0]` is the up texture and `pHolder[1]` the down texture, so the array needs at
        // least two regions. `checked` takes the `checkedOver` look, so a selected slot looks the
        // same whether the pointer is over it or not.
        Button.ButtonStyle style = new Button.ButtonStyle(new TextureRegionDrawable(pHolder[0]), new TextureRegionDrawable(pHolder[1]), null);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, pMain);
        style.checked = style.checkedOver;
        mButton = new MenuButton(style, pMain);
        mButton.setOnTouchListener(pOnTouchListener);
        addActor(mButton);
        // Disabling touch on the info group lets taps on the picture and the text reach the button
        // underneath.
        mInfo.setTouchable(Touchable.disabled);
        addActor(mInfo);
        // The group takes the button's size, and that size later places the image and the text
        // lines.
        setSize(mButton.getWidth(), mButton.getHeight());
    }

    public Creo getCreo() {
        return mCreo;
    }

    public IMenuButton getButton() {
        return mButton;
    }

    public void setTouchHandler(OnTouchListener pOnTouchListener) {
        mButton.setOnTouchListener(pOnTouchListener);
    }

    /** Forgets the keyboard neighbours of the slot it held before a move. */
    public void clearNavigation() {
        // All four directions become null, so the button has no neighbour until the scene assigns
        // new ones.
        DirectionalNavigation navigation = mButton.getNavigation();
        navigation.setUpButton(null);
        navigation.setDownButton(null);
        navigation.setLeftButton(null);
        navigation.setRightButton(null);
    }

    /** Fills the slot once it is on the stage. */
    public void updateProjection() {
        updateCreoSpriteInfoFull(mCreo);
    }

    public void updateName() {
        // `mName` is set only by a full update, so this does nothing for a slot that has never
        // been filled.
        if (mName != null) {
            updateCreoSpriteInfoFull(mCreo);
        }
    }

    public void updateCreoSpriteInfoFull(Creo pCreo) {
        mCreo = pCreo;
        // `clear` removes the previous creo's image and labels, so repeated updates do not pile up
        // actors.
        mInfo.clear();
        AnimatedImage image = new AnimatedImage(pCreo.getID().getWorldTexture(mContext, pCreo.mAltColor));
        // The image is centred vertically, 2 units in from the left.
        image.setPosition(2, (getHeight() - image.getHeight()) / 2);
        mInfo.addActor(image);
        // Keeping the name label marks the slot as filled for `updateName`.
        mName = addLabel(pCreo.getName(), 3);
        addLabel(mContext.mLanguageManager.getString("CreoLevelShort") + pCreo.mCurrentLevel, 2);
        // Only a creo with HP above zero has its image played and its HP shown. At zero or below,
        // the image is not played and the fainted text is shown in red.
        if (pCreo.mCurrentHP > 0) {
            image.play(20);
            addLabel(mContext.mLanguageManager.getString("CreoHPShort") + pCreo.mCurrentHP + "/" + pCreo.mTotalHP, 1);
        } else {
            addLabel(mContext.mLanguageManager.getString("CreoFainted"), 1).setColor(GameConstants.COLOR_RED_TEXT);
        }
    }

    /** A line of text; line 3 is the top one. */
    private ShiftLabel addLabel(String pText, int pLine) {
        ShiftLabel label = new ShiftLabel(pText, mContext.blackLabelStyle, mContext);
        label.setPosition(TEXT_X, getHeight() * pLine / 4 - label.getHeight() / 2);
        mInfo.addActor(label);
        return label;
    }
}
