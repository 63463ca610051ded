package dratalor.evocreo.scene;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.menu.Button.MenuTextButton;

/**
 * Puts the running game into the world with a given party and storage, and finds actors on a
 * stage, for the tests of the party, info and portal screens.
 */
final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    /** A new game whose party and storage are the given creos, the player at home beside its creo portal. */
    static EvoCreoMain startInWorld(final Creo[] pParty, final List<Creo> pStorage) throws Exception {
        final EvoCreoMain game = GameHarness.start();
        waitFor(() -> game.getCurrentScene() != null);
        GameHarness.onRender(() -> {
            WorldScene world = game.mSceneManager.mWorldScene;
            game.mSceneManager.mNotificationScene.hideBoxImediate();
            world.delete();
            game.mSceneManager.mCreoScene.delete();
            game.mSaveManager.newGame();
            game.mSaveManager.CURRENT_MAP = EMap_ID.MY_HOME;
            game.mSaveManager.CURRENT_LOC.set(7, 5);
            System.arraycopy(pParty, 0, game.mSaveManager.PLAYER_CREO_PARTY, 0, pParty.length);
            game.mSaveManager.PLAYER_CREO_STORAGE.addAll(pStorage);
            world.create();
            game.setCurrentScene(world, true);
        });
        GameHarness.frames(2);
        return game;
    }

    static Creo[] creos(EvoCreoMain pGame, Object... pIdsAndLevels) throws Exception {
        return GameHarness.onRender(() -> {
            Creo[] creos = new Creo[pIdsAndLevels.length / 2];
            for (int i = 0; i < creos.length; i++) {
                creos[i] = new Creo((dratalor.evocreo.enums.Creo.ECreo_ID) pIdsAndLevels[2 * i], (Integer) pIdsAndLevels[2 * i + 1], -1, false, pGame);
            }
            return creos;
        });
    }

    /** Waits until pScene is the current scene and its switch has faded in. */
    static void waitForScene(EvoCreoMain pGame, MyScene pScene) throws Exception {
        waitFor(() -> pGame.getCurrentScene() == pScene);
        GameHarness.frames(60);
    }

    static void waitFor(Callable<Boolean> pCondition) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (GameHarness.onRender(pCondition)) {
                return;
            }
        }
        throw new AssertionError("condition not met");
    }

    static <T extends Actor> List<T> find(Stage pStage, Class<T> pType, Predicate<T> pMatch) {
        ArrayList<T> found = new ArrayList<>();
        collect(pStage.getRoot(), pType, pMatch, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor pActor, Class<T> pType, Predicate<T> pMatch, List<T> pFound) {
        if (pType.isInstance(pActor) && pMatch.test(pType.cast(pActor))) {
            pFound.add(pType.cast(pActor));
        }
        if (pActor instanceof Group) {
            for (int i = 0; i < ((Group) pActor).getChildren().size; i++) {
                collect(((Group) pActor).getChildren().get(i), pType, pMatch, pFound);
            }
        }
    }

    /** Activates the vendor's button whose text starts with pText, as a click does. */
    static void activate(VendorScene pVendor, String pText) {
        for (Actor actor : pVendor.getChildren()) {
            if (actor instanceof MenuTextButton && ((MenuTextButton) actor).getText().toString().startsWith(pText)) {
                ((MenuTextButton) actor).onActivate();
                return;
            }
        }
        throw new AssertionError("no button " + pText);
    }

    /** The shown text button reading the string under pKey, or null. */
    static MenuTextButton option(EvoCreoMain pGame, Stage pStage, String pKey) {
        String text = pGame.mLanguageManager.getString(pKey);
        List<MenuTextButton> buttons = find(pStage, MenuTextButton.class, b -> b.isVisible() && b.hasParent() && text.equals(b.getText().toString()));
        return buttons.isEmpty() ? null : buttons.get(0);
    }
}
