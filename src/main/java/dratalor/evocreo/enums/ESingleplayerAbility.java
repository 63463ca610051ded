package dratalor.evocreo.enums;

/**
 * Abilities the player owns in the single player game.
 */
public enum ESingleplayerAbility {
    RESOURCEFUL
}
