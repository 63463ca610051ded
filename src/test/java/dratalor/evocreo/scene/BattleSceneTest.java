/*
 * Runs battles in a real game started by ScreenTestSupport.startInWorld and drives them as a
 * player would: key presses on the current input processor, taps on menu buttons, or onActivate on
 * party-screen options. Each test builds its creos with creo and starts a wild or trainer battle
 * with startBattle. It then lets frames pass with waitFor and waitForMenu until the battle menu
 * returns or a condition holds. While waiting, each new label text on the battle stage is appended
 * to mTexts, so tests can later check which messages the battle showed. The assertions then
 * compare HP, items, party and save data with the expected outcome.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.Creo.ECreo_Traits;
import dratalor.evocreo.enums.EBoons;
import dratalor.evocreo.enums.EConditions;
import dratalor.evocreo.enums.ELocation_Type;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.sequences.Battle.AI.UserAction;
import dratalor.evocreo.sequences.Battle.AI.WildCreoAction;
import dratalor.evocreo.sequences.Battle.Phase1;
import dratalor.evocreo.sequences.SceneSwitchLoadSequence;
import dratalor.evocreo.sprite.Creo.CreoSceneSprite;
import dratalor.evocreo.sprite.World.NPCWorldSprite;
import dratalor.evocreo.util.Equations.DamageEquation;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The battle's jobs, each through BattleScene as a wild encounter (or a trainer) starts it and the
 * battle menu or the party and bag screens drive it.
 */
class BattleSceneTest {
    /**
     * Set by startBattle; each test builds its own world.
     */
    private EvoCreoMain mGame;
    private BattleScene mBattle;
    /**
     * Synchronized because onRender callbacks append to it while the test thread reads it.
     */
    private final List<String> mTexts = Collections.synchronizedList(new ArrayList<>());

    /** A creo for a test: only pMove, no trait, the given speed. */
    private Creo creo(ECreo_ID pID, int pLevel, EMove_ID pMove, int pSpeed) throws Exception {
        // Makes sure a game exists first, because the Creo constructor takes EvoCreoMain.context.
        GameHarness.start();
        return GameHarness.onRender(() -> {
            Creo creo = new Creo(pID, pLevel, -1, false, EvoCreoMain.context);
            // Only the first slot is filled, so picking the first move in the menu always picks
            // pMove.
            creo.mAttachedMoves = new EMove_ID[] {pMove, null, null, null};
            // No active trait, so the tests need not account for trait effects.
            creo.mTraitActive = ECreo_Traits.NONE;
            // Speed is set directly; tests pair 100 against 1 to fix who moves first.
            creo.mSpeed = pSpeed;
            return creo;
        });
    }

    /** The world with pParty, then a battle against pOpponents: wild when pTrainer is null. */
    private void startBattle(Creo[] pParty, NPCWorldSprite pTrainer, Creo... pOpponents) throws Exception {
        mGame = ScreenTestSupport.startInWorld(pParty, new ArrayList<>());
        mBattle = mGame.mSceneManager.mBattleScene;
        GameHarness.onRender(() -> {
            // A wild battle starts from the world scene with only the first opponent; a trainer
            // battle takes the whole array and a grass location.
            if (pTrainer == null) {
                mGame.mSceneManager.mWorldScene.startWildBattle(pOpponents[0], null);
            } else {
                mBattle.startNPCBattle(pTrainer, pOpponents, ELocation_Type.GRASS, null);
            }
        });
        // Returns only once the intro is over and the menu is up, so the first key press reaches
        // the battle menu.
        waitForMenu();
    }

    /** Lets frames pass, noting every text the battle shows, until the battle menu is back. */
    private void waitForMenu() throws Exception {
        // The menu counts as back only when it is visible and has slid to y 0, so a menu still
        // moving in does not count; the scene must also still be the unended battle.
        waitFor(() -> mGame.getCurrentScene() == mBattle && !mBattle.isEnded() && mBattle.mMenuBox.isVisible()
                && mBattle.mMenuBox.getY() == 0);
    }

