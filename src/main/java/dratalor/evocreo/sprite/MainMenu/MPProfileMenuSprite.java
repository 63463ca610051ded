/*
 * Builds and runs the full-screen multiplayer profile page of the main menu: a back button, an
 * avatar card, the player's EXP info and a strip showing the multiplayer Creo party with a change
 * button and, when enabled, an import button. The constructor draws the background and back button
 * and then calls attachGeneralSprites, which creates every other widget and registers each button
 * in menuGroup. Avatar, party and avatar list all live in the save manager; updateMultiplayerData
 * re-reads that state into the card and the strip. Changing the party or importing from a save
 * file switches to the Creo portal scene, whose finish callback refreshes these views and saves.
 * onDetached tears the page down.
 */
package dratalor.evocreo.sprite.MainMenu;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import dratalor.evocreo.actor.AnimatedImage;
import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.actor.GroupList;
import dratalor.evocreo.actor.GroupListItem;
import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.actor.shape.RectangleActor;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.EDirections;
import dratalor.evocreo.enums.NPC.ENPC_Type;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.menu.MenuStructure;
import dratalor.evocreo.multiplayer.UserEXPSprite;
import dratalor.evocreo.scene.MainMenuScene;
import dratalor.evocreo.scene.SelectionBoxScene;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.shader.StaticShader;
import dratalor.evocreo.util.AsyncTask.LoadInBackground;
import dratalor.evocreo.util.ShopUtil;
import dratalor.evocreo.util.Strings.WordUtil;

import java.util.ArrayList;

public class MPProfileMenuSprite extends Group {
    private static final String TAG = MPProfileMenuSprite.class.getSimpleName();
    /**
     * Frame indices 0 and 1, which the party icons alternate between; attachCreoHolderSprites
     * gives each frame the same duration, derived from the Creo's HP.
     */
    protected final static int[] ICON_FRAMES = {0, 1};
    private final EvoCreoMain mContext;
    private MainMenuScene mScene;
    private MenuStructure mMenu;
    private MenuButton mAvatarBack;
    private SelectionBoxScene mAvatarSelection;
    private AnimatedImage mAvatar;
    private ShiftLabel mAvatarText;
    /**
     * Holds the back, avatar, change and optional import buttons; changePartyUsingSaveFile
     * disables them all while the save picker is open, and onDetached sets this to null, which is
     * why callbacks test it first.
     */
    public MenuButtonGroup menuGroup;
    private MenuTextButton mChangePartyButton;
    private GroupImage mCreoHolder;
    private Table mTextTable;
    private SaveSelectionWidget mSaveSelectionWidget;
    /**
     * getAvatarButtons appends every avatar type it lists to this list.
     */
    private final ArrayList<ENPC_Type> mAvatarAdded;
    public UserEXPSprite mEXPInfo;
    private Image mLeftBorder;
    private MenuTextButton mBackButton;

    public MPProfileMenuSprite(MainMenuScene pScene,
                               MenuStructure pMenu,
                               EvoCreoMain pMain) {
        // The page covers the whole camera view; attachBackButton and attachGeneralSprites read
        // this size, so it must be set before they run.
        this.setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);
        this.mContext = pMain;

        this.mScene = pScene;
        this.mMenu = pMenu;
        this.mAvatarAdded = new ArrayList<>();

        this.setOrigin(0, 0);

