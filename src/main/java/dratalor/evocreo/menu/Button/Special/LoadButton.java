package dratalor.evocreo.menu.Button.Special;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.actor.AnimatedImage;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.ESaveOption;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.main.IGoogleLoad;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.saveManager.SaveManager;
import dratalor.evocreo.scene.MainMenuScene;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.util.multiplayer.CloudData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One save slot of the load panel. It shows the slot's game (player, time played, party) and,
 * when chosen, loads that game, or starts a new one in an empty slot (or whenever the main menu
 * asked for a new game), and goes to the world.
 */
public class LoadButton extends MenuButton {
    protected static final String TAG = "LoadButton";
    private static final String TEXTURE = "Load Slot";
    private static final float ROW_TOP = 110;
    private static final float ROW_STEP = 42;

    /** Told when the slot signs in to or out of the cloud. */
    public interface ILoadButtonListener {
        void onLogIn();

        void onLogOut();
    }

    protected final EvoCreoMain mContext;
    protected final ESaveOption mSaveOption;
    protected final MenuButtonGroup mMenuButtonGroup;
    protected final Group mBackground;
    protected final MainMenuScene mScene;
    protected final Label.LabelStyle labelStyle;
    protected boolean mNewGame = true;
    protected boolean mDisable;
    protected ArrayList<Actor> mSaveDataItems;
    protected MenuButton mActionButton;
    private float mStartTime;

    public LoadButton(Group pBackground, ESaveOption pSaveOption, MenuButtonGroup pMenuButtonGroup, MainMenuScene pScene, EvoCreoMain pMain) {
        super(getStyle(pMain), pMain);
        mContext = pMain;
        mSaveOption = pSaveOption;
        mMenuButtonGroup = pMenuButtonGroup;
        mBackground = pBackground;
        mScene = pScene;
        labelStyle = new Label.LabelStyle(pMain.mAssetManager.mFont, GameConstants.COLOR_BLACK_TEXT);
        setHighlight(true);
        setVisible(false);
        disableButton();
        pBackground.addActor(this);
    }

    private static ButtonStyle getStyle(EvoCreoMain pMain) {
        TextureRegion[] texture = pMain.mAssetManager.mMainMenuAssets.mMainMenuMiscTiledTexture.get(TEXTURE);
        ButtonStyle style = new ButtonStyle();
        style.up = new TextureRegionDrawable(texture[0]);
        style.down = new TextureRegionDrawable(texture[1]);
        style.checked = GeneralMethods.getcheckedOverTexture(style, pMain);
        return style;
    }

    public ESaveOption getSaveOption() {
        return mSaveOption;
    }

    public MenuButton attachLoadButton(int pRow, boolean pAttachSaveData) {
        return attachLoadButton(pRow, false, pAttachSaveData, null);
    }

    /**
     * Places the slot in row pRow of its panel and joins it to the menu group; with
     * pAttachSaveData the slot's game is shown on it. onFinish once attached.
     *
     * @param pAutoSave the slot is titled as the auto save
     */
    public MenuButton attachLoadButton(int pRow, boolean pAutoSave, boolean pAttachSaveData, OnStatusUpdateListener pListener) {
        setPosition((int) ((mBackground.getWidth() - getWidth()) / 2), ROW_TOP - pRow * ROW_STEP);
        setVisible(true);
        enableButton();
        mDisable = false;
        mMenuButtonGroup.add(this);
        ShiftLabel title = new ShiftLabel(mContext.mLanguageManager.getString(pAutoSave ? "LoadSlotAuto" : "LoadSlot"), labelStyle, mContext);
        title.setPosition(4, getHeight() - title.getHeight());
        addActor(title);
        if (pAttachSaveData) {
            mSaveDataItems = attachSaveData(mSaveOption, this, null);
        }
        if (pListener != null) {
            pListener.onFinish();
        }
        return this;
    }