    private void waitFor(Callable<Boolean> pCondition) throws Exception {
        // Up to 3000 render-thread calls with no sleep, so the bound counts calls rather than
        // time.
        for (int i = 0; i < 3000; i++) {
            boolean met = GameHarness.onRender(() -> {
                for (Actor actor : mBattle.mSceneMainStage.getActors()) {
                    // A label is recorded when it has text and differs from the last entry. A text
                    // held for many frames is recorded once, but it is recorded again if it
                    // reappears after another text.
                    if (actor instanceof Label && ((Label) actor).getText().length() > 0
                            && (mTexts.isEmpty() || !mTexts.get(mTexts.size() - 1).contentEquals(((Label) actor).getText()))) {
                        mTexts.add(((Label) actor).getText().toString());
                    }
                }
                // The condition is checked after the labels are collected, in the same render
                // call.
                return pCondition.call();
            });
            if (met) {
                return;
            }
        }
        throw new AssertionError("condition not met");
    }

    private void press(int pKey) throws Exception {
        GameHarness.onRender(() -> {
            // Down and up go to whichever input processor is current, either the battle scene or
            // the party screen.
            Gdx.input.getInputProcessor().keyDown(pKey);
            Gdx.input.getInputProcessor().keyUp(pKey);
        });
        // Two frames let the press take effect before the next step.
        GameHarness.frames(2);
    }

    /** Fight, then the first move, as the player picks them with the keyboard. */
    private void attack() throws Exception {
        // The first Enter opens the fight options and the second picks the first move, the only
        // one the creo has.
        press(Input.Keys.ENTER);
        press(Input.Keys.ENTER);
    }

    @Test
    void anAttackLowersTheOpponentsHPByTheDamageEquation() throws Exception {
        Creo player = creo(ECreo_ID.PEPITA, 30, EMove_ID.SCRATCH, 100);
        Creo wild = creo(ECreo_ID.REBAS, 30, EMove_ID.SCRATCH, 1);
        startBattle(new Creo[] {player}, null, wild);
        // Read before the turn, because the move lowers mCurrentHP on this same object.
        int before = wild.mCurrentHP;
        attack();
        waitForMenu();
        // Computed from the same move and creos after the turn, then rounded; if getDamage gave
        // 12.6, exactly 13 HP must be gone.
        int expected = GameHarness.onRender(() -> Math.round(DamageEquation.getDamage(EMove_ID.SCRATCH, player, wild, mGame)));
        assertTrue(expected > 0);
        assertEquals(before - expected, wild.mCurrentHP);
        // The slower wild creo has also hit back before the menu returns.
        assertTrue(player.mCurrentHP < player.mTotalHP);
    }

    @Test
    void theFasterCreoActsFirst() throws Exception {
        Creo player = creo(ECreo_ID.PEPITA, 30, EMove_ID.SCRATCH, 1);
        Creo wild = creo(ECreo_ID.REBAS, 30, EMove_ID.SCRATCH, 100);
        startBattle(new Creo[] {player}, null, wild);
        int wildHP = wild.mCurrentHP;
        attack();
        // Waiting only until the player is hit shows the speed-100 wild creo moved first: its own
        // HP is still untouched at that point.
        waitFor(() -> player.mCurrentHP < player.mTotalHP);
        assertEquals(wildHP, wild.mCurrentHP);
        waitForMenu();
        assertTrue(wild.mCurrentHP < wildHP);
    }

