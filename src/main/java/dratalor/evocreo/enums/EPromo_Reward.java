/*
 * FULL_GAME is the only reward constant declared.
 */
package dratalor.evocreo.enums;

public enum EPromo_Reward {
    FULL_GAME
}