    /**
     * Reads the game of pOption and shows it on pButton; the actors shown are returned, and filled
     * once the slot is read (later for the cloud). Sets SaveManager.NEW_GAME by whether the slot
     * holds a game, then onFinish; onFailure when the slot can't be read.
     */
    public ArrayList<Actor> attachSaveData(final ESaveOption pOption, final LoadButton pButton, final OnStatusUpdateListener pListener) {
        final ArrayList<Actor> items = new ArrayList<>();
        mContext.mSaveManager.readSlot(pOption, new IGoogleLoad() {
            @Override
            public void onLoadComplete(final CloudData pData) {
                Gdx.app.postRunnable(() -> {
                    HashMap<String, Object> game = pData == null ? null : SaveManager.readSummary(pData.mSaveData);
                    mContext.mSaveManager.NEW_GAME = game == null;
                    pButton.mNewGame = game == null;
                    showSaveData(pButton, game, items);
                    if (pListener != null) pListener.onFinish();
                });
            }

            @Override
            public void onLoadFailed() {
                Gdx.app.postRunnable(() -> {
                    mContext.mSaveManager.NEW_GAME = true;
                    if (pListener != null) pListener.onFailure();
                });
            }
        });
        return items;
    }

    private void showSaveData(LoadButton pButton, HashMap<String, Object> pGame, ArrayList<Actor> pItems) {
        if (pGame == null) {
            pItems.add(new ShiftLabel(mContext.mLanguageManager.getString("LoadSlotEmpty"), labelStyle, mContext));
        } else {
            long seconds = (Long) pGame.get("PLAYER_TIME");
            pItems.add(new ShiftLabel(pGame.get("PLAYER_NAME") + "   " + seconds / 3600 + ":" + String.format("%02d", seconds / 60 % 60), labelStyle, mContext));
            for (Creo creo : (Creo[]) pGame.get("PLAYER_CREO_PARTY")) {
                if (creo != null) {
                    pItems.add(new AnimatedImage(creo.getID().getWorldTexture(mContext, creo.mAltColor)));
                }
            }
        }
        float x = 4;
        for (int i = 0; i < pItems.size(); i++) {
            Actor item = pItems.get(i);
            if (i == 0) {
                item.setPosition(4, 4);
            } else {
                item.setScale(mContext.scaleSmallSprite);
                item.setPosition(pButton.getWidth() * 0.5f + x, 2);
                x += item.getWidth() * mContext.scaleSmallSprite + 1;
            }
            pButton.addActor(item);
        }
    }

    /** Shows the slot's game again, as it is stored now. */
    public void updateData() {
        if (mSaveDataItems != null) {
            for (Actor item : mSaveDataItems) {
                item.remove();
            }
        }
        mSaveDataItems = attachSaveData(mSaveOption, this, null);
    }

    public void updateTexture() {
        setStyle(getStyle(mContext));
    }

    @Override
    public void onTouch() {
        super.onTouch();
        mStartTime = System.nanoTime() / 1000000000.0f;
    }

    /** When the slot was last pressed, in seconds on the System.nanoTime clock. */
    public float getStartTime() {
        return mStartTime;
    }

    @Override
    public void onActivate() {
        super.onActivate();
        onButtonClicked();
    }

    public void onButtonClicked() {
        if (!mDisable) {
            activateSequence();
        }
    }

    /**
     * A new game when the main menu asked for one, else loads the slot's game; either goes to the
     * world, and an empty slot starts a new game.
     */
    protected void activateSequence() {
        if (mScene.mMainMenuSprite != null && mScene.mMainMenuSprite.isNewGame()) {
            startNewGame();
            return;
        }
        mScene.disableInput();
        mContext.mSaveManager.fullLoad(mSaveOption, new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                Gdx.app.postRunnable(LoadButton.this::startGame);
            }

            @Override
            public void onFailure() {
                Gdx.app.postRunnable(() -> {
                    if (mNewGame) {
                        startNewGame();
                        return;
                    }
                    mScene.enableInput();
                    mContext.mSceneManager.mNotificationScene.setBaseText(mContext.mLanguageManager.getString("LoadSlotFailed"));
                });
            }
        });
    }

    private void startNewGame() {
        mScene.disableInput();
        mContext.mSaveManager.newGame();
        mContext.mSaveManager.setSaveSelected(mSaveOption);
        mContext.mSaveManager.NEW_GAME = true;
        startGame();
    }

    private void startGame() {
        mContext.mFacade.GrantDLCReward(mContext);
        new SceneSwitchLoadSequence(mContext.mSceneManager.mWorldScene, mContext) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                mContext.mSceneManager.mWorldScene.create();
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
                mContext.mSceneManager.mMainMenuScene.dispose();
                // The news compares each map arrival with the one before, the loaded map included.
                if (mContext.mNewsManager != null) {
                    mContext.mNewsManager.showNewsWorld();
                }
            }
        };
    }
}
