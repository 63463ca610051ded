package dratalor.evocreo.util.multiplayer;

/**
 * A friend of the signed-in player.
 */
public class GraphUser {
    public String mId;
    public String mName;
}
