package dratalor.evocreo.sprite.Battle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.actor.shape.RectangleActor;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.sprite.FlashSprite;

/**
 * A creo on the battle field: its image (back view for the player's side, front view for the
 * opponent's) and, apart from it, the status box with name, level and health bar.
 */
public class CreoBattleSprite extends Group {
    private static final String TAG = "CreoBattleSprite";
    private static final float BAR_WIDTH = 48;
    private static final float BAR_TIME = 0.6f;
    private static final float SIZE = 48;

    private final Creo mCreo;
    private final EvoCreoMain mContext;
    private final Image mImage = new Image();
    private TextureRegion mRegion;
    private final Group mStatusBox = new Group();
    private final Label mNameLabel;
    private final Label mHealthLabel;
    private final RectangleActor mHealthBar;

    public CreoBattleSprite(Creo pCreo, EvoCreoMain pMain) {
        mCreo = pCreo;
        mContext = pMain;
        mImage.setSize(SIZE, SIZE);
        addActor(mImage);
        setSize(SIZE, SIZE);
        updateImage();

        RectangleActor back = new RectangleActor(0, 0, 96, 22, pMain);
        back.setColor(0, 0, 0, 0.6f);
        mStatusBox.addActor(back);
        mNameLabel = label(2, 11);
        mHealthLabel = label(52, 1);
        RectangleActor barBack = new RectangleActor(2, 3, BAR_WIDTH, 4, pMain);
        barBack.setColor(Color.DARK_GRAY);
        mStatusBox.addActor(barBack);
        mHealthBar = new RectangleActor(2, 3, BAR_WIDTH, 4, pMain);
        mStatusBox.addActor(mHealthBar);
        mStatusBox.setSize(96, 22);
        updateStatus();
    }

    private Label label(float pX, float pY) {
        Label label = new Label("", mContext.whiteLabelStyle);
        label.setPosition(pX, pY);
        mStatusBox.addActor(label);
        return label;
    }

    public Creo getCreo() {
        return mCreo;
    }

    /** Shows the creo's species: its back for the player's side, its front for the opponent's. */
    public void updateImage() {
        TextureRegion[] frames = mContext.mAssetManager.mBattleSpriteAssets.getCreoTexture(mCreo.getID());
        mRegion = frames[mCreo.mIsPlayer && frames.length > 1 ? 1 : 0];
        mImage.setDrawable(new TextureRegionDrawable(mRegion));
    }

    /** The name, level and health box; the battle scene places it. */
    public Group getStatusBox() {
        return mStatusBox;
    }

    /** Shows the creo's name, level and health at once. */
    public void updateStatus() {
        mNameLabel.setText(mCreo.getName() + " Lv" + mCreo.mCurrentLevel);
        mHealthBar.clearActions();
        mHealthBar.setWidth(barWidth());
        mHealthBar.setColor(barColor());
        mHealthLabel.setText(mCreo.mIsPlayer ? Math.max(0, mCreo.mCurrentHP) + "/" + mCreo.mTotalHP : "");
    }

    /** Moves the health bar to the creo's health, then onFinish. */
    public void updateHealth(final OnStatusUpdateListener pListener) {
        mNameLabel.setText(mCreo.getName() + " Lv" + mCreo.mCurrentLevel);
        mHealthLabel.setText(mCreo.mIsPlayer ? Math.max(0, mCreo.mCurrentHP) + "/" + mCreo.mTotalHP : "");
        mHealthBar.clearActions();
        mHealthBar.addAction(Actions.sequence(
                Actions.parallel(Actions.sizeTo(barWidth(), 4, BAR_TIME), Actions.color(barColor(), BAR_TIME)),
                run(pListener)));
    }

    private float barWidth() {
        return BAR_WIDTH * Math.max(0, Math.min(1, mCreo.mCurrentHP / (float) Math.max(1, mCreo.mTotalHP)));
    }

    private Color barColor() {
        float ratio = mCreo.mCurrentHP / (float) Math.max(1, mCreo.mTotalHP);
        return ratio > 0.5f ? Color.GREEN : ratio > 0.2f ? Color.YELLOW : Color.RED;
    }

    /** Lays a flash of the creo's shape in pColor over the image twice, then onFinish. */
    public void flash(FlashSprite.EFlash_Color pColor, OnStatusUpdateListener pListener) {
        final FlashSprite flash = new FlashSprite(0, 0, mRegion);
        flash.setSize(SIZE, SIZE);
        flash.updateColor(pColor);
        flash.setVisible(false);
        addActor(flash);
        flash.addAction(Actions.sequence(Actions.repeat(2, Actions.sequence(Actions.show(), Actions.delay(0.1f),
                Actions.hide(), Actions.delay(0.1f))), run(pListener), Actions.removeActor()));
    }

    /** Sends the creo onto the field, then onFinish. */
    public void summon(OnStatusUpdateListener pListener) {
        setVisible(true);
        getColor().a = 1;
        setScale(0);
        setOrigin(getWidth() / 2, 0);
        addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.4f), run(pListener)));
    }

    /** Calls the creo back, then onFinish. */
    public void recall(OnStatusUpdateListener pListener) {
        setOrigin(getWidth() / 2, 0);
        addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.4f), Actions.hide(), run(pListener)));
    }

    /** The creo sinks and fades out, then onFinish. */
    public void faint(OnStatusUpdateListener pListener) {
        addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, -20, 0.5f), Actions.fadeOut(0.5f)),
                Actions.hide(), Actions.moveBy(0, 20), run(pListener)));
    }

    private static com.badlogic.gdx.scenes.scene2d.Action run(final OnStatusUpdateListener pListener) {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                if (pListener != null) {
                    pListener.onFinish();
                }
            }
        });
    }

    @Override
    public String toString() {
        return TAG + "[" + mCreo.getName() + "]";
    }
}
