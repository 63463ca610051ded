/*
 * Runs a battle from its start to the return to the world. startWildBattle and startNPCBattle
 * store the opponent's party and switch to this scene; create builds the stage during the switch,
 * and showIntro then sends out both creos and opens the base menu. Menu buttons lead to the fight
 * menu, the creo or item scene, or a retreat; a chosen action goes to startRound, which hands it
 * with the opponent's AI action to Phase1. Text is shown either for a moment (showText) or until a
 * tap (showBaseText). endBattle runs once per battle, clears battle state on the player's creos,
 * tells the caller the result and goes back to the world.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import dratalor.evocreo.actor.shape.RectangleActor;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsMove;
import dratalor.evocreo.enums.ELocation_Type;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.manager.SceneManager.EScene_Type;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.MenuBox;
import dratalor.evocreo.saveManager.SaveManager;
import dratalor.evocreo.sequences.Battle.AI.GeneralAction;
import dratalor.evocreo.sequences.Battle.AI.NPCAction;
import dratalor.evocreo.sequences.Battle.AI.UserAction;
import dratalor.evocreo.sequences.Battle.AI.WildCreoAction;
import dratalor.evocreo.sequences.Battle.Phase1;
import dratalor.evocreo.sequences.Battle.TimelineItems.DefeatedSequenceItem;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.sprite.Battle.Background.BattleBackground;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;
import dratalor.evocreo.sprite.Battle.PartyCreoHolderSprite;
import dratalor.evocreo.sprite.Battle.PlayerXPSprite;
import dratalor.evocreo.sprite.World.NPCWorldSprite;
import dratalor.evocreo.util.Strings.WordUtil;

import java.util.ArrayList;

/**
 * The battle: the two creos on the location's background, their status boxes, the text box and the
 * battle menu (Fight, Creo, Bag, Run). A battle is started by startWildBattle or startNPCBattle and
 * ends back in the world.
 */
public class BattleScene extends MyScene {
    private static final String TAG = "BattleScene";
    /**
     * Seconds a timed text stays up before its listener is told; Actions.delay counts in seconds.
     */
    private static final float TEXT_TIME = 1f;
    /**
     * Height of the text and menu band along the bottom; the player's sprite, status box and XP
     * bar are placed just above it.
     */
    private static final float MENU_HEIGHT = 40;

    /**
     * Indexed like the party arrays: a slot holds the sprite of the creo at that party index, or
     * null; attachParty fills them and delete empties them.
     */
    public CreoBattleSprite[] mPlayerBattleSprites = new CreoBattleSprite[SaveManager.PARTY_SIZE];
    public CreoBattleSprite[] mOppBattleSprites = new CreoBattleSprite[SaveManager.PARTY_SIZE];
    /**
     * GRASS is used when no location is given.
     */
    public ELocation_Type mLocationType = ELocation_Type.GRASS;
    /**
     * The action last given to startRound.
     */
    public UserAction mPlayerAction;
    /**
     * Emptied at the start of each battle.
     */
    public ArrayList<String> mNPCCreoSwitched = new ArrayList<>();
    /**
     * While true, showText skips the text and calls its listener at once.
     */
    public boolean mTextLocked;
    public MenuBox mMenuBox;
    public PlayerXPSprite mPlayerXPSprite;
    public BattleBackground mBattleBackground;

    /**
     * A wild battle puts its single creo in a one-element array.
     */
    private Creo[] mOppParty;
    /**
     * The creos on the field; attachParty picks the first ones and setActiveSprite replaces them.
     */
    private CreoBattleSprite mPlayerCreoSprite;
    private CreoBattleSprite mOppCreoSprite;
    private PartyCreoHolderSprite mPlayerPartyHolder;
    private PartyCreoHolderSprite mOppPartyHolder;
    /**
     * Null in a wild battle; isNPCBattle relies on this.
     */
    private NPCWorldSprite mNPC;
    /**
     * Taken and cleared by endBattle, so the caller is told about the end only once.
     */
    private OnStatusUpdateListener mOnBattleEnd;
    private Label mText;
    /**
     * An invisible full-screen actor that catches the tap or key ending a showBaseText wait.
     */
    private Actor mTouchCatcher;
    /**
     * Listener of the current showBaseText wait; releaseTouch clears it before calling it.
     */
    private OnTouchListener mTouchListener;
    private MenuButton mFightButton;
    private MenuButton mCreoButton;
    private MenuButton mBagButton;
    private MenuButton mRunButton;
    /**
     * Set by endBattle so a second end call, or a menu request after the end, does nothing.
     */
    private boolean mEnded;

