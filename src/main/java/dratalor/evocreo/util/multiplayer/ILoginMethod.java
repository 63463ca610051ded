package dratalor.evocreo.util.multiplayer;

/**
 * A panel that changes its look when the player signs in or out.
 */
public interface ILoginMethod {
    void loginMethod(boolean pHideText);

    void logoutMethod();
}
