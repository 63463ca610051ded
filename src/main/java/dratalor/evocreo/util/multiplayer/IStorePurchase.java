package dratalor.evocreo.util.multiplayer;

/**
 * Told when a store purchase went through.
 */
public interface IStorePurchase {
    void purchaseSuccess();
}