    @Test
    void aSwitchPutsTheChosenCreoIn() throws Exception {
        Creo first = creo(ECreo_ID.PEPITA, 10, EMove_ID.SCRATCH, 50);
        Creo second = creo(ECreo_ID.DEOR, 10, EMove_ID.SCRATCH, 50);
        startBattle(new Creo[] {first, second}, null, creo(ECreo_ID.REBAS, 5, EMove_ID.SCRATCH, 1));
        // Right then Enter opens the party screen, as the wait for creoScene below expects.
        press(Input.Keys.RIGHT);
        press(Input.Keys.ENTER);
        CreoScene creoScene = mGame.mSceneManager.mCreoScene;
        ScreenTestSupport.waitForScene(mGame, creoScene);
        choose(creoScene, second, "CreoSceneSendOutLabel");
        waitForMenu();
        assertSame(second, mBattle.getPlayerCreoSprite().getCreo());
        // The send-out text is BattleGo, the name and an exclamation mark, recorded during
        // waitForMenu.
        assertTrue(mTexts.contains(mGame.mLanguageManager.getString("BattleGo") + second.getName() + "!"));
    }

    /** Picks pCreo on the party screen and activates the option under pKey, as a tap does. */
    private void choose(CreoScene pScene, Creo pCreo, String pKey) throws Exception {
        // The party entry is matched by identity with pCreo, not by name.
        GameHarness.onRender(() -> ScreenTestSupport.find(pScene.getStage(), CreoSceneSprite.class, sprite -> sprite.getCreo() == pCreo)
                .get(0).getButton().onActivate());
        // Two frames let the options appear before the one under pKey is looked up.
        GameHarness.frames(2);
        GameHarness.onRender(() -> ScreenTestSupport.option(mGame, pScene.getStage(), pKey).onActivate());
    }

    @Test
    void aFaintedCreoIsReplacedByTheOneThePlayerSendsOut() throws Exception {
        Creo first = creo(ECreo_ID.PEPITA, 10, EMove_ID.SCRATCH, 1);
        Creo second = creo(ECreo_ID.DEOR, 30, EMove_ID.SCRATCH, 1);
        startBattle(new Creo[] {first, second}, null, creo(ECreo_ID.REBAS, 10, EMove_ID.SCRATCH, 100));
        // At 1 HP, the faster wild creo's first hit faints it, and the party screen opens for a
        // replacement.
        GameHarness.onRender(() -> first.mCurrentHP = 1);
        attack();
        CreoScene creoScene = mGame.mSceneManager.mCreoScene;
        ScreenTestSupport.waitForScene(mGame, creoScene);
        choose(creoScene, second, "CreoSceneSendOutLabel");
        waitForMenu();
        assertSame(second, mBattle.getPlayerCreoSprite().getCreo());
        assertEquals(0, first.mCurrentHP);
    }

    @Test
    void aHealthItemFromTheBattleBagHealsAndSpendsTheTurn() throws Exception {
        Creo player = creo(ECreo_ID.PEPITA, 30, EMove_ID.SCRATCH, 1);
        startBattle(new Creo[] {player}, null, creo(ECreo_ID.REBAS, 5, EMove_ID.SCRATCH, 100));
        CreoScene creoScene = mGame.mSceneManager.mCreoScene;
        GameHarness.onRender(() -> {
            player.mCurrentHP = 10;
            // Exactly one item, so using it must remove the key, not leave a count of 0.
            mGame.mSaveManager.HEALTH_ITEMS.put(EItem_ID.SHEFFA_STARK, 1);
            // Opens the party screen in item mode: the background step builds the scene and sets
            // the item, then unpauses the timeline so the switch can finish; input and focus are
            // set up only after that.
            new SceneSwitchLoadSequence(creoScene, mGame, false, false, false, true) {
                @Override
                public void onSequenceStarted() {
                }

                @Override
                public void onSequenceBackgroundProgress(TimeLineHandler pTimeLineHandler) {
                    creoScene.create();
                    creoScene.setItemCreoScene(EItem_ID.SHEFFA_STARK, true);
                    pTimeLineHandler.unpauseTimeline();
                }

                @Override
                public void onSequenceFinished() {
                    creoScene.setupInputAndFocus();
                }
            };
        });
        ScreenTestSupport.waitForScene(mGame, creoScene);
        // The item is used on player, whose HP must climb from 10 to its total.
        choose(creoScene, player, "UseLabel");
        waitFor(() -> player.mCurrentHP == player.mTotalHP);
        assertFalse(mGame.mSaveManager.HEALTH_ITEMS.containsKey(EItem_ID.SHEFFA_STARK));
        // Releasing Enter on the party stage lets the battle continue; using the item spent the
        // turn, so the wild creo attacks before the menu returns.
        GameHarness.onRender(() -> creoScene.getStage().keyUp(Input.Keys.ENTER));
        waitForMenu();
        assertTrue(player.mCurrentHP < player.mTotalHP);
    }

