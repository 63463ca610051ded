/*
 * Shows the player's party of up to five Creo as selectable slots and offers actions on them that
 * depend on where the scene was opened from: switching in battle, using an item, field abilities
 * in the world, or reordering the party. One of the set...CreoScene methods picks the mode by
 * attaching a back button and the Creo sprites and storing a BattleSceneType. Touching or
 * confirming a slot routes to battleTouchOption, itemTouchOption or worldTouchOption, which build
 * option buttons and hand them to showOptions. Keyboard input goes through a MenuInputHandler
 * whose confirm and back actions depend on mCurrentFocus, which setFocus changes one frame later.
 * Several exit paths build a SceneSwitchLoadSequence whose callbacks restore the target scene and
 * call delete.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.UI.MenuInputHandler;
import dratalor.evocreo.actor.AnimatedImage;
import dratalor.evocreo.actor.GroupImage;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsMove;
import dratalor.evocreo.enums.Creo.ECreo_Abilities;
import dratalor.evocreo.enums.EEffects;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.handler.OnTouchListener;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.items.General.AscensioStoneItem;
import dratalor.evocreo.items.General.BiasItem;
import dratalor.evocreo.items.General.CreoDevolverItem;
import dratalor.evocreo.items.HealthItem;
import dratalor.evocreo.language.LanguagesManager;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.main.IFacade;
import dratalor.evocreo.main.manager.SceneManager;
import dratalor.evocreo.menu.Button.DirectionalNavigation;
import dratalor.evocreo.menu.Button.IMenuButton;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.menu.VariableOptionsMenu;
import dratalor.evocreo.sequences.Battle.AI.NPCAction;
import dratalor.evocreo.sequences.Battle.AI.UserAction;
import dratalor.evocreo.sequences.Battle.AI.WildCreoAction;
import dratalor.evocreo.sequences.Battle.Phase1;
import dratalor.evocreo.sequences.Battle.TimelineItems.GeneralItemSequence;
import dratalor.evocreo.sequences.Battle.TimelineItems.HealthItemSequence;
import dratalor.evocreo.sequences.Battle.TimelineItems.SwitchCreoItem;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.sequences.World.AbilityFlySequence;
import dratalor.evocreo.sequences.World.AbilityRideSequence;
import dratalor.evocreo.sequences.World.AbilityTunnelSequence;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;
import dratalor.evocreo.sprite.Creo.CreoSceneSprite;
import dratalor.evocreo.sprite.World.PlayerWorldSprite;
import dratalor.evocreo.text.BaseText;
import dratalor.evocreo.util.JSONObjectStringConverter;
import dratalor.evocreo.util.Strings.WordUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * mMenuGroup and mSceneMainStage are used throughout but not declared here, so they come from
 * MyScene; slot buttons and the back button live in mMenuGroup, option buttons in the separate
 * mOptionButtonGroup.
 */
public class CreoScene extends MyScene {
	protected static final String TAG = "CreoScene";

	private static final float BASE_TEXT_SCALE = 0.0f;
	private static final float TOUCH_ICON_X = 15;
	private static final String DEFAULT_TEXT = "CreoSceneDefault";
	private static final float TEXT_DURATION = 2.5f;
	/**
	 * Start position of the row of party indicators drawn by attachMiniLinks, which adds 9 per
	 * party index to x, so the indicator for index 2 sits at x 98 + 18 = 116, y 136.
	 */
	public static final float MINI_LINK_POS[] = {98,136};
	/**
	 * Alternative indicator row, used by attachMiniLinks only when pUpper is true.
	 */
	public static final float MINI_LINK_UPPER_POS[] = {192,146};
	/**
	 * Substring matched against health item IDs: an item whose ID contains it may only target a
	 * Creo at exactly 0 HP, and every other health item only a Creo with at least 1 HP.
	 */
	protected static final String PHOENIX = "PHOENIX";

	private final EvoCreoMain mContext;
	/**
	 * One sprite per party slot, with the array index equal to the party index. Slots after the
	 * first empty party entry stay null because attachCreo stops there; the layout, navigation and
	 * switchCreo all address sprites by this index.
	 */
	private final CreoSceneSprite[] mCreoSceneSprite = new CreoSceneSprite[5];

	/**
	 * Item chosen in item mode; the slot touch handlers read it when the player picks a target
	 * Creo.
	 */
	protected EItem_ID mItem;

	private GroupImage mBaseTextSprite;
	private OnTouchListener mOnTouchListener;
	/**
	 * Battle timeline passed in by the battle setters; in mid-phase mode it is unpaused once the
	 * switch finishes.
	 */
	private TimeLineHandler mPhase;

	/**
	 * mBattleSceneMidPhase decides how Send out works: true runs SwitchCreoItem at once inside
	 * mPhase, false queues a UserAction and starts a new Phase1. mIsBattle is set only in item
	 * mode and blocks the items that cannot be used in battle.
	 */
	private boolean mBattleSceneMidPhase, mIsBattle;
	private MenuButton mBackButton;
	private VariableOptionsMenu mOptionButtons;
    /**
     * Two-tap party reorder in world mode: the Switch option sets this flag and stores the first
     * sprite in mSwitchCreo, and the next slot touch completes or rejects the swap.
     */
    protected boolean mSwitchingCreo;
	protected CreoSceneSprite mSwitchCreo;
	private TextButton.TextButtonStyle mTextOptionStyle;
	/**
	 * Static, so every CreoScene shares these; create sets them from the text box size and all
	 * changeInfoText overloads read them, so create must run before any text is shown.
	 */
	private static float BASE_TEXT_X, BASE_TEXT_Y;
	/**
	 * Set while a health item is being applied and cleared by that item's callbacks; it blocks a
	 * second heal and blocks the back button meanwhile.
	 */
	private boolean mHealing;
    /**
     * Null until one of the set...CreoScene methods runs; onBackButtonPressed does nothing while
     * it is null.
     */
    private BattleSceneType mBattleSceneType;
	private MenuInputHandler mMenuInputHandler;

	public Creo mSelectedCreo;

	/**
	 * Event parameters sent on every inFocus. The map is static and the constructor writes the
	 * same key again, so it always holds one entry.
	 */
	private static final HashMap<String, String> map = new HashMap<String,String>();

	/**
	 * Only stores the context and assets; create must be called before any setter, because the
	 * setters and touch handlers need the option style, text box and options menu that create
	 * builds.
	 */
	public CreoScene(EvoCreoMain pMain) {
		super(EvoCreoMain.mMainCamera,pMain);
		map.put("Accessed", "CreoScene");
		mContext = pMain;
		addTextureManager(pMain.mAssetManager.mCreoSceneAssets);
	}

	@Override
	public MyScene create() {
		// Style for every option button. checked is given the same drawable as checkedOver, so a
		// button highlighted by keyboard focus looks the same as one under the pointer.
		mTextOptionStyle = new TextButton.TextButtonStyle(
				new TextureRegionDrawable(mContext.mAssetManager.mCreoSceneAssets.mTexture.get("Creo Scene option box")),
				null,
				null,
				mContext.mAssetManager.mFont);
		mTextOptionStyle.fontColor = GameConstants.COLOR_BLACK_TEXT;
		mTextOptionStyle.checkedOver = GeneralMethods.getcheckedOverTexture(mTextOptionStyle, mContext);
		mTextOptionStyle.checked = mTextOptionStyle.checkedOver;


		mBaseTextSprite = new GroupImage(mContext.mAssetManager.mCreoSceneAssets.mTexture.get("Creo Scene Text Box"), mContext);
        mBaseTextSprite.setStatic(true);
		// Text inset is 5% of the text box width, for example 10 for a box 200 wide; the box
		// itself is placed so its right edge sits at x 234.
		BASE_TEXT_X = mBaseTextSprite.getWidth() * 0.05f;
		BASE_TEXT_Y = 2;
		mBaseTextSprite.setPosition(234 - mBaseTextSprite.getWidth(), 0);

		// Kept apart from mMenuGroup so that moving through the option list never jumps onto a
		// Creo slot and the slots can be disabled while options are shown.
		mOptionButtonGroup = new MenuButtonGroup(mSceneMainStage, mContext);

		// Runs after mBaseTextSprite is set, because createGeneralCreoScene calls removeOptions,
		// which writes the default text into that box.
		createGeneralCreoScene();
		return super.create();
	}

	@Override
	public void delete() {
		// Unregister menu input handler
		if (mMenuInputHandler != null) {
			// Input is torn down first so that no key event reaches handlers that read the fields
			// cleared below.
			mMenuInputHandler.unregister();
			mMenuInputHandler = null;
		}
		super.delete();
		mTextOptionStyle = null;
		if (mBackButton != null) {
			mBackButton.remove();
		}
		if (mOptionButtons != null) {
			// removeOptions writes the default text into mBaseTextSprite, so it has to run before
			// that field is nulled a few lines down.
			removeOptions();
		}
		if (mOptionButtonGroup != null) {
			mOptionButtonGroup.dispose();
		}
		mLastSelectedCreoSprite = null;
		mOptionButtonGroup = null;
		mOptionButtons = null;
		mBaseTextSprite = null;
		mItem = null;
		mOnTouchListener = null;
		mPhase = null;
		mHealing = false;
		mBackButton = null;
		// The array is final and reused by the next setter, so its slots are cleared in place
		// rather than replaced.
		if (mCreoSceneSprite != null) {
			for (int i = 0; i < mCreoSceneSprite.length; i++) {
				mCreoSceneSprite[i] = null;
			}
		}
	}

	@Override
	public void inFocus() {
		// Sends the static map as an analytics event each time the scene gains focus.
		mContext.mFacade.trackEvent("Scene",map);
	}

	@Override
	public SceneManager.EScene_Type getSceneType() {
		return SceneManager.EScene_Type.MONSTER;
	}

	/**
	 * Enum that determines how we can progress forward
	 * 
	 */
	public enum BattleSceneType {
		/**
		 * BATTLE and BATTLE_FORCED take the Creo from the battle sprites and show Send out;
		 * BATTLE_FORCED also refuses to go back. ITEM and ITEM_MOVE both return to the item scene,
		 * but ITEM_MOVE uses the compatibility layout and its slot touches do nothing. WORLD
		 * offers abilities, prestige, reordering and info.
		 */
		BATTLE,
		WORLD,
		ITEM,
		BATTLE_FORCED,
		ITEM_MOVE
	}

