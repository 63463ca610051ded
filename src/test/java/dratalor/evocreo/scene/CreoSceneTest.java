/*
 * Drives the party screen and the creo info pages through a running game, as a player reaches
 * them. Before each test, the game starts in the world with a three-creo party. Escape is released
 * on the world stage to bring up the options tablet, and its Creo button is activated. Each test
 * then activates buttons or releases keys on the scene's stage and checks the visible labels and
 * the saved party. Stage work runs inside GameHarness.onRender, whose returned value lets results
 * such as the current scene reach the test. waitForScene and waitFor hold a test until a scene
 * switch or a page slide has finished. leave presses back only when the party screen is still
 * current.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.menu.MenuStructure;
import dratalor.evocreo.sprite.Creo.CreoSceneSprite;
import dratalor.evocreo.sprite.CreoInfo.CreoInfoSceneAbilityTraitItem;
import dratalor.evocreo.sprite.CreoInfo.CreoInfoSceneItem;
import dratalor.evocreo.sprite.CreoInfo.CreoInfoSceneMoveItem;
import dratalor.evocreo.util.Strings.WordUtil;

import static dratalor.evocreo.scene.ScreenTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The party screen and the creo info pages, opened from the world options menu's Creo button.
 */
class CreoSceneTest {
    private EvoCreoMain mGame;
    private CreoScene mScene;
    private Creo[] mParty;

    @BeforeEach
    void openFromWorldOptions() throws Exception {
        mGame = GameHarness.start();
        // creos takes id and level pairs, so slot 0 is PEPITA at level 5, slot 1 FYROEY at 7 and
        // slot 2 ELACAT at 9. The grid test's level check for 7 depends on FYROEY being the only
        // creo at that level.
        mParty = creos(mGame, ECreo_ID.PEPITA, 5, ECreo_ID.FYROEY, 7, ECreo_ID.ELACAT, 9);
        startInWorld(mParty, new ArrayList<>());
        mScene = mGame.mSceneManager.mCreoScene;
        GameHarness.onRender(() -> {
            // Releasing Escape on the world stage brings up the options tablet; the grid test
            // later expects that tablet to still be the world's overlay when it returns.
            mGame.mSceneManager.mWorldScene.getStage().keyUp(Input.Keys.ESCAPE);
        });
        // The tablet gets 30 frames before its Creo button is activated.
        GameHarness.frames(30);
        GameHarness.onRender(() -> mGame.mSceneManager.mWorldOptionScene.getCreoButton().onActivate());
        // Tests start only once the party screen is the current scene.
        waitForScene(mGame, mScene);
    }

    @AfterEach
    void leave() throws Exception {
        // The grid test already returns to the world, so the condition is false there and no extra
        // back press reaches the world.
        if (GameHarness.onRender(() -> mGame.getCurrentScene() == mScene)) {
            GameHarness.onRender(() -> mScene.onBackButtonPressed());
            waitForScene(mGame, mGame.mSceneManager.mWorldScene);
        }
    }

    /**
     * Matches every CreoSceneSprite on the stage; with one sprite per party creo the grid test
     * expects 3.
     */
    private List<CreoSceneSprite> sprites() {
        return find(mScene.getStage(), CreoSceneSprite.class, s -> true);
    }

    private CreoSceneSprite spriteOf(Creo pCreo) {
        // Matches by identity. get(0) throws when no sprite shows pCreo, which fails the test at
        // once.
        return find(mScene.getStage(), CreoSceneSprite.class, s -> s.getCreo() == pCreo).get(0);
    }

    private boolean shows(MyScene pScene, String pText) {
        // Needs an exact match on the whole text of a visible label, so prefix and value must be
        // joined exactly as the scene joins them.
        return !find(pScene.getStage(), Label.class, l -> l.isVisible() && l.getText().toString().equals(pText)).isEmpty();
    }

