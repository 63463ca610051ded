package dratalor.evocreo.main.manager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.main.ChaseCamera;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.WorldScene;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The map name slides in on a map change, stays in view while the camera follows, and goes again. */
class NotificationManagerTest {

    private static Label find(Group pGroup, String pText) {
        for (Actor actor : pGroup.getChildren()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(pText)) {
                return (Label) actor;
            }
            if (actor instanceof Group) {
                Label label = find((Group) actor, pText);
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }

    /** Whether pActor lies wholly in the camera's view. */
    private static boolean inView(Actor pActor, ChaseCamera pCamera) {
        Vector2 low = pActor.localToStageCoordinates(new Vector2(0, 0));
        Vector2 high = pActor.localToStageCoordinates(new Vector2(pActor.getWidth(), pActor.getHeight()));
        float left = pCamera.position.x - pCamera.viewportWidth / 2f;
        float bottom = pCamera.position.y - pCamera.viewportHeight / 2f;
        return low.x >= left && low.y >= bottom && high.x <= left + pCamera.viewportWidth && high.y <= bottom + pCamera.viewportHeight;
    }

    /** Changes to ODLA_TOWN at the given tile and waits until its name is in view. */
    private static Label changeMapAndWaitForTheName(WorldScene pWorld, int pColumn, int pRow) throws Exception {
        final String name = EMap_ID.ODLA_TOWN.truncate();
        GameHarness.onRender(() -> pWorld.changeMap(EMap_ID.ODLA_TOWN, pColumn, pRow));
        GameHarness.waitFor(() -> {
            Label label = find(pWorld.getStage().getRoot(), name);
            return label != null && inView(label, pWorld.getCamera());
        });
        return GameHarness.onRender(() -> find(pWorld.getStage().getRoot(), name));
    }

    @Test
    void theMapNameSlidesOnInViewAndOffLeavingNoChaseActor() throws Exception {
        final EvoCreoMain game = GameHarness.start();
        final WorldScene world = game.mSceneManager.mWorldScene;
        GameHarness.onRender(() -> {
            game.mSceneManager.mNotificationScene.hideBoxImediate();
            world.delete();
            game.mSaveManager.newGame();
            world.create();
            game.setCurrentScene(world, true);
        });
        final Label label = changeMapAndWaitForTheName(world, 7, 21);
        final Actor window = label.getParent().getParent();
        assertTrue(GameHarness.onRender(() -> world.getCamera().hasChaseActor(window)));
        GameHarness.waitFor(() -> !world.getCamera().hasChaseActor(window));
        assertFalse(GameHarness.onRender(() -> inView(label, world.getCamera())));

        // the next map change, with the camera far from where the last name was shown
        changeMapAndWaitForTheName(world, 7, 2);
        GameHarness.waitFor(() -> !world.getCamera().hasChaseActor(window));
    }
}
