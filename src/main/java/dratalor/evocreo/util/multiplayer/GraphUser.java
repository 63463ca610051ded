package dratalor.evocreo.util.multiplayer;

/**
 * A friend of the signed-in player; the desktop sign-in lists none.
 */
public class GraphUser {
}
