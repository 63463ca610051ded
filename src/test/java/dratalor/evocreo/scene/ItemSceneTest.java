/*
 * Drives the bag and the vendor with key presses on a fresh game in Odla Town. The player stands
 * before the vendor with a level-9 PEPITA at 1 HP and a fixed set of items. keys sends each key to
 * whatever input processor is current, so one helper reaches the world, the tablet, the bag and
 * the party screen alike. category reads the shown category label and steps Right or Down until
 * the wanted one appears. count reads a list row's quantity label, and owned sums every pocket of
 * the save. Most checks read the save manager's fields directly after the keys have acted.
 * backToTheWorld presses back on up to three stacked scenes so the next test starts from the
 * world.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.actor.GroupListItem;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.items.General.BiasItem;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.saveManager.SaveManager;
import dratalor.evocreo.sprite.Creo.CreoSceneSprite;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static dratalor.evocreo.scene.ScreenTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The bag and the vendor, opened as the player opens them (Esc and Bag on the world's tablet, Enter
 * in front of the vendor in Odla Town) and driven by the keys.
 */
class ItemSceneTest {
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3600000.
     */
    private static final long HOUR = 3600000L;
    private EvoCreoMain mGame;
    private SaveManager mSave;
    private ItemScene mBag;
    private Creo mHurt;

    @BeforeEach
    void newGameBeforeTheVendor() throws Exception {
        mGame = GameHarness.start();
        mSave = mGame.mSaveManager;
        mBag = mGame.mSceneManager.mItemScene;
        GameHarness.onRender(() -> {
            WorldScene world = mGame.mSceneManager.mWorldScene;
            mGame.mSceneManager.mNotificationScene.hideBoxImediate();
            // The world is deleted before the save is reset and rebuilt only after map, location,
            // cutscenes, party and items are set, so it opens from this state.
            world.delete();
            mSave.newGame();
            mSave.CURRENT_MAP = EMap_ID.ODLA_TOWN;
            // Tile 7, 11 in Odla Town is where a bare Enter brings up the vendor in the vendor
            // tests.
            mSave.CURRENT_LOC.set(7, 11);
            mSave.CUTSCENE.add(ECutscene.GOLGO_CREO_RECEIVE);
            mHurt = new Creo(ECreo_ID.PEPITA, 9, -1, false, mGame);
            // Starting at 1 HP leaves room for the Sheffa Drop heal, and the heal check counts
            // from this value.
            mHurt.mCurrentHP = 1;
            mSave.PLAYER_CREO_PARTY[0] = mHurt;
            // The counts are the baselines the tests check against. Three drops drop to 2 after
            // one use and to 1 after selling two; five Links rise to 6 after buying one.
            mSave.addItem(EItem_ID.SHEFFA_DROP, 3);
            mSave.addItem(EItem_ID.LINK, 5);
            mSave.addItem(EItem_ID.SONIC_WARD, 1);
            mSave.addItem(EItem_ID.SUPPORT_CUBE, 1);
            world.create();
            mGame.setCurrentScene(world, true);
        });
        GameHarness.frames(2);
    }

    @AfterEach
    void backToTheWorld() throws Exception {
        // Each pass presses back on the current scene, waits until that scene is no longer
        // current, then lets 60 frames run. At most three scenes are backed out.
        for (int i = 0; i < 3 && GameHarness.onRender(() -> mGame.getCurrentScene() != mGame.mSceneManager.mWorldScene); i++) {
            MyScene scene = GameHarness.onRender(() -> mGame.getCurrentScene());
            GameHarness.onRender(scene::onBackButtonPressed);
            waitFor(() -> mGame.getCurrentScene() != scene);
            GameHarness.frames(60);
        }
    }

    private void keys(int... pKeys) throws Exception {
        for (int key : pKeys) {
            GameHarness.onRender(() -> {
                // keyDown and keyUp both go to Gdx's current input processor, so the key reaches
                // whichever scene holds input at that moment. Two frames follow each key.
                Gdx.input.getInputProcessor().keyDown(key);
                Gdx.input.getInputProcessor().keyUp(key);
            });
            GameHarness.frames(2);
        }
    }