    public BattleScene(EvoCreoMain pMain) {
        // Only registers the battle textures; the stage itself is built by create during the
        // switch into the scene.
        super(EvoCreoMain.mMainCamera, pMain);
        addTextureManager(pMain.mAssetManager.mBattleAssets);
        addTextureManager(pMain.mAssetManager.mBattleSpriteAssets);
    }

    @Override
    public EScene_Type getSceneType() {
        return EScene_Type.BATTLE;
    }

    //SECTION Start

    /** Starts a battle against a wild creo met on the map; pOnBattleEnd may be null. */
    public void startWildBattle(Creo pWildCreo, ELocation_Type pLocation, OnStatusUpdateListener pOnBattleEnd) {
        // A wild battle is a trainer battle without a trainer and with a party of one.
        start(null, new Creo[] {pWildCreo}, pLocation, pOnBattleEnd);
    }

    /** Starts a battle against a trainer and the creos of its party; pOnBattleEnd may be null. */
    public void startNPCBattle(NPCWorldSprite pNPC, Creo[] pParty, ELocation_Type pLocation, OnStatusUpdateListener pOnBattleEnd) {
        start(pNPC, pParty, pLocation, pOnBattleEnd);
    }

    /** Records the opponent's species as encountered, then switches to the battle. */
    private void start(NPCWorldSprite pNPC, Creo[] pOppParty, ELocation_Type pLocation, OnStatusUpdateListener pOnBattleEnd) {
        mNPC = pNPC;
        mOppParty = pOppParty;
        // Runs before the scene switch, so every species met is recorded; the contains check keeps
        // each species in the list only once.
        for (Creo creo : pOppParty) {
            if (creo != null && !mContext.mSaveManager.CREO_ENCOUNTERED.contains(creo.getID())) {
                mContext.mSaveManager.CREO_ENCOUNTERED.add(creo.getID());
            }
        }
        // A null location falls back to GRASS.
        mLocationType = pLocation == null ? ELocation_Type.GRASS : pLocation;
        mOnBattleEnd = pOnBattleEnd;
        // Reset here because these fields keep their values from a previous battle on this scene
        // object.
        mEnded = false;
        mNPCCreoSwitched.clear();
        // The stage is built in the loading step, then the timeline is unpaused; the intro starts
        // only once the switch has finished.
        new SceneSwitchLoadSequence(this, mContext) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                create();
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
                showIntro();
            }
        };
    }

    @Override
    public MyScene create() {
        super.create();
        // Removes the actors of any earlier battle before new ones are added.
        mSceneMainStage.clear();
        mBattleBackground = mLocationType.getBackgroundSprite(this, mContext);
        mSceneMainStage.addActor(mBattleBackground);

        // The player's side is the party the world scene reports, not a copy kept by this scene.
        Creo[] playerParty = mContext.mSceneManager.mWorldScene.getPlayerParty();
        mPlayerCreoSprite = attachParty(playerParty, mPlayerBattleSprites, true);
        mOppCreoSprite = attachParty(mOppParty, mOppBattleSprites, false);
        mPlayerPartyHolder = new PartyCreoHolderSprite(playerParty, mContext);
        mPlayerPartyHolder.setPosition(140, 74);
        mSceneMainStage.addActor(mPlayerPartyHolder);
        mOppPartyHolder = new PartyCreoHolderSprite(mOppParty, mContext);
        mOppPartyHolder.setPosition(8, 124);
        // The opponent's party row shows only against a trainer.
        mOppPartyHolder.setVisible(isNPCBattle());
        mSceneMainStage.addActor(mOppPartyHolder);

        mPlayerXPSprite = new PlayerXPSprite(mContext);
        mPlayerXPSprite.setPosition(140, MENU_HEIGHT + 1);
        mSceneMainStage.addActor(mPlayerXPSprite);

        // A black box at 80% opacity across the whole width, under the text and the menu.
        RectangleActor textBox = new RectangleActor(0, 0, GameConstants.CAMERA_WIDTH, MENU_HEIGHT, mContext);
        textBox.setColor(0, 0, 0, 0.8f);
        mSceneMainStage.addActor(textBox);
        mText = new Label("", mContext.whiteLabelStyle);
        mText.setWrap(true);
        // Inset 6 and 4 from the box's corner; wrapping keeps long text inside the 130-wide area.
        mText.setBounds(6, 4, 130, MENU_HEIGHT - 8);
        mText.setAlignment(Align.topLeft);
        mSceneMainStage.addActor(mText);

        mMenuBox = new MenuBox();
        mMenuBox.setSize(GameConstants.CAMERA_WIDTH, MENU_HEIGHT);
        // Hidden until showMenu fills and opens it.
        mMenuBox.hideBoxImediate();
        mSceneMainStage.addActor(mMenuBox);
        // The four base buttons are made once per create and reused each time the base menu opens.
        mFightButton = button(mContext.mLanguageManager.getString("BattleFight"), new Runnable() {
            @Override
            public void run() {
                showFightMenu();
            }
        });
        mCreoButton = button(mContext.mLanguageManager.getString("LabelCreo"), new Runnable() {
            @Override
            public void run() {
                openCreoScene();
            }
        });
        mBagButton = button(mContext.mLanguageManager.getString("LabelBag"), new Runnable() {
            @Override
            public void run() {
                openItemScene();
            }
        });
        mRunButton = button(mContext.mLanguageManager.getString("BattleRun"), new Runnable() {
            @Override
            public void run() {
                // Running is sent through startRound like any other action, as a retreat of the
                // creo on the field.
                startRound(new UserAction(mPlayerCreoSprite.getCreo()).setRetreat());
            }
        });

        mTouchCatcher = new Actor();
        mTouchCatcher.setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        mTouchCatcher.setVisible(false);
        mTouchCatcher.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch; without it the stage would not send the
                // matching touchUp to this actor.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                releaseTouch();
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // Enter and Space end the wait like a tap; any key is consumed while the catcher
                // has focus.
                if (keycode == Input.Keys.ENTER || keycode == Input.Keys.SPACE) {
                    releaseTouch();
                }
                return true;
            }
        });
        mSceneMainStage.addActor(mTouchCatcher);
        enableTouch();
        return this;
    }

    /** Makes battle sprites for every creo of pParty; the first that can fight is sent out. */
    private CreoBattleSprite attachParty(Creo[] pParty, CreoBattleSprite[] pSprites, boolean pIsPlayer) {
        CreoBattleSprite active = null;
        // Loops over PARTY_SIZE slots, not the party length: a shorter party leaves the extra
        // slots null, and creos past PARTY_SIZE get no sprite.
        for (int i = 0; i < pSprites.length; i++) {
            Creo creo = i < pParty.length ? pParty[i] : null;
            // Cleared first, so no sprite of an earlier battle survives in an empty slot.
            pSprites[i] = null;
            if (creo == null) {
                continue;
            }
            // Marks the side for setActiveSprite.
            creo.mIsPlayer = pIsPlayer;
            CreoBattleSprite sprite = new CreoBattleSprite(creo, mContext);
            sprite.setPosition(pIsPlayer ? 40 : 150, pIsPlayer ? MENU_HEIGHT + 6 : 82);
            sprite.getStatusBox().setPosition(pIsPlayer ? 140 : 8, pIsPlayer ? 50 : 132);
            // Sprite and status box stay hidden until summoned or made active.
            sprite.setVisible(false);
            sprite.getStatusBox().setVisible(false);
            mSceneMainStage.addActor(sprite);
            mSceneMainStage.addActor(sprite.getStatusBox());
            pSprites[i] = sprite;
            // The first creo with HP above zero goes out: HP of 0, 12 and 30 picks index 1.
            if (active == null && creo.mCurrentHP > 0) {
                active = sprite;
            }
        }
        if (active == null) {
            // With no creo able to fight, slot 0 is used, which is null when that slot is empty.
            active = pSprites[0];
        }
        return active;
    }

    private void showIntro() {
        // A trainer battle names the trainer; a wild one names the creo.
        final String opponent = isNPCBattle()
                ? mNPC.getName() + mContext.mLanguageManager.getString("BattleTrainerWants")
                : mContext.mLanguageManager.getString("Wild") + mOppCreoSprite.getCreo().getName() + mContext.mLanguageManager.getString("BattleAppeared");
        // Made active before the summon so its status box shows with it; the player's creo follows
        // only after the opponent's text.
        setActiveSprite(mOppCreoSprite);
        mOppCreoSprite.summon(null);
        showText(opponent, new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                setActiveSprite(mPlayerCreoSprite);
                mPlayerCreoSprite.summon(null);
                showText(mContext.mLanguageManager.getString("BattleGo") + mPlayerCreoSprite.getCreo().getName() + "!", new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        showBattleBaseMenu();
                    }
                });
            }
        });
    }

    //SECTION Sprites

    public CreoBattleSprite getPlayerCreoSprite() {
        return mPlayerCreoSprite;
    }

    public CreoBattleSprite getOpponentCreoSprite() {
        return mOppCreoSprite;
    }

    /** The battle sprite of pCreo, on either side, or null. */
    public CreoBattleSprite getSprite(Creo pCreo) {
        // Compares creo objects by identity and looks at the player's side first.
        for (CreoBattleSprite[] sprites : new CreoBattleSprite[][] {mPlayerBattleSprites, mOppBattleSprites}) {
            for (CreoBattleSprite sprite : sprites) {
                if (sprite != null && sprite.getCreo() == pCreo) {
                    return sprite;
                }
            }
        }
        return null;
    }

    /** Makes pSprite the creo on the field for its side and shows its status box. */
    public void setActiveSprite(CreoBattleSprite pSprite) {
        // The side is chosen by mIsPlayer, which attachParty sets; the old creo's status box is
        // hidden before it is replaced.
        if (pSprite.getCreo().mIsPlayer) {
            mPlayerCreoSprite.getStatusBox().setVisible(false);
            mPlayerCreoSprite = pSprite;
        } else {
            mOppCreoSprite.getStatusBox().setVisible(false);
            mOppCreoSprite = pSprite;
        }
        pSprite.updateStatus();
        pSprite.getStatusBox().setVisible(true);
        // Both party rows are refreshed so they reflect the new creo on the field.
        mPlayerPartyHolder.update();
        mOppPartyHolder.update();
    }

    public PartyCreoHolderSprite getOpponentPartyCreoHolderSprite() {
        return mOppPartyHolder;
    }

    /** The opponent's next creo that can fight, or null. */
    public Creo getNextOpponentCreo() {
        // Goes in party order and may return the creo already on the field if it can still fight.
        for (Creo creo : mOppParty) {
            if (creo != null && creo.mCurrentHP > 0) {
                return creo;
            }
        }
        return null;
    }

    /** True when a creo of the player's party other than the one on the field can fight. */
    public boolean hasPlayerCreoLeft() {
        for (CreoBattleSprite sprite : mPlayerBattleSprites) {
            // The creo on the field is left out even when it can still fight.
            if (sprite != null && sprite != mPlayerCreoSprite && sprite.getCreo().mCurrentHP > 0) {
                return true;
            }
        }
        return false;
    }

    public NPCWorldSprite getNPC() {
        return mNPC;
    }

    public boolean isNPCBattle() {
        return mNPC != null;
    }

    public boolean isMultiplayer() {
        return false;
    }

    public void waitForResponse() {
    }

    public boolean isEnded() {
        return mEnded;
    }

    //SECTION Menu

    private MenuButton button(String pText, final Runnable pAction) {
        // The three frames of "Battle Menu Button" become the up, down and checked looks of the
        // button.
        TextureRegion[] frames = mContext.mAssetManager.mBattleAssets.mBattleTiledTexture.get("Battle Menu Button");
        Button.ButtonStyle style = new Button.ButtonStyle(new TextureRegionDrawable(frames[0]),
                new TextureRegionDrawable(frames[1]), new TextureRegionDrawable(frames[2]));
        MenuButton button = new MenuButton(style, mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                // All menu buttons are disabled before the action runs, so a second press cannot
                // start another action; showMenu enables them again.
                mMenuGroup.setButtonsDisabled(true);
                pAction.run();
            }
        };
        // The width is set again by showMenu to fit its columns.
        button.setSize(48, 16);
        button.add(new Label(pText, mContext.whiteLabelStyle));
        return button;
    }

    /**
     * Puts pButtons in the menu box, pColumns to a row from the top right (two narrow ones beside
     * the text, or three wide ones over it), and selects pSelected.
     */
    private void showMenu(MenuButton pSelected, int pColumns, MenuButton... pButtons) {
        // Buttons of the previous menu are removed from both the box and the group before the new
        // ones are added.
        mMenuBox.clearChildren();
        mMenuGroup.clear();
        float width = pColumns == 2 ? 48 : 76;
        for (int i = 0; i < pButtons.length; i++) {
            MenuButton button = pButtons[i];
            button.setWidth(width);
            // Columns fill from the right edge: with 2 columns of 48, x is the screen width minus
            // 100 and then minus 50; with 3 of 76, it is minus 234, 156 and 78. Rows step down
            // from MENU_HEIGHT-19 by 18, so five buttons in three columns fill a row of three and
            // a row of two.
            button.setPosition(GameConstants.CAMERA_WIDTH - pColumns * (width + 2) + (i % pColumns) * (width + 2),
                    MENU_HEIGHT - 19 - (i / pColumns) * 18);
            mMenuBox.addActor(button);
            mMenuGroup.add(button);
        }
        mMenuGroup.setButtonsDisabled(false);
        mMenuGroup.enable();
        mMenuGroup.setKeyboardFocus();
        // pSelected has keyboard focus when the menu opens.
        mMenuGroup.setDefaultSelection(pSelected);
        mMenuBox.showBox();
        enableTouch();
    }

    public MenuButton getBagButton() {
        return mBagButton;
    }

    public MenuButton getCreoButton() {
        return mCreoButton;
    }

    public void showBattleBaseMenu() {
        // Fight is chosen by default.
        showBattleBaseMenu(mFightButton);
    }

    /** Shows Fight, Creo, Bag and Run with pSelected chosen, for the player's next action. */
    public void showBattleBaseMenu(MenuButton pSelected) {
        // After the end of the battle no menu is shown again.
        if (mEnded) {
            return;
        }
        mText.setText(mContext.mLanguageManager.getString("BattleWhatWill") + mPlayerCreoSprite.getCreo().getName()
                + mContext.mLanguageManager.getString("BattleDo"));
        showMenu(pSelected, 2, mFightButton, mCreoButton, mBagButton, mRunButton);
    }

    /** The moves of the creo on the field (a recharging one cannot be chosen) and Back. */
    private void showFightMenu() {
        final Creo creo = mPlayerCreoSprite.getCreo();
        ArrayList<MenuButton> buttons = new ArrayList<>();
        // At most four moves; an empty move slot is skipped, but each button keeps its original
        // index, so with slot 1 empty the third button carries slot 2.
        for (int i = 0; i < creo.mAttachedMoves.length && buttons.size() < 4; i++) {
            final EMove_ID move = creo.mAttachedMoves[i];
            if (move == null) {
                continue;
            }
            final int slot = i;
            int recharge = CreoMethodsMove.getMovesRecharge(creo, move, mContext);
            // A move still recharging shows its remaining count in brackets and is disabled below.
            MenuButton button = button(WordUtil.IDNameCaps(move.toString()) + (recharge > 0 ? " (" + recharge + ")" : ""),
                    new Runnable() {
                        @Override
                        public void run() {
                            UserAction action = new UserAction(creo).setAttack(move, creo, mContext);
                            action.setMoveNumber(slot);
                            startRound(action);
                        }
                    });
            if (recharge > 0) {
                button.disableButton();
            }
            buttons.add(button);
        }
        // Back is always added, so the menu holds at most five buttons and buttons.get(0) always
        // exists.
        buttons.add(button(mContext.mLanguageManager.getString("BackLabel"), new Runnable() {
            @Override
            public void run() {
                showBattleBaseMenu(mFightButton);
            }
        }));
        // The text is cleared because the three-wide buttons cover it.
        mText.setText("");
        showMenu(buttons.get(0), 3, buttons.toArray(new MenuButton[0]));
    }

    private void openCreoScene() {
        final CreoScene creoScene = mContext.mSceneManager.mCreoScene;
        // Switches to the creo scene while the battle stays as it is; the creo scene is built in
        // the loading step.
        new SceneSwitchLoadSequence(creoScene, mContext, false, false, false, true) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                creoScene.create();
                creoScene.setBattleCreoScene(null);
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
            }
        };
    }

    private void openItemScene() {
        final ItemScene itemScene = mContext.mSceneManager.mItemScene;
        // Battle mode is set before the item scene is built; its input and focus are set only once
        // the switch has finished.
        itemScene.setBattleItemScene();
        new SceneSwitchLoadSequence(itemScene, mContext, false, false, false, true) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                itemScene.create();
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
                itemScene.setupInputAndFocus();
            }
        };
    }

    //SECTION Rounds

    /** Runs a round with the player's pAction against the opponent's choice. */
    public void startRound(UserAction pAction) {
        mPlayerAction = pAction;
        // The round begins by constructing Phase1 with both actions; this scene does not keep the
        // object.
        new Phase1(pAction, getOpponentAction(), true, mContext);
    }

    public GeneralAction getOpponentAction() {
        // A new AI action for the opponent's creo on the field is made each round, from the
        // trainer or wild AI.
        return isNPCBattle() ? new NPCAction(mOppCreoSprite.getCreo(), mContext)
                : new WildCreoAction(mOppCreoSprite.getCreo(), mContext);
    }

    //SECTION Text

    public String getFoeString() {
        return mContext.mLanguageManager.getString("Foe");
    }

    public void showText(String pText, OnStatusUpdateListener pListener) {
        showText(pText, true, pListener);
    }

    /**
     * Shows pText in the text box for a moment, then tells pListener (which may be null). Without
     * pDisplay, or while the text box is locked, nothing is shown and pListener is told at once.
     */
    public void showText(String pText, boolean pDisplay, final OnStatusUpdateListener pListener) {
        // Clearing actions cancels the delayed callback of an earlier text, so that earlier
        // listener is never told.
        mText.clearActions();
        if (!pDisplay || mTextLocked) {
            if (pListener != null) {
                pListener.onFinish();
            }
            return;
        }
        mText.setText(pText);
        // The listener is told after TEXT_TIME seconds, from an action on the label.
        mText.addAction(Actions.sequence(Actions.delay(TEXT_TIME), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (pListener != null) {
                    pListener.onFinish();
                }
            }
        })));
    }

    /** Shows pText until the player taps or confirms, then pListener.onTouchReleased(). */
    public void showBaseText(String pText, OnTouchListener pListener) {
        // Also cancels any pending timed text, so its listener is never told.
        mText.clearActions();
        mText.setText(pText);
        mTouchListener = pListener;
        mTouchCatcher.setVisible(true);
        // Brought to the front so it lies over the menu and the sprites and catches every touch;
        // keyboard focus lets it see the confirm keys.
        mTouchCatcher.toFront();
        mSceneMainStage.setKeyboardFocus(mTouchCatcher);
        enableTouch();
    }

    private void releaseTouch() {
        // The listener is taken and cleared before it is called, so it may open another wait
        // without that new listener being wiped.
        OnTouchListener listener = mTouchListener;
        mTouchListener = null;
        mTouchCatcher.setVisible(false);
        if (listener != null) {
            listener.onTouchReleased();
        }
    }

    //SECTION End

    /** A successful retreat from a wild creo: back to the world. */
    public void finishWildBattle() {
        // With null the caller's listener gets neither onSuccess nor onFailure, only onFinish.
        endBattle(null);
    }

    /** The end of a trainer battle; pWon when the trainer's party is beaten. */
    public void finishNPCBattle(boolean pWon) {
        // A lost trainer battle passes null, not false, so it ends like a retreat: no restore, no
        // onFailure, and a normal return to the world.
        endBattle(pWon ? Boolean.TRUE : null);
    }

    /** The wild creo was caught: back to the world. */
    public void finishCapture() {
        // Reported to the caller as onSuccess.
        endBattle(true);
    }

    /**
     * Ends the battle and goes back to the world. pWon true (opponent beaten or caught) and false
     * (player beaten) are told to the listener first; a beaten player wakes up healed at the last
     * Evoco. The listener's onFinish comes once the world shows.
     */
    public void endBattle(Boolean pWon) {
        if (mEnded) {
            return;
        }
        mEnded = true;
        disableTouch();
        mMenuBox.hideBoxImediate();
        // Taken and cleared so the caller is told once even if the end runs into another path.
        final OnStatusUpdateListener listener = mOnBattleEnd;
        mOnBattleEnd = null;
        // Boosts, effects and recharge counts last only for the battle and are cleared on every
        // creo of the player's party; only a defeat also restores them.
        for (CreoBattleSprite sprite : mPlayerBattleSprites) {
            if (sprite != null) {
                Creo creo = sprite.getCreo();
                creo.mBoons.clear();
                creo.mEffects.clear();
                creo.mEffectsMove.clear();
                creo.mMovesRecharge.clear();
                if (Boolean.FALSE.equals(pWon)) {
                    creo.restore();
                }
            }
        }
        // onSuccess or onFailure comes before the return to the world; onFinish comes after it.
        if (listener != null && pWon != null) {
            if (pWon) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
        // Deletes this scene before telling the caller, whichever way back is taken.
        final OnStatusUpdateListener back = new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                BattleScene.this.delete();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        // A defeat skips the normal switch and sends the player to the last Evoco map and tile.
        if (Boolean.FALSE.equals(pWon)) {
            DefeatedSequenceItem.spawnPlayerMap(mContext.mSaveManager.LAST_EVOCO_MAP, mContext.mSaveManager.LAST_EVOCO_LOC, back, mContext);
            return;
        }
        final WorldScene worldScene = mContext.mSceneManager.mWorldScene;
        // The world scene is not rebuilt in the loading step; the timeline is simply unpaused.
        new SceneSwitchLoadSequence(worldScene, mContext) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                pTimeLineHandler.unpauseTimeline();
            }

            @Override
            public void onSequenceFinished() {
                // The world's UI is reset before the battle scene is deleted and the caller is
                // told.
                worldScene.getUIController().resetUIScene();
                back.onFinish();
            }
        };
    }

    @Override
    public void delete() {
        // Empties the menu, the sprite slots and the touch listener; the opponent's party and the
        // trainer stay set until the next start.
        super.delete();
        if (mMenuGroup != null) {
            mMenuGroup.clear();
        }
        for (int i = 0; i < mPlayerBattleSprites.length; i++) {
            mPlayerBattleSprites[i] = null;
            mOppBattleSprites[i] = null;
        }
        mTouchListener = null;
    }
}