    @Test
    void runEndsAWildBattleAndIsRefusedInATrainerBattle() throws Exception {
        startBattle(new Creo[] {creo(ECreo_ID.PEPITA, 10, EMove_ID.SCRATCH, 100)}, null,
                creo(ECreo_ID.REBAS, 10, EMove_ID.SCRATCH, 1));
        // Right, Down, Enter reach the run button from the default selection.
        press(Input.Keys.RIGHT);
        press(Input.Keys.DOWN);
        press(Input.Keys.ENTER);
        ScreenTestSupport.waitForScene(mGame, mGame.mSceneManager.mWorldScene);
        assertTrue(mBattle.isEnded());

        Creo trainerCreo = creo(ECreo_ID.REBAS, 10, EMove_ID.SCRATCH, 1);
        // A trainer sprite built from the world texture named BUILDER, so startNPCBattle has a
        // trainer to use.
        NPCWorldSprite trainer = GameHarness.onRender(() -> new NPCWorldSprite("BUILDER",
                mGame.mAssetManager.mWorldAssets.mWorldTiledTexture.get("BUILDER"), mGame));
        startBattle(new Creo[] {creo(ECreo_ID.PEPITA, 10, EMove_ID.SCRATCH, 100)}, trainer, trainerCreo);
        press(Input.Keys.RIGHT);
        press(Input.Keys.DOWN);
        press(Input.Keys.ENTER);
        // In a trainer battle the menu comes back with the BattleNoRunning text, the scene stays
        // the battle, and the trainer's creo keeps full HP.
        waitForMenu();
        assertTrue(mTexts.contains(mGame.mLanguageManager.getString("BattleNoRunning")));
        assertSame(mBattle, mGame.getCurrentScene());
        assertEquals(trainerCreo.mTotalHP, trainerCreo.mCurrentHP);
    }

    @Test
    void aTouchAtTheCentreOfEachMenuButtonPressesThatButton() throws Exception {
        startBattle(new Creo[] {creo(ECreo_ID.PEPITA, 10, EMove_ID.SCRATCH, 100)}, null,
                creo(ECreo_ID.REBAS, 10, EMove_ID.SCRATCH, 1));
        GameHarness.onRender(() -> {
            Stage stage = mBattle.mSceneMainStage;
            for (Actor button : mBattle.mMenuBox.getChildren()) {
                // The centre is mapped from local to stage to screen coordinates, because
                // touchDown takes screen coordinates.
                Vector2 point = stage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
                stage.touchDown((int) point.x, (int) point.y, 0, 0);
                assertTrue(((MenuButton) button).isOverButton());
            }
        });
    }

    @Test
    void aRechargingMovesButtonTakesNoTouch() throws Exception {
        Creo player = creo(ECreo_ID.PEPITA, 10, EMove_ID.SCRATCH, 100);
        startBattle(new Creo[] {player}, null, creo(ECreo_ID.REBAS, 10, EMove_ID.SCRATCH, 1));
        // SCRATCH is marked in mMovesRecharge with 2; Enter then shows the move buttons.
        GameHarness.onRender(() -> player.mMovesRecharge.put(EMove_ID.SCRATCH, 2));
        press(Input.Keys.ENTER);
        GameHarness.onRender(() -> {
            Actor move = mBattle.mMenuBox.getChildren().first();
            Vector2 point = move.localToStageCoordinates(new Vector2(move.getWidth() / 2, move.getHeight() / 2));
            // Uses the stage hit test with touchable-only, in stage coordinates: nothing inside
            // the first move button may take the hit, so a tap cannot pick a recharging move.
            Actor hit = mBattle.mSceneMainStage.hit(point.x, point.y, true);
            assertTrue(hit == null || !hit.isDescendantOf(move));
        });
    }

