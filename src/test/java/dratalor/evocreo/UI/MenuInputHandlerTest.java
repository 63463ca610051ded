package dratalor.evocreo.UI;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.main.EvoCreoMain;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MenuInputHandlerTest {

    @Test
    void keysGiveTheirCallbacksUntilDisabled() throws Exception {
        EvoCreoMain game = GameHarness.start();
        GameHarness.onRender(() -> {
            StringBuilder calls = new StringBuilder();
            Stage stage = new Stage(new ScreenViewport());
            MenuInputHandler handler = new MenuInputHandler(game, stage, new MenuInputHandler.MenuInputListener() {
                @Override
                public void onConfirm() {
                    calls.append('C');
                }

                @Override
                public void onBack() {
                    calls.append('B');
                }

                @Override
                public void onPageLeft() {
                    calls.append('L');
                }

                @Override
                public void onPageRight() {
                    calls.append('R');
                }
            });
            handler.register();
            for (int key : new int[] {Input.Keys.ESCAPE, Input.Keys.TAB, Input.Keys.ENTER, Input.Keys.SPACE,
                    Input.Keys.Q, Input.Keys.E}) {
                assertTrue(stage.keyUp(key));
            }
            assertFalse(stage.keyUp(Input.Keys.A));
            assertEquals("BBCCLR", calls.toString());

            handler.disable();
            assertFalse(stage.keyUp(Input.Keys.ESCAPE));
            assertFalse(stage.keyUp(Input.Keys.ENTER));
            assertEquals("BBCCLR", calls.toString());
            handler.unregister();
            stage.dispose();
        });
    }
}