    private void openBag() throws Exception {
        keys(Input.Keys.ESCAPE);
        // The tablet counts as ready once it is no longer Touchable.disabled; Enter pressed
        // earlier would not reach its Bag button.
        waitFor(() -> mGame.mSceneManager.mWorldOptionScene.getTouchable() != Touchable.disabled);
        keys(Input.Keys.ENTER);
        waitForScene(mGame, mBag);
    }

    /**
     * Moves the category selection as a player would until pName is shown: Right runs through the
     * top row (Health, Link, Key), Down leads from Health to Tome and from Link to General.
     */
    private void category(String pName) throws Exception {
        // Up to eight steps are tried. For example, reaching General from Health takes Right to
        // Link, then Down, then a match. fail names the category that was never reached.
        for (int i = 0; i < 8; i++) {
            // The current category name is the label that is a direct child of the stage root at
            // exactly y 137.
            String shown = GameHarness.onRender(() -> find(mBag.getStage(), Label.class, l -> l.getParent() == mBag.getStage().getRoot()
                    && l.getY() == 137).get(0).getText().toString());
            if (shown.equals(pName)) {
                return;
            }
            // Down is used only for the two moves the row layout needs, Health to Tome and Link to
            // General; every other step goes Right along the top row.
            boolean down = shown.equals("Health") && pName.equals("Tome") || shown.equals("Link") && pName.equals("General");
            keys(down ? Input.Keys.DOWN : Input.Keys.RIGHT);
        }
        fail(pName);
    }

    private String text(String pKey) {
        return mGame.mLanguageManager.getString(pKey);
    }

    private boolean shows(String pText) throws Exception {
        // Looks only on the bag's stage and needs an exact, visible text match.
        return GameHarness.onRender(() -> !find(mBag.getStage(), Label.class, l -> l.isVisible() && l.getText().toString().equals(pText)).isEmpty());
    }

    /** The count shown on the list row of pItem, or null when the list has no such row. */
    private String count(EItem_ID pItem) throws Exception {
        return GameHarness.onRender(() -> {
            // Only rows attached to a parent are searched. Each row's first label is the item name
            // from the language manager and its second is the count, such as "x3".
            for (GroupListItem row : find(mBag.getStage(), GroupListItem.class, r -> r.hasParent())) {
                List<Label> labels = new ArrayList<>();
                row.getChildren().forEach(a -> { if (a instanceof Label) labels.add((Label) a); });
                if (labels.get(0).getText().toString().equals(text(pItem.toString()))) {
                    return labels.get(1).getText().toString();
                }
            }
            return null;
        });
    }

    /** Uses the first item of the shown list on mHurt, through the party screen. */
    private void useOnTheHurtCreo() throws Exception {
        // Enter, Enter, Up, Enter is the key path these tests use to use the first listed item;
        // here it has to end on the party screen.
        keys(Input.Keys.ENTER, Input.Keys.ENTER, Input.Keys.UP, Input.Keys.ENTER);
        CreoScene party = mGame.mSceneManager.mCreoScene;
        waitForScene(mGame, party);
        // The party screen's selection is set to mHurt's button, so the two Enters below target it
        // whatever slot it holds.
        GameHarness.onRender(() -> party.mMenuGroup.setDefaultSelection(find(party.getStage(), CreoSceneSprite.class, s -> s.getCreo() == mHurt).get(0).getButton()));
        keys(Input.Keys.ENTER, Input.Keys.ENTER);
    }

    private int owned() {
        // Sums every count in all five pockets. The support cube check uses this to prove exactly
        // one item was added.
        return Stream.of(mSave.KEY_ITEMS, mSave.GENERAL_ITEMS, mSave.HEALTH_ITEMS, mSave.CAUGHT_ITEMS, mSave.MOVE_ITEMS)
                .flatMap(pPocket -> pPocket.values().stream()).mapToInt(Integer::intValue).sum();
    }

