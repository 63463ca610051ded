package dratalor.evocreo.main;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.utils.ScreenUtils;

import dratalor.evocreo.main.manager.UpdateManager;

import java.util.Random;

/**
 * The game's application listener. One running instance is kept in context, which every part of
 * the game reaches it through.
 */
public class EvoCreoMain extends Game {
    private static final String TAG = "EvoCreoMain";

    public static EvoCreoMain context;
    public static final Random mRandom = new Random();

    public UpdateManager mUpdateManager;

    @Override
    public void create() {
        context = this;
        mUpdateManager = new UpdateManager();
    }

    @Override
    public void render() {
        ScreenUtils.clear(0, 0, 0, 1);
        mUpdateManager.onUpdate();
        super.render();
    }
}
