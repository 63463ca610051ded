/*
 * Drives the tutorial browser as a player does. One test opens it from the world options tablet's
 * tutorial button and steps through the first topic with Enter; the other builds a ready tutorial
 * directly and taps through it. World start-up, key presses and waiting come from MapSceneTest's
 * static helpers, and scene state is read on the render thread through GameHarness.onRender. Both
 * tests end by waiting for the world scene to be current again, with the browser's button group or
 * menu gone.
 */
package dratalor.evocreo.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.enums.ETutorial;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.Button.MenuButton;

import org.junit.jupiter.api.Test;

import static dratalor.evocreo.scene.MapSceneTest.openTablet;
import static dratalor.evocreo.scene.MapSceneTest.pressKey;
import static dratalor.evocreo.scene.MapSceneTest.startWorld;
import static dratalor.evocreo.scene.MapSceneTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The tutorial browser's jobs, reached from the world options tablet and driven by keys.
 */
class TutorialSceneTest {

    @Test
    void aTopicShowsItsSlidesOneByOneThenTheListAgain() throws Exception {
        EvoCreoMain game = startWorld(EMap_ID.ODLA_TOWN, 7, 12);
        WorldOptionsScene options = openTablet(game);
        // Touch and then activate in one render call, the order a press and release give the
        // button.
        GameHarness.onRender(() -> {
            MenuButton button = options.getTutorialButton();
            button.onTouch();
            button.onActivate();
        });
        TutorialScene tutorial = game.mSceneManager.mTutorialScene;
        // Waiting for a selected entry, not only the scene switch, means the first Enter lands on
        // a built list; the selected topic is expected to be CAPTURE_ADV.
        waitFor("the tutorial list is shown", () -> game.getCurrentScene() == tutorial && tutorial.getButtonGroup() != null
                && tutorial.getButtonGroup().getSelected() != null);

        pressKey(Input.Keys.ENTER);
        waitFor("the topic's key page slides in", tutorial::isFocusingSlides);
        // The topic's first page carries its name; only the next Enter moves on to the numbered
        // slides.
        assertEquals(ETutorial.CAPTURE_ADV.getName(game), tutorial.getMenu().getCurrentItem().toString());

        pressKey(Input.Keys.ENTER);
        // Slides move as an animation, so the current item is read only once the menu has stopped
        // moving.
        waitFor("the first slide", () -> !tutorial.getMenu().isMoving());
        assertEquals(game.mLanguageManager.getString("TUTORIAL_CAPTURE_ADV_1"), tutorial.getMenu().getCurrentItem().toString());
        Thread.sleep(700);
        pressKey(Input.Keys.ENTER);
        waitFor("the next slide", () -> !tutorial.getMenu().isMoving());
        assertEquals(game.mLanguageManager.getString("TUTORIAL_CAPTURE_ADV_2"), tutorial.getMenu().getCurrentItem().toString());

        Thread.sleep(700);
        pressKey(Input.Keys.ENTER);
        // The Enter on the last slide hands focus back to the topic list instead of showing
        // another slide, and this shows at once without waiting.
        assertFalse(tutorial.isFocusingSlides());
        pressKey(Input.Keys.ESCAPE);
        // A null button group shows the browser was torn down, not merely covered by the world.
        waitFor("back in the world", () -> game.getCurrentScene() == game.mSceneManager.mWorldScene && tutorial.getButtonGroup() == null);
        GameHarness.frames(2);
        // The tablet's tutorial button is still checked once the browser has closed.
        assertTrue(options.getTutorialButton().isChecked());
    }

    @Test
    void aReadyTutorialShowsOneTopicAndItsLastSlideLeaves() throws Exception {
        EvoCreoMain game = startWorld(EMap_ID.ODLA_TOWN, 7, 12);
        TutorialScene tutorial = game.mSceneManager.mTutorialScene;
        // Bypasses the tablet, in this order: single-player mode, create, the BATTLE topic as the
        // ready tutorial, make current, and only then set up input and focus.
        GameHarness.onRender(() -> {
            tutorial.setMultiplayer(false);
            tutorial.create();
            tutorial.setReadyTutorial(ETutorial.BATTLE);
            game.setCurrentScene(tutorial, true);
            tutorial.setupInputAndFocus();
        });
        GameHarness.frames(2);
        assertEquals(ETutorial.BATTLE.getName(game), tutorial.getMenu().getCurrentItem().toString());
        // By the final wait, three centre taps are enough to pass the BATTLE topic's page and
        // slides and leave; a ready tutorial goes straight back to the world rather than to a
        // topic list.
        for (int i = 0; i < 3; i++) {
            GameHarness.onRender(() -> {
                int x = Gdx.graphics.getWidth() / 2;
                int y = Gdx.graphics.getHeight() / 2;
                // Taps go through the current input processor, so they reach whatever
                // setupInputAndFocus registered.
                Gdx.input.getInputProcessor().touchDown(x, y, 0, Input.Buttons.LEFT);
                Gdx.input.getInputProcessor().touchUp(x, y, 0, Input.Buttons.LEFT);
            });
            Thread.sleep(700);
        }
        waitFor("back in the world", () -> game.getCurrentScene() == game.mSceneManager.mWorldScene && tutorial.getMenu() == null);
    }
}