	/**
	 * Depending on if we come from battle or world we will determine what to create when we back
	 */
	@Override
	public void onBackButtonPressed() {
		if (mBattleSceneType == null) {
			return;
		}
		// While a heal runs, leaving would delete the scene under the heal sequence that still
		// calls back into it.
		if (mHealing) {
			return;
		}
		
		// Disable menu input handler when going back
		if (mMenuInputHandler != null) {
			mMenuInputHandler.unregister();
			mMenuInputHandler.disable();
			mMenuInputHandler = null;
		}
		
		// Disable the button group
		mMenuGroup.setButtonsDisabled(true);
		// The slot buttons stay disabled for the rest of the scene's life on every path except
		// BATTLE_FORCED, where setupInputAndFocus enables them again.
		mMenuGroup.disable();
		
		super.onBackButtonPressed();
		
		// No longer switching creos
		mSwitchingCreo = false;

		MyScene switchedScene = null;
		final BattleScene battleScene = mContext.mSceneManager.mBattleScene;
		// Chooses the scene to return to; ITEM and ITEM_MOVE both go back to the item scene.
		switch (mBattleSceneType) {
			case ITEM_MOVE:
			case ITEM:
				switchedScene = mContext.mSceneManager.mItemScene;
				break;
			case BATTLE:
				switchedScene = mContext.mSceneManager.mBattleScene;
				break;
			case WORLD:
				switchedScene = mContext.mSceneManager.mWorldScene;
				break;
			case BATTLE_FORCED:
				// A forced switch, after the active Creo fainted, must end with a Creo sent out,
				// so back only repeats the prompt and restores input, and returns before any scene
				// switch is built.
				changeInfoText(mContext.mLanguageManager.getString("CreoSceneChooseCreo"));
				// Force creo change does not allow to back
				// Setup input handler instead
				setupInputAndFocus();
				return;
			default:
				break;
		}
		if (!mBattleSceneType.equals(BattleSceneType.BATTLE_FORCED)) {
			// The load sequence targets switchedScene; when it finishes, the target scene gets its
			// input and focus back and only then is this scene deleted.
			new SceneSwitchLoadSequence(switchedScene, mContext) {
				@Override
				public void onSequenceStarted() {
				}
				
				@Override
				public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
					if (pTimeLineHandler != null) {
						pTimeLineHandler.unpauseTimeline();
					}
				}

				@Override
				public void onSequenceFinished() {
					switch (mBattleSceneType) {
					case WORLD:
						WorldOptionsScene worldOptionsScene = mContext.mSceneManager.mWorldOptionScene;
						worldOptionsScene.setupInputAndFocus(worldOptionsScene.getCreoButton());
						break;
					case BATTLE:
						battleScene.showBattleBaseMenu(battleScene.getCreoButton());
						break;
					case ITEM_MOVE:
					case ITEM:
						mContext.mSceneManager.mItemScene.enableInput();
						mContext.mSceneManager.mItemScene.setFocusToItemList();
						break;
					default:
						break;
					}
					// Qualified as CreoScene.this because inside the anonymous sequence a bare
					// delete would resolve against the sequence itself.
					CreoScene.this.delete();
				}
			};
		}

