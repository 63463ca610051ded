package dratalor.evocreo.util.multiplayer;

/**
 * Told when a currency update could not be made.
 */
public interface IUpdateListener {
    void updateError();
}
