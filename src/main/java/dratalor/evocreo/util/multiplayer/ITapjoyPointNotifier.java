package dratalor.evocreo.util.multiplayer;

/**
 * Receives the premium currency balance.
 */
public interface ITapjoyPointNotifier {
    void getUpdatePoints(String pCurrencyName, int pPoints);
}
