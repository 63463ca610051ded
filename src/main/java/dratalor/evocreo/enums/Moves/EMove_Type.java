package dratalor.evocreo.enums.Moves;

/**
 * PHYSICAL moves use attack and defense, SPECIAL moves special attack and special defense, EFFECT
 * moves deal no damage.
 */
public enum EMove_Type {
    PHYSICAL,
    SPECIAL,
    EFFECT
}
