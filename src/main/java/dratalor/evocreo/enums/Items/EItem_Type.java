package dratalor.evocreo.enums.Items;

/**
 * Bag category of an item.
 */
public enum EItem_Type {
    HEALTH,
    LINK,
    GENERAL,
    TOME,
    KEY,
    CREO
}