        // Each draw switches the batch to the static shader and back to null afterwards, so actors
        // drawn later use the default shader.
        this.mLeftBorder = new Image(pMain.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("MP left banner")) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.setShader(StaticShader.getShader());
                super.draw(batch, parentAlpha);
                batch.setShader(null);
            }
        };

        // The rectangle reaches one pixel past every edge (x and y of -1, width and height plus
        // 2), so no gap shows at the screen border.
        RectangleActor colorBack = new RectangleActor(-1, -1, (int) this.getWidth() + 2, (int) this.getHeight() + 2, pMain) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.setShader(StaticShader.getShader());
                super.draw(batch, parentAlpha);
                batch.setShader(null);
            }
        };
        colorBack.setColor(GameConstants.COLOR_MAIN_MENU);
        // Children draw in the order they are added, so the colour fill goes first and the banner
        // draws over it.
        this.addActor(colorBack);
        this.addActor(this.mLeftBorder);
        this.menuGroup = new MenuButtonGroup(pMain);
        // The back button is the first entry in menuGroup, so menuGroup must exist before this
        // call and before attachGeneralSprites adds the remaining buttons.
        this.mBackButton = attachBackButton();
        this.menuGroup.add(this.mBackButton);
        this.attachGeneralSprites();
    }

    /* SPRITE FUNCTIONAL METHODS & UI CALLS */

    public void onDetached() {
        // The save picker exists only while an import is open; it is removed before the page
        // itself so it leaves no orphan.
        if (this.mSaveSelectionWidget != null) {
            this.mSaveSelectionWidget.remove();
            this.mSaveSelectionWidget = null;
        }

        // Detaches the page from its parent; the fields are then set to null so later callbacks
        // that test them do nothing.
        this.remove();

        this.mAvatarSelection.delete();
        this.mBackButton.delete();
        this.mBackButton = null;
        this.mAvatarSelection = null;
        this.menuGroup = null;
        this.mMenu = null;
        this.mScene = null;
        this.mLeftBorder = null;
        this.mEXPInfo = null;
        this.mCreoHolder = null;
    }

    public void detachGeneralSprites() {
        // mAvatarBack is set only by attachGeneralSprites, so it tells whether the widgets to
        // release were ever built.
        if (this.mAvatarBack != null) {
            this.mAvatarBack.remove();
            this.mAvatarSelection.delete();
            this.menuGroup.dispose();
        }
    }

    /**
     * Rebuilds every drawable from the asset manager with the same keys and styles as
     * attachGeneralSprites; it dereferences the widgets that method creates, so it must run after
     * it.
     */
    public void updateTextures() {
        this.mLeftBorder.setDrawable(new TextureRegionDrawable(this.mContext.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("MP left banner")));
        this.mBackButton.setStyle(MainMenuSprite.getStyle(this.mContext));

        Button.ButtonStyle style = new Button.ButtonStyle();
        TextureRegion menuButtonTexture = this.mContext.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("MP Avater Back");
        style.up = new TextureRegionDrawable(menuButtonTexture);
        style.down = new TextureRegionDrawable(menuButtonTexture);
        style.checked = new TextureRegionDrawable(menuButtonTexture);
        style.checkedOver = new TextureRegionDrawable(menuButtonTexture);
        this.mAvatarBack.setStyle(style);

        this.mEXPInfo.updateTexture();

        this.mCreoHolder.mImage.setDrawable(new TextureRegionDrawable(this.mContext.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("MP Creo Select Back")));

        TextButton.TextButtonStyle style2 = new TextButton.TextButtonStyle();
        TextureRegion[] buttonTexture = this.mContext.mAssetManager.mMainMenuAssets.mMainMenuMiscTiledTexture.get("MP change button");
        // Tile 0 of the change-button texture is the up state and tile 1 the down state;
        // checkedOver and checked are computed from the style only after these are filled in.
        style2.up = new TextureRegionDrawable(buttonTexture[0]);
        style2.down = new TextureRegionDrawable(buttonTexture[1]);
        style2.checkedOver = GeneralMethods.getcheckedOverTexture(style2, this.mContext);
        style2.checked = GeneralMethods.getcheckedTexture(style2, this.mContext);
        style2.font = this.mContext.mAssetManager.mFont;
        style2.fontColor = GameConstants.COLOR_BLACK_TEXT;
        this.mChangePartyButton.setStyle(style2);

        // The avatar list's background is refreshed too, because the overlay keeps its own image
        // of that texture.
        this.mAvatarSelection.getListBox().getSpriteBox().mImage.setDrawable(new TextureRegionDrawable(this.mContext.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("MP Selection Back")));
    }

    public void attachGeneralSprites() {
        // Pixel layout values: col1 is the x of the EXP info, row1 the y of the avatar card and
        // row2 the y of the party strip, which is 3% of the page height, for example 7 for a
        // height of 240.
        int col1 = 82;
        int row0 = 156;
        int row1 = 54;
        int row2 = (int) (this.getHeight() * 0.03f);
        int row3 = 40;
        int space = 5;
        Button.ButtonStyle style = new Button.ButtonStyle();
        TextureRegion menuButtonTexture = this.mContext.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("MP Avater Back");
        // All four states use one texture, so the avatar card looks the same when pressed or
        // checked.
        style.up = new TextureRegionDrawable(menuButtonTexture);
        style.down = new TextureRegionDrawable(menuButtonTexture);
        style.checked = new TextureRegionDrawable(menuButtonTexture);
        style.checkedOver = new TextureRegionDrawable(menuButtonTexture);

        this.mAvatarBack = new MenuButton(style, this.mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                // Shows the selection overlay, rebuilds its items with current purchases, then
                // opens the list; mAvatarSelection is assigned later in this method but is only
                // read when the card is activated.
                MPProfileMenuSprite.this.mScene.setOverlayScreen(MPProfileMenuSprite.this.mAvatarSelection, true);
                updateAvatarSelection();
                MPProfileMenuSprite.this.mAvatarSelection.showList();
            }
        };

        // Right-aligned with a 2-pixel margin: x is the page width minus 2 minus the card width.
        this.mAvatarBack.setPosition(MPProfileMenuSprite.this.getWidth() - 2 - this.mAvatarBack.getWidth(), row1);
        this.menuGroup.add(this.mAvatarBack);

        AnimatedImage TextIcon = new AnimatedImage(this.mContext.mAssetManager.mUtilAssets.mUtilTiledTexture.get("Text Arrow"));
        // The animated arrow is a child of the card, placed at its bottom-right corner, so it
        // moves with the card.
        TextIcon.setPosition(this.mAvatarBack.getWidth() - TextIcon.getWidth(), 1);
        TextIcon.play(2);
        this.mAvatarBack.addActor(TextIcon);

        this.mEXPInfo = new UserEXPSprite(this.mContext);
        this.addActor(this.mEXPInfo);
        // The EXP info shares the avatar card's y, so the two sit on one row.
        this.mEXPInfo.setPosition(col1, this.mAvatarBack.getY());

        this.mCreoHolder = new GroupImage(this.mContext.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("MP Creo Select Back"), this.mContext);
        this.mCreoHolder.setOrigin(0, 0);
        this.addActor(this.mCreoHolder);
        // The party strip uses the same 2-pixel right margin as the avatar card.
        this.mCreoHolder.setPosition(MPProfileMenuSprite.this.getWidth() - 2 - this.mCreoHolder.getWidth(), row2);

        TextButton.TextButtonStyle style2 = new TextButton.TextButtonStyle();
        TextureRegion[] buttonTexture = this.mContext.mAssetManager.mMainMenuAssets.mMainMenuMiscTiledTexture.get("MP change button");
        style2.up = new TextureRegionDrawable(buttonTexture[0]);
        style2.down = new TextureRegionDrawable(buttonTexture[1]);
        style2.checkedOver = GeneralMethods.getcheckedOverTexture(style2, this.mContext);
        style2.checked = GeneralMethods.getcheckedTexture(style2, this.mContext);
        style2.font = this.mContext.mAssetManager.mFont;
        style2.fontColor = GameConstants.COLOR_BLACK_TEXT;

        this.mChangePartyButton = new MenuTextButton(this.mContext.mLanguageManager.getString("ChangeLabel"), style2, this.mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                changeParty();
            }
        };

        // The change button is positioned from the strip's position plus fixed offsets, 81 to the
        // right and 31 up, so it lies over the strip but is a child of the page, not of the strip.
        this.mChangePartyButton.setPosition(this.mCreoHolder.getX() + 81, this.mCreoHolder.getY() + 31);
        this.menuGroup.add(this.mChangePartyButton);
        this.addActor(this.mChangePartyButton);
        // The import button exists only when this constant is set and reuses style2 for its look.
        if (GameConstants.EXPORT_BUTTON) {
            MenuTextButton importButton = new MenuTextButton(this.mContext.mLanguageManager.getString("ImportLabel"), style2, this.mContext) {
                @Override
                public void onActivate() {
                    super.onActivate();
                    changePartyUsingSaveFile();
                }
            };
            // The import button sits left of the change button, on the same row of the Creo holder.
            importButton.setPosition(this.mChangePartyButton.getX() - space - importButton.getWidth(), this.mChangePartyButton.getY());
            this.menuGroup.add(importButton);
            this.addActor(importButton);
        }
        // The avatar card is added after the strip and buttons, so it draws above them.
        this.addActor(this.mAvatarBack);

        this.mAvatarSelection = new SelectionBoxScene(this.mContext.mAssetManager.mMainMenuAssets.mMainMenuTextures.get("MP Selection Back"), this.mContext) {
            @Override
            public void onBackButtonPressed() {
                // The device back key cancels the overlay, the same as its cancel control.
                manuallyTriggerCancel();
            }
        };

        // The initial avatar list; updateAvatarSelection rebuilds it the same way each time the
        // card is opened, with 3 columns and 14 by 20 pixels of side padding.
        ArrayList<GroupListItem> avatarItem = this.getAvatarButtons();
        final int lColumn = 3;
        final int lSidePaddingX = 14;
        final int lSidePaddingY = 20;
        this.mAvatarSelection.create(lColumn, lSidePaddingX, lSidePaddingY, avatarItem, true);
        // Insets the list 2 pixels from the left and bottom and makes it 4 pixels shorter than its
        // background, leaving 2 pixels top and bottom.
        this.mAvatarSelection.setDimensions(2, 2, (int) this.mAvatarSelection.getListBox().getWidth(),
                this.mAvatarSelection.getBackgroundTexture().getRegionHeight() - 4);
    }

    private void attachCreoHolderSprites() {
        // Runs on every refresh, so the strip is cleared first and the icons are rebuilt, not
        // stacked on the old ones.
        this.mCreoHolder.clear();
        // One slot per party index; the multiplayer party array must have at most five entries, or
        // indexing Creos fails.
        AnimatedImage[] Creos = {null, null, null, null, null};
        int MonCol = 27;
        for (int i = 0; i < this.mContext.mSaveManager.MULTIPLAYER_CREO_PARTY.length; i++) {
            if (this.mContext.mSaveManager.MULTIPLAYER_CREO_PARTY[i] != null) {
                Creos[i] = new AnimatedImage(this.mContext.mSaveManager.MULTIPLAYER_CREO_PARTY[i].getID().getWorldTexture(this.mContext, this.mContext.mSaveManager.MULTIPLAYER_CREO_PARTY[i].mAltColor));
            }
        }
        for (int i = 0; i < this.mContext.mSaveManager.MULTIPLAYER_CREO_PARTY.length; i++) {
            if (this.mContext.mSaveManager.MULTIPLAYER_CREO_PARTY[i] != null && Creos[i] != null) {
                this.mCreoHolder.addActor(Creos[i]);
                Creos[i].setScale(this.mContext.scaleSmallSprite);
                Creos[i].setOrigin(0, 0);
                Creo creo = this.mContext.mSaveManager.MULTIPLAYER_CREO_PARTY[i];
                int MonSpacing = 27;
                // Centres icon i at x = 27 + 27*i, so the five centres fall at 27, 54, 81, 108 and
                // 135, 6 pixels up; the scaled width is halved to find the left edge.
                Creos[i].setPosition(MonCol + MonSpacing * i - Creos[i].getWidth() * Creos[i].getScaleX() / 2, 6);
                // Duration grows with the HP fraction: full HP gives 11, clamped to 10; half HP
                // gives 6; 37 of 50 HP gives 7.4, truncated to 7 and then 8; zero HP gives 1.
                int frameDuration = (int) (10f * creo.mCurrentHP / creo.mTotalHP) + 1;
                frameDuration = Math.min(frameDuration, 10);
                float[] IconDuration = {frameDuration, frameDuration};
                Creos[i].play(IconDuration, ICON_FRAMES);
            }
        }
    }

    /* IMPORT/EXPORT LOGIC */
    private void changePartyUsingSaveFile() {
        // Buttons stay disabled while the picker is open; closeListener re-enables them when it
        // finishes.
        if (this.menuGroup != null) {
            this.menuGroup.setButtonsDisabled(true);
        }

        OnStatusUpdateListener saveLoadedListener = new OnStatusUpdateListener() {
            @Override
            public void onSuccess(Object pValue) {
                // A save that loaded without error starts the import; closing the picker without
                // picking one runs only closeListener.
                processMultiplayerDataImport();
            }
        };
        OnStatusUpdateListener closeListener = new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                if (MPProfileMenuSprite.this.menuGroup != null) {
                    MPProfileMenuSprite.this.menuGroup.setButtonsDisabled(false);
                }
                // The picker is gone once it finishes, so the field is cleared and onDetached will
                // not try to remove it again.
                MPProfileMenuSprite.this.mSaveSelectionWidget = null;
                updateMultiplayerData();
            }
        };

        this.mSaveSelectionWidget = new SaveSelectionWidget(mScene, mContext, saveLoadedListener, closeListener);
        this.addActor(this.mSaveSelectionWidget);
        // Brings the picker in front of every other child of the page, so it draws on top and
        // receives touches first.
        this.mSaveSelectionWidget.toFront();
    }

    private void processMultiplayerDataImport() {

        //collect player creo from party and storage
        ArrayList<Creo> allCreos = new ArrayList<Creo>();
        // Party slots may be null and are skipped; storage is added whole, and any null entries
        // are dropped later by the key check.
        if (this.mContext.mSaveManager.PLAYER_CREO_PARTY != null) {
            for (Creo creo : this.mContext.mSaveManager.PLAYER_CREO_PARTY) {
                if (creo != null) {
                    allCreos.add(creo);
                }
            }
        }
        if (this.mContext.mSaveManager.PLAYER_CREO_STORAGE != null) {
            allCreos.addAll(this.mContext.mSaveManager.PLAYER_CREO_STORAGE);
        }

        //setting available creo
        if (this.mContext.mSaveManager.MULTIPLAYER_CREO_AVAILABLE == null) {
            this.mContext.mSaveManager.MULTIPLAYER_CREO_AVAILABLE = new ArrayList<Creo>();
        }

        this.mContext.mSaveManager.MULTIPLAYER_CREO_AVAILABLE.clear();
        this.mContext.mSaveManager.MULTIPLAYER_CREO_AVAILABLE.addAll(allCreos);

        //remove duplicates
        ArrayList<Creo> uniqueCreos = new ArrayList<Creo>();
        ArrayList<String> keys = new ArrayList<>();
        // Keeps the first Creo for each key and drops Creos with no key; party members come first,
        // so a party Creo wins over a stored one with the same key. Example: party A(k1), storage
        // B(k1) and C(k2) give A and C.
        for (Creo creo : this.mContext.mSaveManager.MULTIPLAYER_CREO_AVAILABLE) {
            if (creo != null && creo.getKey() != null && !keys.contains(creo.getKey())) {
                uniqueCreos.add(creo);
                keys.add(creo.getKey());
            }
        }
        // Replaces the list with a new object, so anything still holding the old list keeps the
        // copy with duplicates.
        this.mContext.mSaveManager.MULTIPLAYER_CREO_AVAILABLE = uniqueCreos;
        transitionToPortal();
    }

    private void transitionToPortal() {
        // Switches to the Creo portal; the setup of the portal scene runs in
        // onSequenceBackgroundProgress, before onSequenceFinished.
        new SceneSwitchLoadSequence(mContext.mSceneManager.mCreoPortal, mContext, false, false, false, true) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                // The portal returns to the main menu scene when left.
                mContext.mSceneManager.mCreoPortal.setPreviousScene(mContext.mSceneManager.mMainMenuScene);
                // The listener is set before create so the portal scene is built in multiplayer
                // mode; its onFinish refreshes each profile view that exists, then saves.
                mContext.mSceneManager.mCreoPortal.setMultiplayer(true, new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        if (mScene.mMPProfileSprite != null) {
                            mScene.mMPProfileSprite.updateMultiplayerData();
                        }

                        if(mScene.mMultiplayerSprite != null && mScene.mMultiplayerSprite.mProfile != null) {
                            mScene.mMultiplayerSprite.mProfile.updateMultiplayerData();
                        }

                        new LoadInBackground(mContext) {
                            @Override
                            protected void inBackground() {
                                // Saves locally first, then uploads the party, avatar and username
                                // through the online client; a failed upload is only printed, so
                                // the local save stands.
                                mContext.mSaveManager.multiplayerSave(null);

                                try {
                                    Creo[] party = mContext.mSaveManager.MULTIPLAYER_CREO_PARTY;
                                    ENPC_Type avatar = mContext.mSaveManager.MULTIPLAYER_AVATAR;
                                    String username = mContext.mNakamaClient.getUsername();
                                    mContext.mNakamaClient.saveActiveParty(party,avatar,username);
                                }catch(Exception e){
                                    e.printStackTrace(System.err);
                                }
                            }

                            @Override
                            protected void onFinish() {
                            }
                        };
                    }
                });
                mContext.mSceneManager.mCreoPortal.create();

                // The switch timeline waits while the portal scene is prepared, and is resumed
                // here once it is built.
                if (pTimeLineHandler != null) {
                    pTimeLineHandler.unpauseTimeline();
                }
            }

            @Override
            public void onSequenceFinished() {
                // Input goes to the portal only after the switch finishes, so no touches reach it
                // mid-transition.
                mContext.mSceneManager.mCreoPortal.registerInputHandler();
            }
        };
    }

    /**
     * Same switch as transitionToPortal, but the portal's onFinish rebuilds only this page's party
     * strip and the other profile view, then saves locally with no online upload.
     */
    private void changeParty() {
        new SceneSwitchLoadSequence(mContext.mSceneManager.mCreoPortal, mContext, false, false, false, true) {
            @Override
            public void onSequenceStarted() {
            }

            @Override
            public void onSequenceBackgroundProgress(final TimeLineHandler pTimeLineHandler) {
                mContext.mSceneManager.mCreoPortal.setPreviousScene(mContext.mSceneManager.mMainMenuScene);
                mContext.mSceneManager.mCreoPortal.setMultiplayer(true, new OnStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        attachCreoHolderSprites();

                        mScene.mMultiplayerSprite.mProfile.updateMultiplayerData();

                        mContext.mSaveManager.multiplayerSave(null);
                    }
                });
                mContext.mSceneManager.mCreoPortal.create();

                if (pTimeLineHandler != null) {
                    pTimeLineHandler.unpauseTimeline();
                }
            }

            @Override
            public void onSequenceFinished() {
                mContext.mSceneManager.mCreoPortal.registerInputHandler();
            }
        };
    }

    // MULTIPLAYER AVATAR LOGIC

    protected void setAvatar(ENPC_Type pNPCType, boolean pSave) {
        // Stored before saving, so the save writes the new avatar; pNPCType and the stored avatar
        // must be non-null, since toString is called on them.
        this.mContext.mSaveManager.MULTIPLAYER_AVATAR = pNPCType;

        if (pSave) {
            this.mContext.mSaveManager.multiplayerSave(null);
        }

        // The previous avatar image is removed from the card so only one shows.
        if (this.mAvatar != null) {
            this.mAvatar.remove();
            this.mAvatar.clear();
        }
        // The name label and its table are built once, on the first call; later calls only change
        // the text.
        if (this.mAvatarText != null) {
            this.mAvatarText.setText(WordUtil.IDNameCaps(pNPCType.toString()));
            this.mAvatarText.setOrigin(0, 0);
        } else {
            this.mAvatarText = new ShiftLabel(WordUtil.IDNameCaps(this.mContext.mSaveManager.MULTIPLAYER_AVATAR.toString()), this.mContext.whiteLabelStyle, this.mContext);
            this.mAvatarText.setOrigin(0, 0);
            this.mAvatarText.setAlignment(Align.center);
            // The width is divided by the font scale so the label spans the card on screen: a
            // 100-pixel card at scale 0.5 gets a 200-unit label.
            this.mAvatarText.setWidth(this.mAvatarBack.getWidth() * (1 / this.mAvatarText.getFontScaleY()));
            this.mAvatarText.setWrap(true);

            this.mTextTable = new Table();
            this.mTextTable.setFillParent(true);
            // The table fills the card and pushes the label 79 pixels down from the top, below the
            // avatar; its cell is 80% of the card width, adjusted for font scale in the same way.
            this.mTextTable.left().top().center().padTop(79);
            this.mTextTable.add(this.mAvatarText).width(this.mAvatarBack.getWidth() * .8f * (1 / this.mAvatarText.getFontScaleY()));
            this.mAvatarBack.addActor(this.mTextTable);
        }

        this.mAvatar = new AnimatedImage(pNPCType.getBattleTextureRegion(true, this.mContext));
        this.mAvatar.play(10);
        this.mAvatarBack.addActor(this.mAvatar);
        // Touches pass through the avatar to the card, so tapping the image still opens the list.
        this.mAvatar.setTouchable(Touchable.disabled);
        // Centred horizontally by the scaled width and placed at 23% of the card's height; the int
        // casts keep it on whole pixels.
        this.mAvatar.setPosition((int) (this.mAvatarBack.getWidth() / 2 - this.mAvatar.getWidth() * this.mAvatar.getScaleX() * .5f), (int) (this.mAvatarBack.getHeight() * .23f));
    }

    public ArrayList<GroupListItem> getAvatarButtons() {
        ArrayList<GroupListItem> avatarItem = new ArrayList<GroupListItem>();

        // One item per available avatar, in save-manager order.
        for (final ENPC_Type iNPCType : this.mContext.mSaveManager.AVATAR_AVAILABLE) {
            this.mAvatarAdded.add(iNPCType);

            GroupList.GroupListStyle groupStyle = new GroupList.GroupListStyle();
            // Tile 0 is the unselected background and tile 1 the selected one.
            groupStyle.unselected = new TextureRegionDrawable(this.mContext.mAssetManager.mMainMenuAssets.mMainMenuMiscTiledTexture.get("MP NPC Back")[0]);
            groupStyle.selected = new TextureRegionDrawable(this.mContext.mAssetManager.mMainMenuAssets.mMainMenuMiscTiledTexture.get("MP NPC Back")[1]);

            GroupListItem NPCButton = new GroupListItem(groupStyle, this.mContext) {
                @Override
                public void onActivate() {
                    // Picking an avatar saves it, refreshes the other profile view, then closes
                    // the list; the overlay is cleared and touch restored only after the hide
                    // animation ends.
                    MPProfileMenuSprite.this.setAvatar(iNPCType, true);
                    MPProfileMenuSprite.this.mScene.mMultiplayerSprite.mProfile.updateMultiplayerData();
                    MPProfileMenuSprite.this.mAvatarSelection.hideList(new OnStatusUpdateListener() {
                        @Override
                        public void onFinish() {
                            MPProfileMenuSprite.this.mScene.setOverlayScreen(null, true);
                            MPProfileMenuSprite.this.mScene.enableTouch();
                        }
                    });
                }
            };
            // Element 1 of the avatar's world texture regions is used as the list portrait,
            // centred horizontally 3 pixels above the item's bottom.
            Image NPCImage = new Image(iNPCType.getWorldTextureRegion(this.mContext)[1]);
            NPCImage.setPosition(NPCButton.getWidth() * .5f - NPCImage.getWidth() * .5f, 3);
            NPCButton.addActor(NPCImage);
            avatarItem.add(NPCButton);

            ShiftLabel tempText = new ShiftLabel(WordUtil.IDNameCaps(iNPCType.toString()), this.mContext.whiteLabelStyle, this.mContext);
            tempText.setOrigin(0, 0);
            tempText.setAlignment(Align.center);
            tempText.setFontScale(this.mContext.scaleLabelInfo);
            tempText.setWidth(NPCButton.getWidth() * (1 / tempText.getFontScaleY()));
            tempText.setWrap(true);

            Table table = new Table();
            // The left padding of half the item width minus half the label width centres the name
            // on the item.
            table.left().top().padLeft((NPCButton.getWidth() / 2) - tempText.getWidth() / 2).padTop(0);
            table.add(tempText).width(NPCButton.getWidth() * (1 / tempText.getFontScaleY()));
            NPCButton.addActor(table);

            // The current avatar starts highlighted; MULTIPLAYER_AVATAR must be non-null here,
            // since equals is called on it.
            if (this.mContext.mSaveManager.MULTIPLAYER_AVATAR.equals(iNPCType)) {
                NPCButton.highlight();
            }
            NPCButton.toFront();
        }

        return avatarItem;
    }

    private void updateAvatarSelection() {
        // Purchases are refreshed first, so avatars bought since the last opening appear in the
        // list.
        ShopUtil.updatePurchasesMultiplayer(this.mContext);

        ArrayList<GroupListItem> avatarItem = this.getAvatarButtons();
        final int lColumn = 3;
        final int lSidePaddingX = 14;
        final int lSidePaddingY = 20;
        this.mAvatarSelection.create(lColumn, lSidePaddingX, lSidePaddingY, avatarItem, true);
        this.mAvatarSelection.setDimensions(2, 2, (int) this.mAvatarSelection.getListBox().getWidth(),
                this.mAvatarSelection.getBackgroundTexture().getRegionHeight() - 4);
    }

    private MenuTextButton attachBackButton() {

        // Placed 1% of the width from the left and 90% of the height up, for example at 4 and 216
        // on a 400 by 240 page.
        int backX = (int) (this.getWidth() * 0.01f);
        int backY = (int) (getHeight() * 0.9f);

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        TextureRegion[] buttonTexture = this.mContext.mAssetManager.mMainMenuAssets.mMainMenuMiscTiledTexture.get("Main Menu Item Holder");
        style.up = new TextureRegionDrawable(buttonTexture[0]);
        style.down = new TextureRegionDrawable(buttonTexture[1]);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, this.mContext);
        style.checked = GeneralMethods.getcheckedTexture(style, this.mContext);
        style.font = this.mContext.mAssetManager.mFont;
        style.fontColor = GameConstants.COLOR_BLACK_TEXT;

        String backText = this.mContext.mLanguageManager.getString("BackLabel");

        MenuTextButton BackButton = new MenuTextButton(backText, style, mContext) {
            @Override public void onActivate() {
                // Acts only when the release lands over the button, so dragging off it cancels the
                // press.
                if (isOverButton()) {
                    super.onActivate();
                    MPProfileMenuSprite.this.onBackButtonPressed();
                }
            }
        };
        BackButton.setPosition(backX, backY);
        BackButton.getLabel().setAlignment(Align.left);
        // Label padding uses the main menu's text offsets plus the facade's text shift; invalidate
        // then makes the button lay out again with it.
        BackButton.getLabelCell().pad(0, MainMenuScene.MENU_TEXT_X, MainMenuScene.MENU_TEXT_Y + this.mContext.mFacade.shiftText(), 0);
        BackButton.invalidate();
        this.addActor(BackButton);

        return BackButton;
    }

    public void onBackButtonPressed() {
        // Leaving waits for the save: the menu moves up only in the save's finish callback.
        this.mContext.mSaveManager.multiplayerSave(new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                mMenu.manualDirection(EDirections.UP);
            }
        });
    }

    public void updateMultiplayerData() {
        // Only re-reads saved state into the strip and card; passing false to setAvatar avoids a
        // save, since nothing changed.
        attachCreoHolderSprites();
        setAvatar(this.mContext.mSaveManager.MULTIPLAYER_AVATAR, false);
    }
}
