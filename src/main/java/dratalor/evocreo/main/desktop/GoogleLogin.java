package dratalor.evocreo.main.desktop;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.util.multiplayer.GoogleLogger;
import dratalor.evocreo.util.multiplayer.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The desktop sign-in helper; the desktop sign-in has no friend list.
 */
public class GoogleLogin extends GoogleLogger {
    public GoogleLogin(MyScene pScene, EvoCreoMain pMain) {
    }

    @Override
    public List<GraphUser> getFriends() {
        return new ArrayList<>();
    }
}
