/*
 * Modal overlay that offers the two local save slots and the cloud slot for import. Choosing a
 * slot disables touch and asks the save manager for a full load. When the load finishes, the
 * loaded callback receives the option and the widget closes; when it fails, touch is enabled again
 * so another slot can be chosen. Cancel closes the widget without loading, and close removes it
 * and notifies the close listener.
 */
package dratalor.evocreo.sprite.MainMenu;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.assetsLoader.Managers.MainMenuAssetManager;
import dratalor.evocreo.enums.ESaveOption;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.menu.Button.Special.ImportCloudSaveButton;
import dratalor.evocreo.menu.Button.Special.ImportSaveButton;
import dratalor.evocreo.scene.MainMenuScene;

public class SaveSelectionWidget extends Group {
    private final EvoCreoMain mContext;
    private final MainMenuScene mScene;
    /**
     * Built without a stage. It receives only the cancel button directly, and the import buttons
     * are given it in their constructors.
     */
    private final MenuButtonGroup mButtonGroup;

    /**
     * Both listeners are optional and are checked for null before use.
     */
    private final OnStatusUpdateListener mOnCloseListener;
    private final OnStatusUpdateListener mOnSaveLoadedCallback;

    public SaveSelectionWidget(
        MainMenuScene pScene,
        EvoCreoMain pMain, OnStatusUpdateListener pOnSaveLoadedListener, OnStatusUpdateListener pOnCloseListener
    ) {
        mContext = pMain;
        mScene = pScene;
        mOnSaveLoadedCallback = pOnSaveLoadedListener;
        mOnCloseListener = pOnCloseListener;
        mButtonGroup = new MenuButtonGroup(pMain);

        initUI();
    }

    private void initUI() {
        MainMenuAssetManager mainMenuAssets = mContext.mAssetManager.mMainMenuAssets;

        this.setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);

        Image dimmer = new Image(mContext.mAssetManager.mUtilAssets.mUtilTexture.get("square"));
        dimmer.setSize(this.getWidth(), this.getHeight());
        // A full-size square tinted black at 70% alpha, layered under the popup to dim everything
        // behind it.
        dimmer.setColor(0, 0 , 0, 0.7f);
        addActor(dimmer);

        Image popupBg = new Image(mainMenuAssets.mMainMenuTextures.get("MP Selection Back"));
        // 95% of each dimension, centered; a width of 400 gives 380 at x = 200 - 190 = 10.
        popupBg.setSize(this.getWidth() * .95f, this.getHeight() * .95f);
        popupBg.setPosition(
            this.getWidth() / 2 - popupBg.getWidth() / 2,
            this.getHeight() / 2 - popupBg.getHeight() / 2
        );
        addActor(popupBg);

        ShiftLabel title = new ShiftLabel("Save Select", mContext.whiteLabelStyle, mContext);
        title.setAlignment(Align.center);
        // Placed 15 below the popup's top edge and centered by the label's own width.
        title.setPosition(this.getWidth() / 2 - title.getWidth() / 2, popupBg.getY() + popupBg.getHeight() - 15);
        addActor(title);

        // One method reference serves all three buttons, so every selection takes the same load
        // path.
        ImportSaveButton.OnSaveSelectedListener selectionListener = this::processSelection;
        float buttonScale = 0.7f;
        float buttonPadding = 4;
        float startY = title.getY() - 2;

        ImportSaveButton local1 = new ImportSaveButton(
            this,
            ESaveOption.LOCAL_1,
            mButtonGroup,
            mScene,
            mContext,
            selectionListener
        );
        local1.attachLoadButton(0, true);
        local1.setTransform(true);
        local1.setOrigin(Align.center);
        local1.setScale(buttonScale);
        // Scale is applied around the center, so the visual height is scaledHeight. For a height
        // of 40 at 0.7, scaledHeight is 28 and y = startY - 20 - 14, which puts the visual top
        // edge at startY.
        float scaledHeight = local1.getHeight() * buttonScale;
        local1.setPosition(
            this.getWidth() / 2 - local1.getWidth() / 2,
            startY - local1.getHeight() / 2 - (scaledHeight / 2)
        );

        ImportSaveButton local2 = new ImportSaveButton(
            this,
            ESaveOption.LOCAL_2,
            mButtonGroup,
            mScene,
            mContext,
            selectionListener
        );
        local2.attachLoadButton(0, true);
        local2.setTransform(true);
        local2.setOrigin(Align.center);
        local2.setScale(buttonScale);
        // Each button is placed scaledHeight plus 4 below the previous one, a step of 32 for the
        // example above, leaving a visual gap of 4. local1's height is used for all three.
        local2.setPosition(
            this.getWidth() / 2 - local2.getWidth() / 2,
            local1.getY() - scaledHeight - buttonPadding
        );

        ImportCloudSaveButton cloud = new ImportCloudSaveButton(
            this,
            ESaveOption.CLOUD,
            mButtonGroup,
            mScene,
            null,
            mContext,
            null,
            selectionListener
        );
        cloud.attachLoadButton(0, true);
        cloud.setTransform(true);
        cloud.setOrigin(Align.center);
        cloud.setScale(buttonScale);
        cloud.setPosition(
            this.getWidth() / 2 - cloud.getWidth() / 2,
            local2.getY() - scaledHeight - buttonPadding
        );

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        TextureRegion[] buttonTexture = mContext.mAssetManager.mGeneralAssets.mTiledTexture.get("change button");
        style.up = new TextureRegionDrawable(buttonTexture[0]);
        style.down = new TextureRegionDrawable(buttonTexture[1]);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, mContext);
        style.checked = GeneralMethods.getcheckedTexture(style,mContext);
        style.font = mContext.mAssetManager.mFont;
        style.fontColor = (GameConstants.COLOR_BLACK_TEXT);

        String cancelText = mContext.mLanguageManager.getString("CancelLabel");
        // Cancel only closes; it never starts a load.
        MenuTextButton cancelButton = new MenuTextButton(cancelText, style, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                close();
            }
        };
        // Centered horizontally, 5 above the popup's bottom edge.
        cancelButton.setPosition(
            this.getWidth() / 2 - cancelButton.getWidth() / 2,
            popupBg.getY() + 5
        );
        mButtonGroup.add(cancelButton);
        addActor(cancelButton);
    }

    private void processSelection(ESaveOption option) {
        // Touch stays disabled for the whole load so a second slot can't be picked. It is
        // re-enabled only on failure, because success closes the widget.
        this.setTouchable(Touchable.disabled);
        mContext.mSaveManager.fullLoad(option, new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                if (mOnSaveLoadedCallback != null) {
                    mOnSaveLoadedCallback.onSuccess(option);
                }
                close();
            }

            @Override
            public void onFailure() {
                setTouchable(Touchable.enabled);
            }
        });
    }

    private void close() {
        // The widget is taken off its parent before the close listener runs, so the listener sees
        // it already removed.
        this.remove();
        if (mOnCloseListener != null) {
            mOnCloseListener.onFinish();
        }
    }
}