    @Test
    void theAutoPickedMoveIsTheBestReadyMoveOfAnySlot() throws Exception {
        Creo player = creo(ECreo_ID.PEPITA, 10, EMove_ID.SCRATCH, 100);
        startBattle(new Creo[] {player}, null, creo(ECreo_ID.REBAS, 10, EMove_ID.SCRATCH, 1));
        GameHarness.onRender(() -> {
            // SCRATCH in slot four is chosen over HARDEN in slot one, so the pick looks past empty
            // slots; with HARDEN alone in slot four, HARDEN is chosen.
            player.mAttachedMoves = new EMove_ID[] {EMove_ID.HARDEN, null, null, EMove_ID.SCRATCH};
            assertEquals(EMove_ID.SCRATCH, new UserAction(player).getMove());
            player.mAttachedMoves = new EMove_ID[] {null, null, null, EMove_ID.HARDEN};
            assertEquals(EMove_ID.HARDEN, new UserAction(player).getMove());
        });
    }

    @Test
    void eachOpposingSpeciesIsRecordedEncounteredOnce() throws Exception {
        Creo player = creo(ECreo_ID.DEOR, 10, EMove_ID.SCRATCH, 100);
        NPCWorldSprite trainer = GameHarness.onRender(() -> new NPCWorldSprite("BUILDER",
                EvoCreoMain.context.mAssetManager.mWorldAssets.mWorldTiledTexture.get("BUILDER"), EvoCreoMain.context));
        // Three opponents of two species, PEPITA twice at different levels. Right after the battle
        // starts, each species must be listed once, in the order the trainer holds them.
        startBattle(new Creo[] {player}, trainer, creo(ECreo_ID.PEPITA, 10, EMove_ID.SCRATCH, 1),
                creo(ECreo_ID.MONKOPOD, 10, EMove_ID.SCRATCH, 1), creo(ECreo_ID.PEPITA, 12, EMove_ID.SCRATCH, 1));
        assertEquals(List.of(ECreo_ID.PEPITA, ECreo_ID.MONKOPOD), mGame.mSaveManager.CREO_ENCOUNTERED);
    }

    @Test
    void aCertainCaptureAddsTheCreoToThePartyOrToStorageAndSpendsTheLink() throws Exception {
        // Runs twice: with a party of 1 the catch lands in party slot 1, with a party of 5 it goes
        // to storage.
        for (int partySize : new int[] {1, 5}) {
            Creo[] party = new Creo[partySize];
            for (int i = 0; i < partySize; i++) {
                party[i] = creo(ECreo_ID.PEPITA, 10, EMove_ID.SCRATCH, 100);
            }
            Creo wild = creo(ECreo_ID.REBAS, 5, EMove_ID.SCRATCH, 1);
            startBattle(party, null, wild);
            GameHarness.onRender(() -> {
                // One link in the bag. Building Phase1 with a catch action starts the capture at
                // once, so the link is already spent when the render call returns.
                mGame.mSaveManager.CAUGHT_ITEMS.put(EItem_ID.DOMINUS_LINK, 1);
                new Phase1(new UserAction(party[0]).setCaughtItem(EItem_ID.DOMINUS_LINK),
                        new WildCreoAction(wild, mGame), true, mGame);
            });
            assertFalse(mGame.mSaveManager.CAUGHT_ITEMS.containsKey(EItem_ID.DOMINUS_LINK));
            String added = mGame.mLanguageManager.getString(partySize == 1 ? "CreoAddedToParty" : "CreoAddedToStorage");
            // Waits until the last recorded text ends with the added message; Enter then dismisses
            // it, and the battle returns to the world.
            waitFor(() -> !mTexts.isEmpty() && mTexts.get(mTexts.size() - 1).endsWith(added));
            press(Input.Keys.ENTER);
            ScreenTestSupport.waitForScene(mGame, mGame.mSceneManager.mWorldScene);
            if (partySize == 1) {
                assertSame(wild, mGame.mSaveManager.PLAYER_CREO_PARTY[1]);
            } else {
                assertTrue(mGame.mSaveManager.PLAYER_CREO_STORAGE.contains(wild));
            }
        }
    }

