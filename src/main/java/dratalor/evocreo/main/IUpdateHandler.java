package dratalor.evocreo.main;

/**
 * Something that runs once a frame while it is registered with the UpdateManager.
 */
public interface IUpdateHandler {
    void onUpdate();
    void reset();
}
