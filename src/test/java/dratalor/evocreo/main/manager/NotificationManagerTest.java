package dratalor.evocreo.main.manager;

import com.badlogic.gdx.math.Rectangle;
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

import static org.junit.jupiter.api.Assertions.assertEquals;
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

    private static Rectangle view(ChaseCamera pCamera) {
        return new Rectangle(pCamera.position.x - pCamera.viewportWidth / 2f, pCamera.position.y - pCamera.viewportHeight / 2f,
                pCamera.viewportWidth, pCamera.viewportHeight);
    }

    private static Rectangle bounds(Actor pActor) {
        Vector2 low = pActor.localToStageCoordinates(new Vector2(0, 0));
        return new Rectangle(low.x, low.y, pActor.getWidth(), pActor.getHeight());
    }

    /** Whether pActor lies wholly in the camera's view. */
    private static boolean inView(Actor pActor, ChaseCamera pCamera) {
        Rectangle view = view(pCamera);
        Rectangle actor = bounds(pActor);
        return actor.x >= view.x && actor.y >= view.y
                && actor.x + actor.width <= view.x + view.width && actor.y + actor.height <= view.y + view.height;
    }

    /** Whether any part of pActor, on a stage, lies in the camera's view. */
    private static boolean partlyInView(Actor pActor, ChaseCamera pCamera) {
        return pActor.getStage() != null && view(pCamera).overlaps(bounds(pActor));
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
        final Group window = label.getParent().getParent();
        GameHarness.onRender(() -> {
            ChaseCamera camera = world.getCamera();
            assertTrue(camera.hasChaseActor(window));
            // the name at 80% of the view's height, the other box waiting outside the view
            assertEquals(camera.position.y + camera.viewportHeight * 0.3f, bounds(label.getParent()).y, 1f);
            for (Actor box : window.getChildren()) {
                assertTrue(box == label.getParent() || !partlyInView(box, camera));
            }
        });
        GameHarness.waitFor(() -> !world.getCamera().hasChaseActor(window));
        assertFalse(GameHarness.onRender(() -> inView(label, world.getCamera())));
        GameHarness.onRender(() -> {
            // five tiles right and three down, the boxes stay out of sight
            ChaseCamera camera = world.getCamera();
            camera.translate(160, -60);
            for (Actor box : window.getChildren()) {
                assertFalse(partlyInView(box, camera));
            }
            camera.translate(-160, 60);
        });

        // the next map change, with the camera far from where the last name was shown
        changeMapAndWaitForTheName(world, 7, 2);
        GameHarness.waitFor(() -> !world.getCamera().hasChaseActor(window));
    }
}