    @Test
    void aBoonAndAConditionShowTheirTextsAndChangeTheirTurns() throws Exception {
        Creo player = creo(ECreo_ID.PEPITA, 10, EMove_ID.FOCUS_UP, 100);
        Creo wild = creo(ECreo_ID.REBAS, 10, EMove_ID.SCRATCH, 1);
        startBattle(new Creo[] {player}, null, wild);
        // Sleep with 3 turns left; after one turn the count must be 2, and the sleep text must
        // show with the foe prefix.
        GameHarness.onRender(() -> wild.mConditions.put(EConditions.SLEEP, 3));
        attack();
        waitForMenu();
        assertTrue(mTexts.contains(player.getName() + mGame.mLanguageManager.getString("focus")));
        assertEquals(1, player.mBoons.get(EBoons.FOCUS));
        assertTrue(mTexts.contains(mBattle.getFoeString() + wild.getName() + mGame.mLanguageManager.getString("sleep_act")));
        assertEquals(2, wild.mConditions.get(EConditions.SLEEP));
        // The sleeping wild creo never hit, so the player's HP is still full.
        assertEquals(player.mTotalHP, player.mCurrentHP);
    }

    @Test
    void aWinRaisesExperienceAndMoneyAndEndsTheBattle() throws Exception {
        Creo player = creo(ECreo_ID.PEPITA, 10, EMove_ID.SCRATCH, 100);
        Creo wild = creo(ECreo_ID.REBAS, 5, EMove_ID.SCRATCH, 1);
        startBattle(new Creo[] {player}, null, wild);
        int experience = player.mExperience;
        int money = mGame.mSaveManager.PLAYER_MONEY;
        // At 1 HP the first hit wins; the experience gained must equal getDefeatExperience of the
        // defeated creo.
        GameHarness.onRender(() -> wild.mCurrentHP = 1);
        attack();
        ScreenTestSupport.waitForScene(mGame, mGame.mSceneManager.mWorldScene);
        assertEquals(experience + wild.getDefeatExperience(mGame), player.mExperience);
        assertTrue(mGame.mSaveManager.PLAYER_MONEY > money);
    }

    @Test
    void aLossTakesTheHealedPartyToTheLastEvoco() throws Exception {
        Creo player = creo(ECreo_ID.PEPITA, 5, EMove_ID.SCRATCH, 1);
        startBattle(new Creo[] {player}, null, creo(ECreo_ID.REBAS, 30, EMove_ID.SCRATCH, 100));
        GameHarness.onRender(() -> {
            player.mCurrentHP = 1;
            // A known last evoco map and tile, so a loss has a place to send the player.
            mGame.mSaveManager.LAST_EVOCO_MAP = dratalor.evocreo.enums.EMap_ID.MY_HOME;
            mGame.mSaveManager.LAST_EVOCO_LOC = new com.badlogic.gdx.math.Vector2(3, 2);
        });
        attack();
        ScreenTestSupport.waitForScene(mGame, mGame.mSceneManager.mWorldScene);
        assertSame(dratalor.evocreo.enums.EMap_ID.MY_HOME, mGame.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex());
        // The party is healed on the way back.
        assertEquals(player.mTotalHP, player.mCurrentHP);
        assertNotSame(mBattle, mGame.getCurrentScene());
    }
}