    @Test
    void aSavedItemShowsInItsCategoryWithItsCountAndItsDescription() throws Exception {
        openBag();
        category("Health");
        // Counts are shown as "x" followed by the number.
        assertEquals("x3", count(EItem_ID.SHEFFA_DROP));
        category("Link");
        assertEquals("x5", count(EItem_ID.LINK));
        // After switching to Link the Health rows are gone, so count finds no drop row and returns
        // null.
        assertNull(count(EItem_ID.SHEFFA_DROP));

        // Two Enters select the row and show its description and options. The Escape below removes
        // the option menu and brings back the default prompt.
        keys(Input.Keys.ENTER, Input.Keys.ENTER);
        assertTrue(shows(text("LINK_des")));
        assertNotNull(GameHarness.onRender(() -> option(mGame, mBag.getStage(), "UseLabel")));
        keys(Input.Keys.ESCAPE);
        assertNull(GameHarness.onRender(() -> option(mGame, mBag.getStage(), "CancelLabel")));
        assertTrue(shows(text("ItemSceneDefault")));

        // Two more Escapes leave the bag for the world, with the tablet still overlaid.
        keys(Input.Keys.ESCAPE, Input.Keys.ESCAPE);
        waitForScene(mGame, mGame.mSceneManager.mWorldScene);
        assertSame(mGame.mSceneManager.mWorldOptionScene, mGame.mSceneManager.mWorldScene.getOverlayScreen());
    }

    @Test
    void aHealthItemUsedOnAHurtCreoHealsItAndLowersTheCount() throws Exception {
        openBag();
        category("Link");
        // Using a Link through the same path only shows the use error.
        keys(Input.Keys.ENTER, Input.Keys.ENTER, Input.Keys.UP, Input.Keys.ENTER);
        assertTrue(shows(text("ItemSceneUseError")));

        keys(Input.Keys.ESCAPE);
        category("Health");
        useOnTheHurtCreo();
        // The heal adds ceil(25% of total HP) to the 1 HP left. For example, a total of 30 gives
        // ceil(7.5) = 8, for 9 HP.
        assertEquals(1 + (int) Math.ceil(mHurt.mTotalHP * 0.25f), mHurt.mCurrentHP);
        assertEquals(2, mSave.HEALTH_ITEMS.get(EItem_ID.SHEFFA_DROP));

        // Enter and then Escape leave the party screen for the bag, whose row must now read x2.
        keys(Input.Keys.ENTER, Input.Keys.ESCAPE);
        waitForScene(mGame, mBag);
        assertEquals("x2", count(EItem_ID.SHEFFA_DROP));
    }

    @Test
    void theOdlaVendorsTomeTeachesItsMoveAndItsGemmaRaisesTheBias() throws Exception {
        // 3000 is exactly the cost of the tome and the gemma together, since the money must reach
        // 0.
        mSave.PLAYER_MONEY = 3000;
        keys(Input.Keys.ENTER);
        GameHarness.onRender(() -> {
            for (EItem_ID item : new EItem_ID[] {EItem_ID.TOME_OF_NATURE, EItem_ID.NATURE_GEMMA}) {
                // activate finds the vendor's control by its shown text: the item name first, then
                // the buy button, once for each item.
                activate(mGame.mSceneManager.mVendorScene, text(item.toString()));
                activate(mGame.mSceneManager.mVendorScene, text("VendorSceneBuy"));
            }
        });
        assertEquals(0, mSave.PLAYER_MONEY);
        keys(Input.Keys.ESCAPE);
        openBag();
        category("General");
        useOnTheHurtCreo();
        // The gemma sets the NATURE entry of the element bias array, indexed by enum ordinal, to
        // BiasItem.GEMMA_BIAS.
        assertEquals(BiasItem.GEMMA_BIAS, mHurt.mElementBias[EElements.NATURE.ordinal()]);
        assertTrue(mSave.GENERAL_ITEMS.isEmpty());

        keys(Input.Keys.ENTER, Input.Keys.ESCAPE);
        waitForScene(mGame, mBag);
        keys(Input.Keys.ESCAPE);
        category("Tome");
        useOnTheHurtCreo();
        // The tome's move lands in the last of the four slots.
        assertEquals(EMove_ID.LEAF_BLADE, mHurt.mAttachedMoves[3]);
        assertTrue(mSave.MOVE_ITEMS.isEmpty());
    }