    @Test
    void gridShowsTheSavedPartyAndBackReturnsToTheTablet() throws Exception {
        GameHarness.onRender(() -> {
            assertEquals(3, sprites().size());
            for (Creo creo : mParty) {
                CreoSceneSprite sprite = spriteOf(creo);
                // The name label must be a grandchild of this sprite, so the same name shown
                // elsewhere on the stage does not count.
                assertFalse(find(sprite.getStage(), Label.class, l -> l.getParent().getParent() == sprite
                        && l.getText().toString().equals(creo.getName())).isEmpty());
            }
            // The level label is the short prefix followed directly by the number; 7 is FYROEY's
            // level.
            assertTrue(shows(mScene, mGame.mLanguageManager.getString("CreoLevelShort") + 7));
            // The HP label reads prefix, current HP, a slash and total HP, checked here for ELACAT
            // in slot 2.
            assertTrue(shows(mScene, mGame.mLanguageManager.getString("CreoHPShort") + mParty[2].mCurrentHP + "/" + mParty[2].mTotalHP));
            mScene.getStage().keyUp(Input.Keys.ESCAPE);
        });
        waitForScene(mGame, mGame.mSceneManager.mWorldScene);
        GameHarness.onRender(() -> assertSame(mGame.mSceneManager.mWorldOptionScene, mGame.mSceneManager.mWorldScene.getOverlayScreen()));
    }

    @Test
    void switchSwapsTwoPartyCreosWithItsMessageAndKeyNeighbours() throws Exception {
        // The switch flow is: pick slot 0, choose Switch, pick slot 2 as the target. The two
        // frames after each step let the menu update before the next activation.
        GameHarness.onRender(() -> spriteOf(mParty[0]).getButton().onActivate());
        GameHarness.frames(2);
        GameHarness.onRender(() -> option(mGame, mScene.getStage(), "CreoSceneSwitchLabel").onActivate());
        GameHarness.frames(2);
        GameHarness.onRender(() -> spriteOf(mParty[2]).getButton().onActivate());
        GameHarness.frames(2);
        GameHarness.onRender(() -> {
            // The swap must reach the save manager's party array itself, not only the sprites.
            Creo[] saved = mGame.mSaveManager.PLAYER_CREO_PARTY;
            assertSame(mParty[2], saved[0]);
            assertSame(mParty[0], saved[2]);
            // The message is built as the switched text, the first name, the "with" text, the
            // second name and "!".
            assertTrue(shows(mScene, mGame.mLanguageManager.getString("CreoSceneSwitched") + mParty[0].getName()
                    + mGame.mLanguageManager.getString("with") + mParty[2].getName() + "!"));
            // Pepita's button now sits in slot 2, so this selects the bottom-left slot before Down
            // is released.
            mScene.mMenuGroup.setDefaultSelection(spriteOf(mParty[0]).getButton());
            mScene.getStage().keyUp(Input.Keys.DOWN);
            // Slot 2 is bottom left: below it is the back button, not the creo that held slot 2.
            Actor selected = (Actor) mScene.mMenuGroup.getSelected();
            // Passes for any actor that is a direct child of the stage root, which the comment
            // above takes to be the back button.
            assertSame(mScene.getStage().getRoot(), selected.getParent());
        });
    }

