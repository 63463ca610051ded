package dratalor.evocreo.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.viewport.FitViewport;

import dratalor.evocreo.main.EvoCreoMain;

/**
 * A window with a stage of its own. Shown as a scene's overlay (MyScene.setOverlayScreen), its
 * stage is drawn over the scene and gets the input first.
 */
public class SceneWindow extends Window {
    public final Stage mWindowMainStage;
    protected final EvoCreoMain mContext;

    public SceneWindow(OrthographicCamera pCamera, EvoCreoMain pMain) {
        super("", new WindowStyle(pMain.mAssetManager.mFont, Color.WHITE, null));
        mContext = pMain;
        setMovable(false);
        setClip(false);
        mWindowMainStage = new Stage(new FitViewport(pCamera.viewportWidth, pCamera.viewportHeight, pCamera));
    }

    public void enableTouch() {
        setTouchable(Touchable.childrenOnly);
    }

    public void disableTouch() {
        setTouchable(Touchable.disabled);
    }

    public void delete() {
        remove();
    }

    public void onBackButtonPressed() {
    }
}