    @Test
    void keyItemsTheWardTogglesTheTenthGeneralPressGivesBreadCrumbsTheCubeWaitsTwentyFourHours() throws Exception {
        // Twenty of the cube's 24 hours have passed, so the use error must read 4 hours remaining.
        mSave.PLAYER_DATA.SUPPORT_CUBE_LAST_ACTIVATED = System.currentTimeMillis() - 20 * HOUR;
        openBag();
        category("Key");
        keys(Input.Keys.ENTER, Input.Keys.ENTER, Input.Keys.UP, Input.Keys.ENTER);
        // One use of the ward switches SONIC_WARD_ENABLED on and shows its enabled message.
        assertTrue(mSave.PLAYER_DATA.SONIC_WARD_ENABLED);
        assertTrue(shows(text("SonicWardEnabled")));

        keys(Input.Keys.ESCAPE);
        category("General");
        // The tenth Enter on the General category is the press that gives one pack of bread
        // crumbs.
        for (int i = 0; i < 10; i++) {
            keys(Input.Keys.ENTER);
        }
        assertEquals(1, mSave.GENERAL_ITEMS.get(EItem_ID.BREAD_CRUMBS));

        category("Key");
        // Enter, Down, Enter, Up, Enter reaches the second key item, the support cube, and tries
        // to use it.
        keys(Input.Keys.ENTER, Input.Keys.DOWN, Input.Keys.ENTER, Input.Keys.UP, Input.Keys.ENTER);
        assertTrue(shows(text("ItemSceneUseError") + " " + text("HoursRemaining") + 4 + text("hours")));
        // Recorded while the cube is still refused, so the next check sees only what the
        // successful use adds.
        int owned = owned();

        // Another 5 hours makes 25 elapsed, past 24, so the same use now succeeds.
        mSave.PLAYER_DATA.SUPPORT_CUBE_LAST_ACTIVATED -= 5 * HOUR;
        keys(Input.Keys.ENTER, Input.Keys.UP, Input.Keys.ENTER);
        assertEquals(owned + 1, owned());
        // A successful use resets the timestamp to the current time, within an hour of now.
        assertTrue(System.currentTimeMillis() - mSave.PLAYER_DATA.SUPPORT_CUBE_LAST_ACTIVATED < HOUR);
    }

    @Test
    void theVendorSellsAndBuysBackAtThreeQuartersButNoKeyItem() throws Exception {
        keys(Input.Keys.ENTER);
        VendorScene vendor = mGame.mSceneManager.mVendorScene;
        assertSame(vendor, mGame.mSceneManager.mWorldScene.getOverlayScreen());
        GameHarness.onRender(() -> {
            activate(vendor, text("LINK"));
            activate(vendor, text("VendorSceneBuy"));
        });
        // One Link is bought: the money must end at 400 and the Link count at 6.
        assertEquals(400, mSave.PLAYER_MONEY);
        assertEquals(6, mSave.CAUGHT_ITEMS.get(EItem_ID.LINK));

        // Sell opens the bag as the vendor's sell list.
        GameHarness.onRender(() -> activate(vendor, text("Sell")));
        waitForScene(mGame, mBag);
        category("Health");
        // These keys sell two Sheffa Drops at 75 each, so money goes from 400 to 550 and the count
        // from 3 to 1.
        keys(Input.Keys.ENTER, Input.Keys.ENTER, Input.Keys.RIGHT, Input.Keys.RIGHT, Input.Keys.ENTER, Input.Keys.RIGHT, Input.Keys.ENTER);
        assertEquals(400 + 2 * 75, mSave.PLAYER_MONEY);
        assertEquals(1, mSave.HEALTH_ITEMS.get(EItem_ID.SHEFFA_DROP));
        assertTrue(shows(text("VendorSceneSell")));

        keys(Input.Keys.ESCAPE);
        category("Key");
        // Trying to sell a key item shows the not-for-sale text and leaves the ward count at 1.
        keys(Input.Keys.ENTER, Input.Keys.ENTER);
        assertTrue(shows(text("VendorNotForSale")));
        assertEquals(1, mSave.KEY_ITEMS.get(EItem_ID.SONIC_WARD));

        // Two Escapes return to the world with the vendor still overlaid; one more Escape removes
        // the overlay.
        keys(Input.Keys.ESCAPE, Input.Keys.ESCAPE);
        waitForScene(mGame, mGame.mSceneManager.mWorldScene);
        assertSame(vendor, mGame.mSceneManager.mWorldScene.getOverlayScreen());
        keys(Input.Keys.ESCAPE);
        assertNull(mGame.mSceneManager.mWorldScene.getOverlayScreen());
    }
}