    @Test
    void infoPagesShowStatsPageAndClose() throws Exception {
        GameHarness.onRender(() -> spriteOf(mParty[1]).getButton().onActivate());
        GameHarness.frames(2);
        GameHarness.onRender(() -> option(mGame, mScene.getStage(), "CreoSceneInfoLabel").onActivate());
        // The info scene is a single instance held by the scene manager and reused.
        CreoInfoScene info = mGame.mSceneManager.mCreoInfoScene;
        waitForScene(mGame, info);
        // The page structure is looked up once and reused by every later wait and check.
        MenuStructure pages = GameHarness.onRender(() -> find(info.getStage(), MenuStructure.class, m -> true).get(0));
        GameHarness.onRender(() -> {
            // The first page is a CreoInfoSceneItem bound to the creo chosen on the grid.
            assertSame(mParty[1], ((CreoInfoSceneItem) pages.getCurrentItem()).getCreo());
            assertTrue(shows(info, mGame.mLanguageManager.getString("CreoInfoAttack") + mParty[1].mAttack));
            // E moves forward one page. The wait below requires the slide to have stopped and the
            // move page to be visible before anything on it is read.
            info.getStage().keyUp(Input.Keys.E);
        });
        waitFor(() -> !pages.isMoving() && pages.getCurrentItem() instanceof CreoInfoSceneMoveItem && pages.getCurrentItem().isVisible());
        GameHarness.onRender(() -> {
            // Move names are shown as WordUtil.IDNameCaps of the enum constant's name.
            assertTrue(shows(info, WordUtil.IDNameCaps(mParty[1].mAttachedMoves[0].toString())));
            info.getStage().keyUp(Input.Keys.E);
        });
        waitFor(() -> !pages.isMoving() && pages.getCurrentItem() instanceof CreoInfoSceneAbilityTraitItem && pages.getCurrentItem().isVisible());
        GameHarness.onRender(() -> assertTrue(shows(info, mGame.mLanguageManager.getString("CreoInfoTrait") + mParty[1].mTraitActive.getName())));
        // Q moves back one page, from the ability and trait page to the move page.
        GameHarness.onRender(() -> info.getStage().keyUp(Input.Keys.Q));
        waitFor(() -> !pages.isMoving() && pages.getCurrentItem() instanceof CreoInfoSceneMoveItem && pages.getCurrentItem().isVisible());
        // Escape closes the info pages and returns to the party screen, where all three sprites
        // must still be present.
        GameHarness.onRender(() -> info.getStage().keyUp(Input.Keys.ESCAPE));
        waitForScene(mGame, mScene);
        GameHarness.onRender(() -> assertEquals(3, sprites().size()));
    }

    @Test
    void theInfoPagePutsALearnedMoveBeyondTheSlotsIntoAChosenSlot() throws Exception {
        Creo pepita = mParty[0];
        // Pepita learns three more moves, leaving one learned move outside the four attached
        // slots.
        for (EMove_ID move : new EMove_ID[]{EMove_ID.HARDEN, EMove_ID.HEADBUTT, EMove_ID.LEAF_BLADE}) {
            pepita.learnMove(move);
        }
        GameHarness.onRender(() -> spriteOf(pepita).getButton().onActivate());
        GameHarness.frames(2);
        GameHarness.onRender(() -> option(mGame, mScene.getStage(), "CreoSceneInfoLabel").onActivate());
        CreoInfoScene info = mGame.mSceneManager.mCreoInfoScene;
        waitForScene(mGame, info);
        MenuStructure pages = GameHarness.onRender(() -> find(info.getStage(), MenuStructure.class, m -> true).get(0));
        GameHarness.onRender(() -> info.getStage().keyUp(Input.Keys.E));
        waitFor(() -> !pages.isMoving() && pages.getCurrentItem() instanceof CreoInfoSceneMoveItem && pages.getCurrentItem().isVisible());
        GameHarness.onRender(() -> {
            // Only buttons that are direct children of the current page count: the four slot
            // buttons and one row for the move outside the slots, giving 5.
            List<MenuTextButton> buttons = find(info.getStage(), MenuTextButton.class, b -> b.getParent() == pages.getCurrentItem());
            assertEquals(5, buttons.size());
            buttons.get(1).onActivate();
            // Back with one move chosen only cancels the choice.
            info.getStage().keyUp(Input.Keys.ESCAPE);
            // Choosing slot 0 and then the outside row swaps them. LEAF_BLADE goes into slot 0,
            // and the row takes slot 0's previous move, which the check expects to be SCRATCH.
            buttons.get(0).onActivate();
            buttons.get(4).onActivate();
            assertArrayEquals(new EMove_ID[]{EMove_ID.LEAF_BLADE, EMove_ID.VINE_LASH, EMove_ID.HARDEN, EMove_ID.HEADBUTT}, pepita.mAttachedMoves);
            assertEquals(WordUtil.IDNameCaps(EMove_ID.SCRATCH.toString()), buttons.get(4).getText().toString());
            info.getStage().keyUp(Input.Keys.ESCAPE);
        });
        // Closing the info scene must return to the party screen, not to the world.
        waitForScene(mGame, mScene);
    }
}
