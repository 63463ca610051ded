package dratalor.evocreo.util.multiplayer;

/**
 * Outcome of a sign-in or sign-out step.
 */
public interface ILoginStatus {
    void onSuccess();

    void onFailure();
}