		if (mOnTouchListener != null) {
			// Tells the caller's listener that the scene was left through back, with 0 as the
			// argument.
			mOnTouchListener.onTouchReleased(0);
		}

	}

	private MenuButtonGroup mOptionButtonGroup;
	
	private void createGeneralCreoScene() {
		GroupImage background = new GroupImage(mContext.mAssetManager.mCreoSceneAssets.mTexture.get("creo_storage_background"), mContext);
        background.setStatic(true);
		mSceneMainStage.addActor(background);
		
		// Passing no Creo leaves every indicator on frame 0, so none is highlighted.
		attachMiniLinks(background, null, this, false);

		// Clears any options left over before a fresh options menu replaces mOptionButtons.
		removeOptions();
		mOptionButtons = new VariableOptionsMenu(mSceneMainStage, false, mContext);
	}

	public CreoScene setForceCreoScene(final TimeLineHandler pPhase, OnTouchListener pOnTouchListener) {
		mBackButton = attachBackButton(this, BattleSceneType.BATTLE_FORCED);
		// Five entries, matching mCreoSceneSprite; battle sprites are copied by index and empty
		// slots stay null, so attachCreo stops at the first gap.
		Creo[] creoList = { null, null, null, null, null };
		CreoBattleSprite[] playerBattleSprites = mContext.mSceneManager.mBattleScene.mPlayerBattleSprites;

		for (int i = 0; i < playerBattleSprites.length; i++) {
			if (playerBattleSprites[i] != null) {
				creoList[i] = playerBattleSprites[i].getCreo();
			}
		}
		attachCreo(this, creoList, BattleSceneType.BATTLE_FORCED);
		mOnTouchListener = pOnTouchListener;
		if (pPhase == null) {
			// A forced switch happens mid turn and has to unpause this timeline, so a null phase
			// is rejected; it is thrown after the sprites and back button are already attached.
			throw new NullPointerException();
		} else {
			mPhase = pPhase;
		}
		// Forced switches always run in mid-phase mode, so Send out switches the Creo immediately
		// inside pPhase.
		mBattleSceneMidPhase = true;
		mBattleSceneType = BattleSceneType.BATTLE_FORCED;

		// Setup input handlers
		setupInputAndFocus();
		
		return this;
	}

	public CreoScene setForceCreoScene(final TimeLineHandler pPhase) {
		return setForceCreoScene(pPhase, null);
	}

	public CreoScene setItemCreoScene(final EItem_ID pItem, final boolean pIsBattle, OnTouchListener pOnTouchListener) {
		mItem = pItem;
		mBackButton = attachBackButton(this, BattleSceneType.ITEM);
		// Item mode takes the Creo from the world party, not the battle sprites, and unlike the
		// battle setters does not call setupInputAndFocus itself.
		attachCreo(this, mContext.mSceneManager.mWorldScene.getPlayerParty(), BattleSceneType.ITEM);
		mOnTouchListener = pOnTouchListener;
		mIsBattle = pIsBattle;

		mBattleSceneType = BattleSceneType.ITEM;
		return this;
	}

	public CreoScene setItemCreoScene(final EItem_ID pItem, final boolean pIsBattle) {
		return setItemCreoScene(pItem, pIsBattle, null);
	}

	public CreoScene setMoveItemCreoScene(EItem_ID pItem, OnTouchListener pOnTouchListener) {
		mBackButton = attachBackButton(this, BattleSceneType.ITEM_MOVE);
		// Uses its own layout and touch handlers that ignore taps; pItem only reaches
		// attachCreoCompatibility and mItem is left unchanged.
		attachCreoCompatibility(pItem, this, BattleSceneType.ITEM_MOVE);
		mOnTouchListener = pOnTouchListener;
		mBattleSceneType = BattleSceneType.ITEM_MOVE;
		return this;
	}

	public CreoScene setMoveItemCreoScene(EItem_ID pItem) {
		return setMoveItemCreoScene(pItem, null);
	}

	/**
	 * Same slot building as the forced setter; pMidPhase and pPhase choose between switching
	 * immediately and queueing the switch as the player's action for a new turn.
	 */
	public CreoScene setBattleCreoScene(final TimeLineHandler pPhase, final boolean pMidPhase, OnTouchListener pOnTouchListener) {
		mBackButton = attachBackButton(this, BattleSceneType.BATTLE);
		Creo[] creoList = { null, null, null, null, null };
		CreoBattleSprite[] playerBattleSprites = mContext.mSceneManager.mBattleScene.mPlayerBattleSprites;
		for (int i = 0; i < playerBattleSprites.length; i++) {
			if (playerBattleSprites[i] != null) {
				creoList[i] = playerBattleSprites[i].getCreo();
			}
		}
		attachCreo(this, creoList, BattleSceneType.BATTLE);
		mOnTouchListener = pOnTouchListener;
		mPhase = pPhase;
		mBattleSceneMidPhase = pMidPhase;
		mBattleSceneType = BattleSceneType.BATTLE;

		// Setup input handlers
		setupInputAndFocus();

		return this;
	}

	public CreoScene setBattleCreoScene(OnTouchListener pOnTouchListener) {
		// With no phase and no mid phase, Send out builds a UserAction and starts a new Phase1,
		// except in multiplayer where the action is sent instead.
		return setBattleCreoScene(null, false, pOnTouchListener);
	}

	public CreoScene setWorldCreoScene(OnTouchListener pOnTouchListener) {
		mBackButton = attachBackButton(this, BattleSceneType.WORLD);
		// World mode reads the party from the world scene; it leaves mPhase and the mid-phase flag
		// untouched.
		attachCreo(this, mContext.mSceneManager.mWorldScene.getPlayerParty(), BattleSceneType.WORLD);
		mOnTouchListener = pOnTouchListener;
		mBattleSceneType = BattleSceneType.WORLD;
		return this;
	}

	public CreoScene setWorldCreoScene() {
		return setWorldCreoScene(null);
	}

	public void updateNames() {
		// Asks each attached sprite to refresh its name text; empty slots are skipped.
		for (CreoSceneSprite iSprite : mCreoSceneSprite) {
			if (iSprite != null) {
				iSprite.updateName();
			}
		}
	}

	/**
	 * Sprite touched or confirmed last; setFocus returns the grid selection to its button so the
	 * cursor comes back where the player left it.
	 */
	private CreoSceneSprite mLastSelectedCreoSprite;
	private BaseText mInfoText;

	/**
	 * Builds one sprite per Creo, gives it a touch handler that dispatches on pBattleSceneType,
	 * registers its button in mMenuGroup for navigation and adds it to the stage; stops at the
	 * first null entry, so a Creo after a gap is not shown.
	 */
	private void attachCreo(final MyScene pScene, final Creo[] pCreoList, final BattleSceneType pBattleSceneType) {
		final int arrayLength = mCreoSceneSprite.length;
        for (byte i = 0; i < arrayLength; i++) {
            final Creo lCreo = pCreoList[i];
            if (lCreo == null) {
                break;
            }
            final HashMap<String, TextureRegion[]> regionMap = mContext.mAssetManager.mCreoSceneAssets.mTiledTexture;
            final CreoSceneSprite creoSprite = new CreoSceneSprite(
                    regionMap.get("creo_storage_holder"),
                    lCreo,
                    pScene,
                    mContext,
                    null);
            // Copied to a final local so the touch handler can capture the slot index;
            // battleTouchOption broadcasts it in multiplayer.
            final byte pos = i;
			
			OnTouchListener touchHandler = new OnTouchListener() {
				@Override
				public void onTouchReleased() {
					// Recorded before dispatch so that setFocus can return to this slot once the
					// options close.
					mSelectedCreo = creoSprite.getCreo();
					mLastSelectedCreoSprite = creoSprite;
					
					switch (pBattleSceneType) {
					case BATTLE:
					case BATTLE_FORCED:
						battleTouchOption(creoSprite, pos);
						break;
					case ITEM:
						itemTouchOption(mItem, creoSprite);
						break;
					case WORLD:
						worldTouchOption(creoSprite);
						break;
					default:
						break;
					}
					// Link menu buttons after touching a Creo
					linkOptionButtons();
				}
			};
			
			creoSprite.setTouchHandler(touchHandler);
            mCreoSceneSprite[i] = creoSprite;
			mMenuGroup.add(mCreoSceneSprite[i].getButton());
            pScene.mSceneMainStage.addActor(mCreoSceneSprite[i]);
            mCreoSceneSprite[i].updateProjection();
        }
        // Every slot is sized like slot 0. For a sprite 60 wide and 40 tall: row0 = 128 - 20 =
        // 108, column2 = 120 - 30 = 90, column3 = 228 - 60 = 168. Slot 0 goes in the centre at y
        // 64, slots 1 and 2 on the left at the top and bottom rows, slots 3 and 4 on the right.
        final int lRow0 = (int) (128 - mCreoSceneSprite[0].getHeight() / 2);
		final int lRow1 = 64;
		final int lRow2 = 29;
		final int lColumn1 = 12;
		final int lColumn2 = (int) (120 - mCreoSceneSprite[0].getWidth() / 2);
		final int lColumn3 = (int) (228 - mCreoSceneSprite[0].getWidth());

        if (mCreoSceneSprite[0] != null) {
            mCreoSceneSprite[0].setPosition(lColumn2, lRow1);
        }
        if (mCreoSceneSprite[1] != null) {
            mCreoSceneSprite[1].setPosition(lColumn1, lRow0);
        }
        if (mCreoSceneSprite[2] != null) {
            mCreoSceneSprite[2].setPosition(lColumn1, lRow2);
        }
        if (mCreoSceneSprite[3] != null) {
            mCreoSceneSprite[3].setPosition(lColumn3, lRow0);
        }
        if (mCreoSceneSprite[4] != null) {
            mCreoSceneSprite[4].setPosition(lColumn3, lRow2);
        }
        // Link the buttons for navigation
        linkButtons();
    }

    /**
     * Links up buttons for navigation
     */
	private void linkButtons() {
		// Safely get buttons and their navigation using instanceof
		MenuButton slot0Button = (mCreoSceneSprite[0] != null && mCreoSceneSprite[0].getButton() instanceof MenuButton) ? (MenuButton) mCreoSceneSprite[0].getButton() : null;
		DirectionalNavigation slot0Nav = (slot0Button != null) ? slot0Button.getNavigation() : null;
		MenuButton slot1Button = (mCreoSceneSprite[1] != null && mCreoSceneSprite[1].getButton() instanceof MenuButton) ? (MenuButton) mCreoSceneSprite[1].getButton() : null;
		DirectionalNavigation slot1Nav = (slot1Button != null) ? slot1Button.getNavigation() : null;
		MenuButton slot2Button = (mCreoSceneSprite[2] != null && mCreoSceneSprite[2].getButton() instanceof MenuButton) ? (MenuButton) mCreoSceneSprite[2].getButton() : null;
		DirectionalNavigation slot2Nav = (slot2Button != null) ? slot2Button.getNavigation() : null;
		MenuButton slot3Button = (mCreoSceneSprite[3] != null && mCreoSceneSprite[3].getButton() instanceof MenuButton) ? (MenuButton) mCreoSceneSprite[3].getButton() : null;
		DirectionalNavigation slot3Nav = (slot3Button != null) ? slot3Button.getNavigation() : null;
		MenuButton slot4Button = (mCreoSceneSprite[4] != null && mCreoSceneSprite[4].getButton() instanceof MenuButton) ? (MenuButton) mCreoSceneSprite[4].getButton() : null;
		DirectionalNavigation slot4Nav = (slot4Button != null) ? slot4Button.getNavigation() : null;
		DirectionalNavigation backNav = (mBackButton != null) ? mBackButton.getNavigation() : null;
		
		// Actual linking (only runs if nav components aren't null).
		// Tries to mimic grid layout as best as possible
		if (slot0Button != null && slot0Nav != null) {
			slot0Nav.setUpButton(slot1Button);
			slot0Nav.setDownButton(slot2Button);
			slot0Nav.setLeftButton(slot1Button);
			slot0Nav.setRightButton(slot3Button);
		}
		if (slot1Button != null && slot1Nav != null) {
			slot1Nav.setRightButton(slot0Button);
			slot1Nav.setDownButton(slot2Button);
			// Left from either left-column slot goes to the back button at the bottom left.
			slot1Nav.setLeftButton(mBackButton);
		}
		if (slot2Button != null && slot2Nav != null) {
			slot2Nav.setRightButton(slot0Button);
			slot2Nav.setUpButton(slot1Button);
			slot2Nav.setLeftButton(mBackButton);
		}
		if (slot3Button != null && slot3Nav != null) {
			slot3Nav.setLeftButton(slot0Button);
			slot3Nav.setDownButton(slot4Button);
		}
		if (slot4Button != null && slot4Nav != null) {
			slot4Nav.setLeftButton(slot0Button);
			slot4Nav.setUpButton(slot3Button);
		}
		// Up from the back button prefers the nearer bottom-left slot 2 and falls back to slot 1
		// when only two Creo are shown.
		if (mBackButton != null && backNav != null) {
			if (slot2Button != null) {
				backNav.setUpButton(slot2Button);
			} else if (slot1Button != null) {
				backNav.setUpButton(slot1Button);
			}
			
			if (slot1Button != null) {
				backNav.setRightButton(slot1Button);
			}
		}
	}

	/**
	 * Links only the visible option buttons into a vertical ring, so hidden buttons are skipped by
	 * up and down.
	 */
	private void linkOptionButtons() {
		// Gather all visible menu buttons
		com.badlogic.gdx.utils.Array<IMenuButton> btns = mOptionButtonGroup.getButtons();
		ArrayList<IMenuButton> visibleBtns = new ArrayList<>();
		for (int j = 0; j < btns.size; j++) {
			IMenuButton btn = btns.get(j);
			if (btn.isVisible()) {
				visibleBtns.add(btn);
			}
		}
		
		// Prevent crashes when there are no buttons to display
		if (visibleBtns.isEmpty()) {
			return;
		}
		
		for (int j = 0; j < visibleBtns.size(); j++) {
			IMenuButton btn = visibleBtns.get(j);
			DirectionalNavigation nav;
			nav = btn.getNavigation();
			if (nav != null) {
				// Wrap menu buttons vertically
				nav.setUpButton(visibleBtns.get((j - 1 + visibleBtns.size()) % visibleBtns.size()));
				nav.setDownButton(visibleBtns.get((j + 1) % visibleBtns.size()));
			}
		}
	}
	/**
	 * Same grid as attachCreo, run again after switchCreo has reordered the sprites so that each
	 * sprite moves to the position of its new index.
	 */
	private void updatePosition(final MyScene pScene, final BattleSceneType pBattleSceneType) {
		final int lRow0 = (int) (128 - mCreoSceneSprite[0].getHeight() / 2);
		final int lRow1 = 64;
		final int lRow2 = 29;
		final int lColumn1 = 12;
		final int lColumn2 = (int) (120 - mCreoSceneSprite[0].getWidth() / 2);
		final int lColumn3 = (int) (228 - mCreoSceneSprite[0].getWidth());

		if (mCreoSceneSprite[0] != null) {
			mCreoSceneSprite[0].setPosition(lColumn2, lRow1);
		}
		if (mCreoSceneSprite[1] != null) {
			mCreoSceneSprite[1].setPosition(lColumn1, lRow0);
		}
		if (mCreoSceneSprite[2] != null) {
			mCreoSceneSprite[2].setPosition(lColumn1, lRow2);
		}
		if (mCreoSceneSprite[3] != null) {
			mCreoSceneSprite[3].setPosition(lColumn3, lRow0);
		}
		if (mCreoSceneSprite[4] != null) {
			mCreoSceneSprite[4].setPosition(lColumn3, lRow2);
		}
	}

	/**
	 * Builds the slots for move items from the world party with touch handlers that ignore taps,
	 * then places them in a five-point layout that takes each sprite's scale into account.
	 */
	private void attachCreoCompatibility(final EItem_ID pItem, final MyScene pScene, final BattleSceneType pBattleSceneType) {
		for (int i = 0; i < mCreoSceneSprite.length; i++) {
			final Creo lCreo = mContext.mSceneManager.mWorldScene.getPlayerParty()[i];
			final OnTouchListener lTouchHandler = new OnTouchListener() {
				@Override
				public void onTouchReleased() {
					switch (pBattleSceneType) {
					case BATTLE:
					case WORLD:
					default:
						break;
					}
				}
			};
			// The handler is built before this check, but the loop still stops at the first empty
			// party slot, as in attachCreo.
			if (lCreo == null)
				break;
			mCreoSceneSprite[i] = new CreoSceneSprite(mContext.mAssetManager.mCreoSceneAssets.mTiledTexture.get("creo_storage_holder"), lCreo, pScene, mContext, lTouchHandler);
			mMenuGroup.add(mCreoSceneSprite[i].getButton());
			pScene.mSceneMainStage.addActor(mCreoSceneSprite[i]);
			mCreoSceneSprite[i].updateProjection();
		}
		// Half the scaled size is taken from each target point, so the point is the sprite's
		// centre. For a 60 by 40 sprite at scale 0.8: row0 = (int) 88.8 = 88, row1 = 32, column1 =
		// 18, column3 = (int) 178.8 = 178; the int cast truncates.
		final int lRow0 = (int) (104.799995f - mCreoSceneSprite[0].getHeight() * mCreoSceneSprite[0].getScaleY() / 2);
		final int lRow1 = (int) (48 - mCreoSceneSprite[0].getHeight() * mCreoSceneSprite[0].getScaleY() / 2);
		final int lRow2 = (int) (28.800001f - mCreoSceneSprite[0].getHeight() * mCreoSceneSprite[0].getScaleY() / 2);
		final int lColumn1 = (int) (42 - mCreoSceneSprite[0].getWidth() * mCreoSceneSprite[0].getScaleX() / 2);
		final int lColumn2 = (int) (120 - mCreoSceneSprite[0].getWidth() * mCreoSceneSprite[0].getScaleX() / 2);
		final int lColumn3 = (int) (202.8f - mCreoSceneSprite[0].getWidth() * mCreoSceneSprite[0].getScaleX() / 2);
		final int lColumn4 = (int) (54 - mCreoSceneSprite[0].getWidth() * mCreoSceneSprite[0].getScaleX() / 2);
		final int lColumn5 = (int) (188.40001f - mCreoSceneSprite[0].getWidth() * mCreoSceneSprite[0].getScaleX() / 2);

		// Slot 1 goes at the top centre, slots 0 and 2 in the middle row at left and right, slots
		// 3 and 4 in the bottom row nearer the centre.
		if (mCreoSceneSprite[0] != null)
			mCreoSceneSprite[0].setPosition(lColumn1, lRow1);
		if (mCreoSceneSprite[1] != null)
			mCreoSceneSprite[1].setPosition(lColumn2, lRow0);
		if (mCreoSceneSprite[2] != null)
			mCreoSceneSprite[2].setPosition(lColumn3, lRow1);
		if (mCreoSceneSprite[3] != null)
			mCreoSceneSprite[3].setPosition(lColumn4, lRow2);
		if (mCreoSceneSprite[4] != null)
			mCreoSceneSprite[4].setPosition(lColumn5, lRow2);
	}

    /**
     * Battle Creo Touch
     * 
     */
    private void battleTouchOption(
            final CreoSceneSprite pSelectedCreoSprite,
            final byte pPosition) {
		// Offers Send out, Info and Cancel for the touched slot; Send out only appears when the
		// touched Creo has HP above 0.
		final LanguagesManager languageManager = mContext.mLanguageManager;

		final String infoText = languageManager.getString("CreoSceneDoWhat")
                + pSelectedCreoSprite.getCreo().getName()
				+ "?";

		final BattleScene battleScene = mContext.mSceneManager.mBattleScene;
        // Logging only; any exception is caught here so it cannot stop the menu from being built.
        try {
            mContext.mFacade.logMessage(TAG, " Player Creo Sprite: "
                    + battleScene.getPlayerCreoSprite()
                    + " length: " + battleScene.mPlayerBattleSprites.length);
            for (int j = 0; j < battleScene.mPlayerBattleSprites.length; j++) {
                mContext.mFacade.logMessage(TAG, j + " Player Creo : " + battleScene.mPlayerBattleSprites[j]);
            }
        } catch (Exception pE) {
            pE.printStackTrace(System.err);
        }

		// The Creo currently on the field, captured when the menu is built and compared with the
		// touched one when Send out is chosen.
		final Creo creo = battleScene.getPlayerCreoSprite().getCreo();

		final String sendOutText = languageManager.getString("CreoSceneSendOutLabel");

		final MenuTextButton sendOutButton = new MenuTextButton(sendOutText, mTextOptionStyle, mContext) {

			@Override
			public void onActivate() {
				super.onActivate();
				removeOptions();
				// Checks run in order: touched Creo already out, active Creo trapped by TRAP or
				// FULL_TRAP, then the touched Creo unable to be summoned on this location type.
				// Trap effects only count while the active Creo has HP above 0, so a forced switch
				// after a faint is not blocked by them.
				if (creo.equals(pSelectedCreoSprite.getCreo())) {
					changeInfoText(pSelectedCreoSprite.getCreo().getName()
							+ languageManager.getString("CreoSceneAlreadyOut"));
				} else if (creo.mCurrentHP > 0 && creo.mEffects.containsKey(EEffects.TRAP)) {
					changeInfoText(creo.getName()
							+ languageManager.getString("CreoSceneTrapped"));
				} else if (creo.mCurrentHP > 0 && creo.mEffects.containsKey(EEffects.FULL_TRAP)) {
					changeInfoText(creo.getName()
							+ languageManager.getString("CreoSceneTrapped"));
				} else if (!pSelectedCreoSprite.getCreo().canSummon(battleScene.mLocationType)) {
					changeInfoText(pSelectedCreoSprite.getCreo().getName()
							+ languageManager.getString("CreoSceneTerrainError"));
                } else {
                	// Disable the menu input handler when sending a Creo out
                	if (mMenuInputHandler != null) {
                		mMenuInputHandler.disable();
                		mMenuInputHandler.unregister();
                		mMenuInputHandler = null;
                	}
                	
					// Summon type depends on whether the active Creo has fainted
					final int lSummonType = creo.mCurrentHP <= 0 ? 2 : 1;

					if (mBattleSceneMidPhase) {
						// Mid-phase path: the switch runs at once inside the paused turn, and its
						// onFinish unpauses that turn's timeline and deletes this scene.
						new SceneSwitchLoadSequence(battleScene,
								mContext) {
                            // Captured when the sequence is built, so the callback keeps the
                            // timeline even though delete later sets mPhase to null.
                            final TimeLineHandler phaseRef = mPhase;

							@Override
							public void onSequenceStarted() {
							}
							
							@Override
							public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
								new SwitchCreoItem(
										lSummonType,
										creo,
										pSelectedCreoSprite.getCreo(),
										true,
										true,
										mContext,
										new OnStatusUpdateListener() {
											@Override
											public void onFinish() {
											if (phaseRef != null)
												phaseRef.unpauseTimeline();

												CreoScene.this.delete();
											}

											@Override
											public void onAltProcedure() {
												try {
													if (battleScene.isNPCBattle()) {
														// Called for the alternate route of the switch; the
														// party bar is only detached in battles against an
														// NPC, and any exception is logged so the switch
														// still completes.
														battleScene.getOpponentPartyCreoHolderSprite().detachPartyBar();
													}
												} catch (Exception pE) {
													pE.printStackTrace(System.err);
												}
											}
										}).procedure();

								if (battleScene.isMultiplayer() ) {
									// In multiplayer the other side learns the switch as a
									// one-byte payload holding the slot index.
									byte[] data = {pPosition};
									mContext.mFacade.broadcastMsg(IFacade.KEY_MP_CREO_SWITCH,data);
								}

								// This unpauses the load sequence's own timeline, not mPhase.
								if (pTimeLineHandler != null) 
									pTimeLineHandler.unpauseTimeline();
							}
							
							@Override
							public void onSequenceFinished() {
							}
						};
					} else {
						// New-turn path: the switch becomes the player's action for a fresh Phase1
						// rather than happening at once.
						final BattleScene scene = battleScene;
						new SceneSwitchLoadSequence(scene, mContext) {
							@Override
							public void onSequenceStarted() {
								// Built in onSequenceStarted so mPlayerAction exists before the
								// background step reads it.
								scene.mPlayerAction = new UserAction(
										pSelectedCreoSprite.getCreo())
										.setCreoSwitch(lSummonType,
												scene.getPlayerCreoSprite()
														.getCreo());
							}
							
							@Override
							public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
								// Outside multiplayer a Phase1 starts at once against an NPC or a
								// wild-Creo action; in multiplayer the action is sent when the
								// sequence finishes and the scene waits for the other side.
								if (!scene.isMultiplayer()) {
									new Phase1(scene.mPlayerAction,
											scene.isNPCBattle() ? new NPCAction(
													scene.getOpponentCreoSprite().getCreo(),
													mContext) : new WildCreoAction(
													scene.getOpponentCreoSprite().getCreo(),
													mContext), true, mContext);
								}

								if (pTimeLineHandler != null) {
									pTimeLineHandler.unpauseTimeline();
								}
							}
							
							@Override
							public void onSequenceFinished() {
								if (scene.isMultiplayer()) {
									mContext.mFacade.setPlayerAction(JSONObjectStringConverter.objectToString(scene.mPlayerAction));
									scene.waitForResponse();
								}
								CreoScene.this.delete();
							}
						};
					}
				}
			}
		};
        sendOutButton.setScale(0.9f);
		final String creoInfoText = languageManager.getString("CreoSceneInfoLabel");
		// Info leaves this scene for CreoInfoScene; input and the slot buttons are switched off
		// first so nothing here reacts during the load.
		final MenuTextButton creoInfoButton = new MenuTextButton(creoInfoText, mTextOptionStyle, mContext) {
			@Override
			public void onActivate() {
				// Disable input when leaving
				if (mMenuInputHandler != null) {
					mMenuInputHandler.disable();
					mMenuInputHandler.unregister();
					mMenuInputHandler = null;
				}
				mMenuGroup.setButtonsDisabled(true);
				
				removeOptions();
				final CreoInfoScene creoInfoScene = mContext.mSceneManager.mCreoInfoScene;
				// Info for a battle is built from the battle sprites list, not from the world
				// party.
				creoInfoScene.setCreoAlt(Arrays.asList(battleScene.mPlayerBattleSprites), pSelectedCreoSprite.getCreo());
				new SceneSwitchLoadSequence(creoInfoScene, mContext, false, false, false, true) {
					@Override
					public void onSequenceStarted() {

					}
					
					@Override
					public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
						// Set before create so the info scene is created with that flag already
						// on.
						creoInfoScene.setUnloadSelectCreo(true);
						creoInfoScene.create();
						if (pTimeLineHandler != null) {
							pTimeLineHandler.unpauseTimeline();
						}
					}
					
					@Override
					public void onSequenceFinished() {
						mContext.mSceneManager.mCreoInfoScene.setupInputAndFocus();
					}
				};
			}
		};
        final String cancelText = languageManager.getString("CancelLabel");
        final MenuTextButton cancelButton = new MenuTextButton(cancelText, mTextOptionStyle, mContext) {
            @Override
            public void onActivate() {
                removeOptions();
            }
        };
        // A fainted Creo cannot be sent out, so it only gets Info and Cancel.
        if (pSelectedCreoSprite.getCreo().mCurrentHP > 0) {
            showOptions(infoText,
                    sendOutButton,
                    creoInfoButton,
                    cancelButton);
        } else {
            showOptions(infoText,
                    creoInfoButton,
                    cancelButton);
        }

	}
	/**
     * Item Creo Touch
     * 
     */
    private void itemTouchOption(
            final EItem_ID pItem,
            final CreoSceneSprite pSelectedCreoSprite) {
		// Offers Use and Cancel for mItem on the touched Creo; Use dispatches first on the item
		// type and then on the item ID.
		final LanguagesManager languageManager = mContext.mLanguageManager;
		final String infoText = languageManager.getString("Use")
                + WordUtil.IDNameCaps(pItem.toString())
                + languageManager.getString("on")
                + pSelectedCreoSprite.getCreo().getName()
				+ "?";

        final String useItemText = languageManager.getString("UseLabel");
		final MenuTextButton useItemButton = new MenuTextButton(useItemText, mTextOptionStyle, mContext) {

			@Override
			public void onActivate() {
				super.onActivate();
				// The question text stays until a result message replaces it.
				removeOptions(false);
				final BattleScene scene = mContext.mSceneManager.mBattleScene;
				switch (pItem.mItemType) {
				case GENERAL:
					switch (pItem) {
					case ASCENSIO_STONE:
						// Ascensio stones are refused in battle and on a Creo already at
						// Creo.MAX_LEVEL; each refusal message closes the options when touched.
						if (mIsBattle) {
							changeInfoText(languageManager
											.getString("Cannot_use")
									+ WordUtil.IDName(pItem.toString())
									+ languageManager.getString("during_battle"),
									new OnTouchListener() {
										@Override
										public void onTouchReleased() {
											removeOptions();
										}
									});
						} else {
							if (pSelectedCreoSprite.getCreo().mCurrentLevel == Creo.MAX_LEVEL) {
								changeInfoText(languageManager
										.getString("Cannot_use_ascensio"),
										new OnTouchListener() {
											@Override
											public void onTouchReleased() {
												removeOptions();
											}
										});
							} else {
								// Disable input
								mMenuInputHandler.disable();
								
								new GeneralItemSequence(new AscensioStoneItem(
										pItem,
										pSelectedCreoSprite.getCreo(),
										mContext), mContext, CreoScene.this, false, null).procedure();
							}
						}
						break;
					case FIRE_GEMMA:
					case EARTH_GEMMA:
					case ELECTRIC_GEMMA:
					case WATER_GEMMA:
					case DARK_GEMMA:
					case NATURE_GEMMA:
					case AIR_GEMMA:
					case LIGHT_GEMMA:
						// All eight gemma IDs share one path: refused in battle, otherwise applied
						// through a BiasItem.
						if (mIsBattle) {
							changeInfoText(languageManager
											.getString("Cannot_use")
									+ WordUtil.IDName(pItem.toString())
									+ languageManager.getString("during_battle"),
									new OnTouchListener() {
										@Override
										public void onTouchReleased() {
											removeOptions();
										}
									});
						} else {
							// Disable input
							mMenuInputHandler.disable();
							
							new GeneralItemSequence(new BiasItem(pItem,
									pSelectedCreoSprite.getCreo(), mContext),
									mContext, CreoScene.this, false, null).procedure();
						}
						break;
					default:
						break;
					}
					break;
				case KEY:
					switch (pItem) {
					case CREO_DEVOLVER:
						if (mIsBattle) {
							changeInfoText(languageManager
											.getString("Cannot_use")
									+ WordUtil.IDName(pItem.toString())
									+ languageManager.getString("during_battle"),
									new OnTouchListener() {
										@Override
										public void onTouchReleased() {
											removeOptions();
										}
									});
						} else {
							// The devolver uses the GeneralItemSequence constructor with an extra
							// false argument and does not disable input first.
							new GeneralItemSequence(
									new CreoDevolverItem(pItem, pSelectedCreoSprite
											.getCreo(), mContext), mContext,CreoScene.this,
									false, false, null).procedure();
						}
						break;
					default:
						break;
					}
					break;
				case HEALTH:
					// Use is allowed when the Creo has HP of at least 1 and the item is not a
					// phoenix item, or HP of exactly 0 and it is one. A fainted Creo with a plain
					// healing item gets the revive error with its name; a healthy Creo with a
					// phoenix item gets the phoenix error.
					if (!(pSelectedCreoSprite.getCreo().mCurrentHP >= 1 && !pItem
							.toString().contains(PHOENIX)
							|| pSelectedCreoSprite.getCreo().mCurrentHP == 0 && pItem
									.toString().contains(PHOENIX))) {
						String phoenixFailText = "";
						if (pSelectedCreoSprite.getCreo().mCurrentHP == 0) {
							phoenixFailText = languageManager
									.getString("CreoReviveError")
									+ pSelectedCreoSprite.getCreo().getName()
                                    + "!";
						} else {
							phoenixFailText = languageManager
									.getString("CreoPhoenixError");
						}
						// Fail to heal a Creo due to item
						changeInfoText(phoenixFailText,
                                new OnTouchListener() {
                                    @Override
                                    public void onTouchReleased() {
                                        removeOptions();
                                    }
                                });
                    } else {
						// Prevent glitch behavior in which player
						// can quickly choose an item
						// to heal and heal more than once during
						// battle
                        if (mHealing) {
                            return;
                        } else {
                            mHealing = true;
                        }
                        // In battle the heal becomes the player's action for a new Phase1 against
                        // an NPC or wild-Creo action; the listener that ends the heal is attached
                        // to that UserAction.
                        if (mIsBattle) {
							UserAction ua = new UserAction(scene
									.getPlayerCreoSprite().getCreo())
									.setHealthItem(
											pSelectedCreoSprite,
											pItem,
											CreoScene.this);
							new Phase1(
									ua,
									mContext.mSceneManager.mBattleScene.isNPCBattle() ? new NPCAction(
											scene.getOpponentCreoSprite().getCreo(),
											mContext)
											: new WildCreoAction(scene
													.getOpponentCreoSprite().getCreo(),
													mContext), true, mContext);
							ua.setOnStatusUpdateListener(new OnStatusUpdateListener() {
								@Override
								public void onFinish() {
									mHealing = false;
									if (mMenuInputHandler != null) {
										mMenuInputHandler.enable();
									}
								}

								@Override
								public void onAltProcedure() {
									mHealing = false;
									if (mMenuInputHandler != null) {
										mMenuInputHandler.enable();
									}
								}
							});
                        } else {
							// Outside battle the heal runs straight away through
							// HealthItemSequence with the same end-of-heal callbacks.
							new HealthItemSequence(
									pSelectedCreoSprite,
									new HealthItem(pItem, mContext),
									mContext,
									CreoScene.this,
									false,
									new OnStatusUpdateListener() {

										@Override
										public void onFinish() {
											mHealing = false;
											if (mMenuInputHandler != null) {
												mMenuInputHandler.enable();
											}
										}

										@Override
										public void onAltProcedure() {
											mHealing = false;
											if (mMenuInputHandler != null) {
												mMenuInputHandler.enable();
											}
										}
									}).procedure();
						}
					}
					break;
				case TOME:
					// The move is looked up in the touched Creo's compatible moves, keyed by this
					// tome.
					final EMove_ID moveToLearn = pSelectedCreoSprite.getCreo()
							.getCreoData(mContext).getCompatibleMoves()
							.get(pItem);
					if (CreoMethodsMove.tomeCompatible(
							pSelectedCreoSprite.getCreo(), pItem, mContext)) {
						boolean learned = false;
						// The tome is only spent when the move is not already among the Creo's
						// available moves.
						for (EMove_ID iMove : pSelectedCreoSprite.getCreo().mAvailableMoves) {
							if (iMove.equals(moveToLearn)) {
								learned = true;
								break;
							}
						}
						if (!learned) {
							// A count of 3 becomes 2; a count of 1 removes the entry, so the tome
							// disappears from the item list after the refresh below.
							if (mContext.mSaveManager.MOVE_ITEMS.get(pItem) > 1) {
								mContext.mSaveManager.MOVE_ITEMS
										.put(pItem,
												mContext.mSaveManager.MOVE_ITEMS
														.get(pItem) - 1);
							} else {
								mContext.mSaveManager.MOVE_ITEMS
										.remove(pItem);
							}
							// Refresh the item list
							mContext.mSceneManager.mItemScene.refreshList();

							CreoMethodsMove.teachTome(
									pSelectedCreoSprite.getCreo(), pItem,
									mContext);
							changeInfoText(pSelectedCreoSprite.getCreo()
									.getName()
									+ languageManager
											.getString("learned")
									+ WordUtil.IDNameCaps(moveToLearn
											.toString()) + "!",
									new OnTouchListener() {
										// Dismissing the learned message tears down input and
										// returns to the item scene, whose list was refreshed
										// above; this scene is not deleted here.
										@Override
										public void onTouchReleased() {
											removeOptions();
											if (mMenuInputHandler != null) {
												mMenuInputHandler.disable();
												mMenuInputHandler.unregister();
												mMenuInputHandler = null;
											}
											
											final ItemScene itemScene = mContext.mSceneManager.mItemScene;
											new SceneSwitchLoadSequence(itemScene, mContext) {
												@Override
												public void onSequenceStarted() {
												}
												
												@Override
												public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
													if (pTimeLineHandler != null) {
														pTimeLineHandler.unpauseTimeline();
													}
												}
												
												@Override
												public void onSequenceFinished() {
													mContext.mSceneManager.mItemScene.enableInput();
													mContext.mSceneManager.mItemScene.setFocusToItemList();
												}
											};
										}
									});
						} else {
							changeInfoText(pSelectedCreoSprite.getCreo()
                                    .getName()
                                    + languageManager
                                            .getString("already_learned")
                                    + WordUtil.IDNameCaps(moveToLearn
                                            .toString()) + "!",
                                    new OnTouchListener() {
                                        @Override
                                        public void onTouchReleased() {
                                            removeOptions();
                                        }
                                    });
                        }
					} else {
						// An incompatible tome is not spent; the message only closes the options
						// when touched.
						changeInfoText(WordUtil.IDNameCaps(pItem.toString())
								+ languageManager.getString("not_compatible"),
								new OnTouchListener() {
									@Override
									public void onTouchReleased() {
										removeOptions();
									}
								});
					}
					break;
				default:
					break;
				}
			}
		};
        final String cancelText = languageManager.getString("CancelLabel");
        final MenuTextButton cancelButton = new MenuTextButton(cancelText, mTextOptionStyle, mContext) {
            @Override
            public void onActivate() {
                removeOptions();
            }
        };
		showOptions(infoText,
				useItemButton,
                cancelButton);

	}

	/**
     * World Creo Touch
     * 
     */
    private void worldTouchOption(final CreoSceneSprite pSelectedCreoSprite) {
		// The first slot touch builds the action menu; when a Switch is pending (mSwitchingCreo
		// true), the touch instead picks the second Creo of the swap.
		final LanguagesManager languageManager = mContext.mLanguageManager;
		if (!mSwitchingCreo) {
			final PlayerWorldSprite player = mContext.mSceneManager.mWorldScene
					.getPlayerSprite();
			final String infoText = languageManager.getString("CreoSceneDoWhat")
					+ pSelectedCreoSprite.getCreo().getName()
					+ "?";
			final ArrayList<MenuTextButton> buttons = new ArrayList<MenuTextButton>();

			MenuTextButton prestigeButton = null;
			final String prestigeText = languageManager.getString("PrestigeLabel");
			prestigeButton = new MenuTextButton(prestigeText, mTextOptionStyle, mContext) {
				@Override
				public void onActivate() {
					super.onActivate();
					prestige(pSelectedCreoSprite);
				}
			};

			// Without a premium subscription the prestige button carries a gemma icon and is
			// widened to 60 to fit it.
			if (!mContext.mFacade.isPremiumSubscription()) {
				// Set the icons
				Image gemma = new Image(mContext.mAssetManager.mUtilAssets.mUtilTexture.get("ICON_PRIME_GEMMA"));
				gemma.setPosition(3, 6);
				prestigeButton.setWidth(60);
				prestigeButton.addActor(gemma);
			}

			final String switchText = languageManager.getString("CreoSceneSwitchLabel");
            final MenuTextButton switchButton = new MenuTextButton(switchText, mTextOptionStyle, mContext) {
                @Override
                public void onActivate() {
                    super.onActivate();
                    // Shows the swap prompt and keeps it as the info text; removeOptions(false)
                    // does not overwrite it.
                    String switchText = languageManager.getString("CreoSceneSwitch")
                            + pSelectedCreoSprite.getCreo().getName()
                            + languageManager.getString("CreoSceneWith");

                    changeInfoText(switchText);

                    removeOptions(false);
                    // From here the next slot touch goes to the else branch at the end of this
                    // method.
                    mSwitchingCreo = true;
					mSwitchCreo = pSelectedCreoSprite;
				}
			};

			final String creoInfoText = languageManager.getString("CreoSceneInfoLabel");
			final MenuTextButton creoInfoButton = new MenuTextButton(creoInfoText, mTextOptionStyle, mContext) {
				@Override
				public void onActivate() {
					super.onActivate();
					// Disable when switching scenes
					if (mMenuInputHandler != null) {
						mMenuInputHandler.disable();
						mMenuInputHandler.unregister();
						mMenuInputHandler = null;
					}
					mMenuGroup.setButtonsDisabled(true);
					
					removeOptions();
					final CreoInfoScene creoInfoScene = mContext.mSceneManager.mCreoInfoScene;
					// In the world, info is built from the world party, and move switching is
					// switched on in the info scene.
					creoInfoScene.setCreo(
                            Arrays.asList(mContext.mSceneManager.mWorldScene.getPlayerParty()),
                            pSelectedCreoSprite.getCreo());
					creoInfoScene.setSwitchMoves(true);
					new SceneSwitchLoadSequence(creoInfoScene, mContext, false, false, false, true) {
						@Override
						public void onSequenceStarted() {
						}

						@Override
						public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
							creoInfoScene.create();
							if (pTimeLineHandler != null) {
								pTimeLineHandler.unpauseTimeline();
							}
						}
						
						@Override
						public void onSequenceFinished() {
							mContext.mSceneManager.mCreoInfoScene.setupInputAndFocus();
						}
					};
				}
			};
            final String cancelText = languageManager.getString("CancelLabel");
            final MenuTextButton cancelButton = new MenuTextButton(cancelText, mTextOptionStyle, mContext) {
                @Override
                public void onActivate() {
                    super.onActivate();
                    removeOptions();
                }
            };

			// Various field abilities
			if (pSelectedCreoSprite.getCreo().mAbilityActive
					.equals(ECreo_Abilities.FLY)) {
				String flyText = languageManager.getString("CreoSceneFlyLabel");
                MenuTextButton flyButton = new MenuTextButton(flyText, mTextOptionStyle, mContext) {
					private boolean clicked = false;
					@Override
					public void onActivate() {
						if (clicked) {
							return;
						} else {
							clicked = true;
						}
						super.onActivate();
						// Fly fails while the player is traversing or when the current map gives
						// no sky map index.
						if (player.isTraversing()
								|| mContext.mSceneManager.mWorldScene.getTMXMapLoader().getSkyMapIndexFromID() == null) {
							final String error = languageManager.getString("GeneralUseError");
							changeInfoText(error);
							removeOptions(false);
						} else {
							// Disable when switching scenes
							if (mMenuInputHandler != null) {
								mMenuInputHandler.disable();
								mMenuInputHandler.unregister();
								mMenuInputHandler = null;
							}
							// Returns to the world scene, slides the options menu away and clears
							// the overlay; the ability sequence starts only after the switch
							// finishes, and then this scene is deleted.
							new SceneSwitchLoadSequence(mContext.mSceneManager.mWorldScene, mContext, false, false) {
								@Override
								public void onSequenceStarted() {
								}

								@Override
								public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
									mContext.mSceneManager.mWorldOptionScene
											.slideMenuOffScreen();
									mContext.mSceneManager.mWorldScene.setOverlayScreen(null, true);
									pTimeLineHandler.unpauseTimeline();
								}

								@Override
								public void onSequenceFinished() {
									new AbilityFlySequence(null, pSelectedCreoSprite.getCreo(), true, mContext);
									CreoScene.this.delete();
								}
							};
							removeOptions();
						}
					}
				};
				buttons.add(flyButton);
			}
			// Ride and Dismount are mutually exclusive for a RIDE Creo, chosen by whether the
			// player is riding when the menu is built.
			if (pSelectedCreoSprite.getCreo().mAbilityActive
					.equals(ECreo_Abilities.RIDE)
					&& !player.isRiding()) {
				String rideText = languageManager.getString("CreoSceneRideLabel");
				MenuTextButton rideButton = new MenuTextButton(rideText, mTextOptionStyle, mContext) {
					private boolean clicked = false;
					@Override
					public void onActivate() {
						if (clicked) {
							return;
						} else {
							clicked = true;
						}
						super.onActivate();
						WorldScene scene = mContext.mSceneManager.mWorldScene;
						// Ride fails while traversing, indoors, or when the trailing Creo's first
						// location tile is one of the map's exit tiles.
						if (player.isTraversing()
								|| scene.getTMXMapLoader().getMapIndex().isIndoors()
								|| scene.getTMXMapLoader().getExitTiles()
								.contains(scene.getPlayerSprite().getTrailingSprite().getLocationTiles()[0])) {
							final String error = languageManager.getString("GeneralUseError");
							changeInfoText(error);
							removeOptions(false);
						} else {
							// Disable when switching scenes
							if (mMenuInputHandler != null) {
								mMenuInputHandler.disable();
								mMenuInputHandler.unregister();
								mMenuInputHandler = null;
							}
							new SceneSwitchLoadSequence(mContext.mSceneManager.mWorldScene,	mContext, false, false) {
								@Override
								public void onSequenceStarted() {
								}
								
								@Override
								public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
									mContext.mSceneManager.mWorldOptionScene.slideMenuOffScreen();
									mContext.mSceneManager.mWorldScene.setOverlayScreen(null, true);
									pTimeLineHandler.unpauseTimeline();
								}
								
								@Override
								public void onSequenceFinished() {
									new AbilityRideSequence(
											pSelectedCreoSprite.getCreo(),
											true, mContext);
									CreoScene.this.delete();
								}
							};
							removeOptions();
						}
					}
				};
				buttons.add(rideButton);
			}
			if (pSelectedCreoSprite.getCreo().mAbilityActive
					.equals(ECreo_Abilities.RIDE)
					&& player.isRiding()) {
				String dismountText = languageManager.getString("CreoSceneDismountLabel");
				MenuTextButton dismountButton = new MenuTextButton(dismountText, mTextOptionStyle, mContext) {
					private boolean clicked = false;
					@Override
					public void onActivate() {
						if (clicked) {
							return;
						} else {
							clicked = true;
						}
						super.onActivate();
						// Riding is checked again when pressed; only if the player still rides
						// does dismounting start.
						if (!player.isRiding()) {
							final String error = languageManager.getString("GeneralUseError");
							changeInfoText(error);
							removeOptions(false);
						} else {
							// Disable when switching scenes
							if (mMenuInputHandler != null) {
								mMenuInputHandler.disable();
								mMenuInputHandler.unregister();
								mMenuInputHandler = null;
							}
							new SceneSwitchLoadSequence(mContext.mSceneManager.mWorldScene, mContext, false, false) {
								@Override
								public void onSequenceStarted() {
								}
								
								@Override
								public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
									mContext.mSceneManager.mWorldOptionScene.slideMenuOffScreen();
									mContext.mSceneManager.mWorldScene.setOverlayScreen(null, true);
									if (pTimeLineHandler != null) {
										pTimeLineHandler.unpauseTimeline();
									}
								}

								@Override
								public void onSequenceFinished() {
									new AbilityRideSequence(pSelectedCreoSprite.getCreo(), false, mContext);
									CreoScene.this.delete();
								}
							};
							removeOptions();
						}
					}
				};
				buttons.add(dismountButton);
			}
			if (pSelectedCreoSprite.getCreo().mAbilityActive
					.equals(ECreo_Abilities.TUNNEL)) {
				String tunnelText = languageManager.getString("CreoSceneTunnelLabel");
				MenuTextButton tunnelButton = new MenuTextButton(tunnelText, mTextOptionStyle, mContext) {
					private boolean clicked = false;
					@Override
					public void onActivate() {
						if (clicked) {
							return;
						} else {
							clicked = true;
						}
						super.onActivate();
						// Tunnel fails while traversing or when the current map gives no tunnel
						// map index.
						if (player.isTraversing()
								|| mContext.mSceneManager.mWorldScene.getTMXMapLoader().getTunnelMapIndexFromID() == null) {
							final String error = languageManager.getString("GeneralUseError");
							changeInfoText(error);
							removeOptions(false);
						} else {
							// Disable when switching scenes
							if (mMenuInputHandler != null) {
								mMenuInputHandler.disable();
								mMenuInputHandler.unregister();
								mMenuInputHandler = null;
							}
							new SceneSwitchLoadSequence(mContext.mSceneManager.mWorldScene, mContext, false, false) {
								@Override
								public void onSequenceStarted() {
								}
								
								@Override
								public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
									mContext.mSceneManager.mWorldOptionScene.slideMenuOffScreen();
									mContext.mSceneManager.mWorldScene.setOverlayScreen(null, true);
									pTimeLineHandler.unpauseTimeline();
								}
								
								@Override
								public void onSequenceFinished() {
									new AbilityTunnelSequence(null, true, mContext);
									CreoScene.this.delete();
								}
							};
							removeOptions();
						}
					}
				};
				buttons.add(tunnelButton);
			}
			
			// Ability buttons come first, then Prestige, Switch only when a second party slot is
			// filled, Info and Cancel. A FLY Creo in a party of three gets Fly, Prestige, Switch,
			// Info, Cancel.
			buttons.add(prestigeButton);
			if (mContext.mSaveManager.PLAYER_CREO_PARTY[1] != null) {
				buttons.add(switchButton);
			}
			buttons.add(creoInfoButton);
			buttons.add(cancelButton);

			showOptions(infoText, buttons.toArray(new MenuTextButton[buttons.size()]));
		} else {
			// The flag is cleared first, so both outcomes end the pending swap.
			mSwitchingCreo = false;
			// Choosing the same slot twice only shows an error and swaps nothing.
			if (pSelectedCreoSprite.equals(mSwitchCreo)) {
				final String errorText = languageManager
						.getString("CreoSceneSwitchError1")
						+ pSelectedCreoSprite.getCreo().getName()
						+ languageManager.getString("CreoSceneSwitchError2");
				changeInfoText(errorText);
				removeOptions(false);
			} else {
				final String switchText = languageManager
						.getString("CreoSceneSwitched")
						+ mSwitchCreo.getCreo().getName()
						+ languageManager.getString("with")
						+ pSelectedCreoSprite.getCreo().getName()
						+ "!";
				changeInfoText(switchText);
				// The touched Creo and the stored one are swapped in the party and on screen.
				switchCreo(pSelectedCreoSprite.getCreo(), mSwitchCreo.getCreo());
				removeOptions(false);
			}
		}
	}

	/**
	 * Builds the back button from frames 0 and 1 of the tiled back button texture as up and down
	 * looks; every setter calls this before adding Creo slots, so it joins mMenuGroup ahead of
	 * them.
	 */
	private MenuButton attachBackButton(final MyScene pScene, final BattleSceneType pBattleType) {
		Button.ButtonStyle buttonStyle;
		TextureRegion[] textureRegion = mContext.mAssetManager.mGeneralAssets.mTiledTexture.get("GeneralScene Back Button");
		buttonStyle = new Button.ButtonStyle(
				new TextureRegionDrawable(textureRegion[0]),
				new TextureRegionDrawable(textureRegion[1]),
				null);
		buttonStyle.checkedOver = GeneralMethods.getcheckedOverTexture(buttonStyle, mContext);
		buttonStyle.checked = buttonStyle.checkedOver;

		// Create menu button
		MenuButton backButton = new MenuButton(buttonStyle, mContext) {
			@Override
			public void onActivate() {
				super.onActivate();
				// Touching or confirming the button behaves exactly like the platform back action.
				CreoScene.this.onBackButtonPressed();
			}
		};

		if (!backButton.hasParent()) {
			backButton.setPosition(12, 9.599999f);
			mSceneMainStage.addActor(backButton);
		}
		mMenuGroup.add(backButton);

		return backButton;
	}

	private void switchCreo(final Creo pSelectedCreo, final Creo pOldCreo) {
		// Both Creo are looked up by equals in the world party; the last matching index wins.
		final Creo[] creoPartyArray = mContext.mSceneManager.mWorldScene.getPlayerParty();
		final int arrayLength = creoPartyArray.length;
		int selectedCreoIndex = -1;
		int oldCreoIndex = -1;
		for (int i = 0; i < arrayLength; i++) {
			if (pSelectedCreo.equals(creoPartyArray[i])) {
				selectedCreoIndex = i;
			}
			if (pOldCreo.equals(creoPartyArray[i])) {
				oldCreoIndex = i;
			}
		}
		// Each Creo is written into the other's slot, so these two writes swap the Creo. For
		// example, with the selected Creo in slot 1 and the old one in slot 3, slot 3 receives the
		// selected Creo and slot 1 the old one. Both Creo must be in the party; a missing one leaves
		// its index at -1 and the write throws.
		creoPartyArray[oldCreoIndex] = pSelectedCreo;
		creoPartyArray[selectedCreoIndex] = pOldCreo;

		CreoSceneSprite tempCreoSprite;
		// The sprites are swapped at the same two indices so that mCreoSceneSprite keeps matching
		// the party order.
		tempCreoSprite = mCreoSceneSprite[oldCreoIndex];
		mCreoSceneSprite[oldCreoIndex] = mCreoSceneSprite[selectedCreoIndex];
		mCreoSceneSprite[selectedCreoIndex] = tempCreoSprite;

		// Moves the swapped sprites into their new grid positions, then clears and rebuilds their
		// navigation links for those positions.
		updatePosition(this, BattleSceneType.WORLD);
		mCreoSceneSprite[oldCreoIndex].clearNavigation();
		mCreoSceneSprite[selectedCreoIndex].clearNavigation();
		linkButtons();
		// The trailing Creo follows party slot 0, so it is attached again only when slot 0 took
		// part in the swap and the player is not traversing.
		if ((selectedCreoIndex == 0 || oldCreoIndex == 0)
				&& !mContext.mSceneManager.mWorldScene.getPlayerSprite().isTraversing()) {
			mContext.mSceneManager.mWorldScene.getPlayerSprite().attachTrailingCreo(creoPartyArray[0],
                    mContext.mSceneManager.mWorldScene.getTMXMapLoader());
		}
		mContext.mSceneManager.mWorldScene.getPlayerSprite()
				.getTrailingSprite().setVisible(true);
	}

	/**
	 * Closes the option list; pResetText chooses whether the default prompt replaces the current
	 * text. The slot buttons are enabled again, and grid focus is restored only when the options
	 * held focus.
	 */
	private void removeOptions(boolean pResetText) {
		// Reset text
		if (pResetText) {
			changeInfoText(mContext.mLanguageManager.getString(DEFAULT_TEXT));
		}
		if (mOptionButtons != null) {
			mOptionButtons.removeOptions();
		}
		if (mOptionButtonGroup != null) {
			mOptionButtonGroup.clear();
		}
		
		// Re-enable buttons in main group
		mMenuGroup.setButtonsDisabled(false);;
		
		// Reads mCurrentFocus as last applied by setFocus, which runs one frame late, so a focus
		// change posted earlier in the same frame is not seen here.
		if (mCurrentFocus == FocusArea.CREO_OPTIONS) {
			setFocus(FocusArea.CREO_GRID);
		}
	}

	private void removeOptions() {
		removeOptions(true);
	}

	/**
	 * The process of prestiging a Creo.
	 * 
	 * If all conditions (i.e. gem, level, rank, etc.) are met, will prompt the player
	 * to confirm use
     *
	 * @param pSelectedCreoSprite
	 *            The sprite of the Creo to prestige.
	 */
	private void prestige(final CreoSceneSprite pSelectedCreoSprite) {
		// Prestige requires a rank other than 10, level 100, and either premium or a point balance
		// of at least 30; the first failed check shows its message.
		final Creo creo = pSelectedCreoSprite.getCreo();
		removeOptions(false);
		if (creo.getRank() == 10) {
			changeInfoText(mContext.mLanguageManager.getString("PrestigeErrorRank"));
		} else if (creo.mCurrentLevel != 100) {
			changeInfoText(mContext.mLanguageManager.getString("PrestigeErrorLevel"));
		} else if (mContext.getTapjoyPoints() < 30 && !mContext.mFacade.isPremiumSubscription()) {
			changeInfoText(mContext.mLanguageManager.getString("PrestigeErrorGemma"));
		} else {
			// Input stays disabled while the confirmation box is open; both answers below enable
			// it again.
			mMenuInputHandler.disable();
			final String query = mContext.mLanguageManager.getString("PrestigeQuery");
			mContext.mSceneManager.mNotificationScene.setQueryText(query, false,
					new OnTouchListener() {
						@Override
						public void onTouchReleased(int pI) {
							mContext.mSceneManager.mNotificationScene.hideSelectBox(null);
							// Answer 0 declines and only closes the box; answer 1 applies the
							// prestige.
							switch (pI) {
							case 0:
								// Declined
								mContext.mSceneManager.mNotificationScene.hideTextBox(false, null);
								mMenuInputHandler.enable();
								break;
							case 1:
								// Confirmed
								final HashMap<String, String> prestigeMap = new HashMap<String,String>();
								// Reports the rank the Creo is about to reach, for example "5" for
								// a Creo at rank 4.
								prestigeMap.put("Rank", String.valueOf(creo.getRank()+1));
								mContext.mFacade.trackEvent("Prestige",prestigeMap);
								final String success = creo.getName() + mContext.mLanguageManager.getString("PrestigeSuccess");
								// The sprite is refreshed from the value returned by
								// creo.prestige, so it shows the new data immediately.
								pSelectedCreoSprite.updateCreoSpriteInfoFull(creo.prestige(mContext));
								mContext.mSceneManager.mNotificationScene.hideTextBox(false, null);
								changeInfoText(success);
								mMenuInputHandler.enable();
								break;
							}
						}
					});
		}
	}

	/**
	 * Replaces any open options with pButtons: clear old ones without resetting text, show
	 * pInfoText, register each button in both the options menu and its navigation group, link them
	 * into a ring, then move focus to them.
	 */
	private void showOptions(final String pInfoText, final MenuTextButton...pButtons) {
		removeOptions(false);
		changeInfoText(pInfoText);
        for (int i = 0; i < pButtons.length; i++) {
        	MenuTextButton button = pButtons[i];
			mOptionButtons.add(button);
			mOptionButtonGroup.add(button);
			button.setHighlight(true);
        }
        // Link up the buttons
        linkOptionButtons();
		// attachOptions(0) comes after linking, and focus is set last so that the first option
		// becomes the default selection.
		mOptionButtons.attachOptions(0);
		setFocus(FocusArea.CREO_OPTIONS);
	}
	
	/**
	 * Replaces any existing handler with a new one, so only one is registered for this scene at a
	 * time.
	 */
	public void setupInputAndFocus() {
		// Unregister the existing menu input handler
		if (mMenuInputHandler != null) {
			mMenuInputHandler.unregister();
			mMenuInputHandler = null;
		}
		
		mMenuInputHandler = new MenuInputHandler(mContext, getStage(), new MenuInputHandler.MenuInputListener() {
			@Override
			public void onConfirm() {
				// If there's no focus set, ignore input
				if (mCurrentFocus == null) {
					return;
				}
				
				// Set up logic for each focus area
				switch (mCurrentFocus) {
				case CREO_GRID:
					if (mMenuGroup != null) {
						// The selected slot sprite is taken from the selected button's parent; the
						// back button has no CreoSceneSprite parent, so the last selection is
						// cleared.
						IMenuButton selected = mMenuGroup.getSelected();
						if (selected instanceof MenuButton) {
							if (selected != null && selected.hasParent() && ((MenuButton) selected).getParent() instanceof CreoSceneSprite) {
								mLastSelectedCreoSprite = (CreoSceneSprite) ((MenuButton) selected).getParent();
							} else {
								mLastSelectedCreoSprite = null;
							}
						} else {
							mLastSelectedCreoSprite = null;
						}
						mMenuGroup.triggerConfirm();
					}
					break;
				case CREO_OPTIONS:
					if (mOptionButtonGroup != null) {
						mOptionButtonGroup.triggerConfirm();
					}
					break;
				case TEXT_MESSAGE:
					// Confirm on a message activates the text's base rect, if any, puts the choose
					// prompt back and returns focus to the slots.
					if (mInfoText != null && mInfoText.GetBattleBaseRect() != null) {
						mInfoText.GetBattleBaseRect().onActivate();
					}
					changeInfoText(mContext.mLanguageManager.getString("CreoSceneChooseCreo"));
					setFocus(FocusArea.CREO_GRID);
				default:
					break;
				}
			}
			
			@Override
			public void onBack() {
				// If there's no focus set, ignore input
				if (mCurrentFocus == null) {
					return;
				}
				
				// Set up logic for each focus area
				switch (mCurrentFocus) {
				case CREO_GRID:
					// Corresponding to back button behavior for touch
					onBackButtonPressed();
					break;
				case CREO_OPTIONS:
					// Remove buttons
					Gdx.app.postRunnable(() -> {
						removeOptions();
					});
					break;
				case TEXT_MESSAGE:
					// Shortcut to skip battle text
					if (mInfoText != null && mInfoText.GetBattleBaseRect() != null) {
						mInfoText.GetBattleBaseRect().onActivate();
					}
					changeInfoText(mContext.mLanguageManager.getString("CreoSceneChooseCreo"));
					setFocus(FocusArea.CREO_GRID);
				default:
					break;
				}
			}
		});
		mMenuInputHandler.register();
		
		// Enable buttons
		mMenuGroup.setButtonsDisabled(false);
		
		// Enable the main button group
		mMenuGroup.enable();
		
		// Set focus to main button grid
		setFocus(FocusArea.CREO_GRID);
	}

	/**
	 * Possible focus areas for this scene
	 */
	private enum FocusArea {
		/**
		 * CREO_GRID drives mMenuGroup, CREO_OPTIONS drives mOptionButtonGroup, and TEXT_MESSAGE
		 * waits for the player to dismiss the info text.
		 */
		CREO_GRID, CREO_OPTIONS, 
		// Waiting for text messages to finish
		TEXT_MESSAGE;
	}
	private FocusArea mCurrentFocus;
	
	private void setFocus(final FocusArea pArea) {
		// Posted to run on the next frame, so mCurrentFocus does not change until then. Code that
		// reads mCurrentFocus in the same call still sees the old area.
		Gdx.app.postRunnable(() -> {
			mCurrentFocus = pArea;
			switch (pArea) {
			case CREO_GRID:
				mMenuGroup.setKeyboardFocus();
				IMenuButton defaultBtn = null;

				// Grid default: the last selected slot if its button is visible, else the first
				// visible slot, else the back button.
				if (mLastSelectedCreoSprite != null) {
					IMenuButton btn = mLastSelectedCreoSprite.getButton();
					if (btn != null && btn.isVisible()) {
						defaultBtn = btn;
					}
				}

				// The fallback search only runs when mMenuGroup has buttons; otherwise null is
				// passed as the default selection.
				if (defaultBtn == null && !mMenuGroup.getButtons().isEmpty()) {
					for (int i = 0; i < mCreoSceneSprite.length; i++) {
						if (mCreoSceneSprite[i] != null && mCreoSceneSprite[i].getButton() != null && mCreoSceneSprite[i].getButton().isVisible()) {
							defaultBtn = mCreoSceneSprite[i].getButton();
							break;
						}
					}

					if (defaultBtn == null && mBackButton != null) {
						defaultBtn = mBackButton;
					}
				}

				mMenuGroup.setDefaultSelection(defaultBtn);
				break;
			case CREO_OPTIONS:
				mOptionButtonGroup.setKeyboardFocus();
				// Options always start on their first button; the list is checked first so an
				// empty group gets no default.
				if (!mOptionButtonGroup.getButtons().isEmpty()) {
					mOptionButtonGroup.setDefaultSelection(mOptionButtonGroup.getButtons().first());
				}
				break;
			default:
				break;
			}
		});
	}

	/**
     * Method to change the overlay text box with message.
     * 
     * @param pString
	 */
	public void changeInfoText(String pString, OnTouchListener pTouchListener) {
		// Set focus to text box while its open
		setFocus(FocusArea.TEXT_MESSAGE);
		// Only this overload moves focus to the message and keeps the text in mInfoText, so
		// confirm and back can dismiss it; the slot buttons stay disabled until removeOptions or
		// setupInputAndFocus enables them.
		mMenuGroup.setButtonsDisabled(true);
		
		mInfoText = new BaseText(
				BASE_TEXT_X,
				BASE_TEXT_Y,
                20, //Width
                15, //Height
				mBaseTextSprite,
				this,
                pString,
                mContext,
                pTouchListener)
                .textBlack();
    }
	
	/**
     * Method to change the overlay text box with message.
     * Executes the given pOnStatusUpdateListener.onFinish()
     *  once the text is finished.
     * 
     * @param pString
     * @param pDuration
	 */
	public void changeInfoText(String pString, 
            float pDuration,
            final OnStatusUpdateListener pOnStatusUpdateListener) {

		// Timed text: the slot buttons are disabled but focus and mInfoText stay unchanged; the
		// wrapper allows pOnStatusUpdateListener to be null.
		mMenuGroup.setButtonsDisabled(true);  // Disable buttons while text is outputting
		
        new BaseText(BASE_TEXT_X,
                BASE_TEXT_Y,
                20, //Width
                mBaseTextSprite,
                this,
                pString,
                pDuration,
                mContext,
            new OnStatusUpdateListener() {

                @Override
                public void onFinish() {
                    if (pOnStatusUpdateListener != null)
                        pOnStatusUpdateListener.onFinish();
                }
            })
        .textBlack();
	}
    
    public void changeInfoText(String pString) {

		// Plain text: no focus change, no disabling and not kept in mInfoText, so input continues
		// as before.
		new BaseText(BASE_TEXT_X,
				BASE_TEXT_Y,
                20, //Width
                mBaseTextSprite,
                this,
                pString,
                mContext)
        .textBlack();
	}
	
	public void attachMiniLinks(
			final GroupImage pBackground, final Creo pCreo, final MyScene pScene, final boolean pUpper) {
		// One indicator per filled party slot, with x taken from the party index so a gap keeps
		// the later indicators in their places; the one for pCreo uses frame 1, all others frame
		// 0.
		final int arrayLength = mContext.mSceneManager.mWorldScene.getPlayerParty().length;
        for (int i = 0; i < arrayLength; i++) {
            final Creo lCreo = mContext.mSceneManager.mWorldScene.getPlayerParty()[i];

            if (lCreo != null) {
                final AnimatedImage miniLink = new AnimatedImage(mContext.mAssetManager.mCreoSceneAssets.mTiledTexture.get("Creo indicator"));
                miniLink.setOrigin(0,0);
				final int spacing = 9;
				float[] linkPos = pUpper ? MINI_LINK_UPPER_POS : MINI_LINK_POS;
                miniLink.setPosition(
						linkPos[0] + spacing * i,
						linkPos[1]);
                if (pCreo != null && pCreo.equals(lCreo)) {
                    miniLink.setCurrentFrame(1);
                } else {
                    miniLink.setCurrentFrame(0);
                }
                pBackground.addActor(miniLink);
            }
        }
	}
}
