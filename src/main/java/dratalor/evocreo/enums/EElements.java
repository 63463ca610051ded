/*
 * Gives the damage factor of an attacking element against a defending one: getMultiplier picks the
 * attacker's strong and weak lists, and factor looks the defender up in them. Six elements are
 * each strong against two and weak against two; LIGHT and DARK are strong against each other and
 * weak against themselves.
 */
package dratalor.evocreo.enums;

/**
 * Elements of creos and moves. The order is kept: the portal lists index arrays by ordinal() 0-8.
 */
public enum EElements {
    NORMAL,
    FIRE,
    WATER,
    AIR,
    EARTH,
    NATURE,
    ELECTRIC,
    LIGHT,
    DARK;

    /**
     * Factors for a strong or a weak matchup; every other pairing gives 1.
     */
    public static final float STRONG = 1.5f;
    public static final float WEAK = 0.75f;

    /**
     * Damage factor of a move of this element against a creo of pDefending.
     */
    public float getMultiplier(EElements pDefending) {
        switch (this) {
            case FIRE:
                // FIRE on NATURE gives 1.5, on WATER 0.75, on FIRE 1.
                return factor(pDefending, new EElements[] {NATURE, AIR}, new EElements[] {WATER, EARTH});
            case WATER:
                return factor(pDefending, new EElements[] {FIRE, EARTH}, new EElements[] {NATURE, ELECTRIC});
            case AIR:
                return factor(pDefending, new EElements[] {NATURE, EARTH}, new EElements[] {ELECTRIC, FIRE});
            case EARTH:
                return factor(pDefending, new EElements[] {FIRE, ELECTRIC}, new EElements[] {WATER, NATURE});
            case NATURE:
                return factor(pDefending, new EElements[] {WATER, EARTH}, new EElements[] {FIRE, AIR});
            case ELECTRIC:
                return factor(pDefending, new EElements[] {WATER, AIR}, new EElements[] {EARTH, NATURE});
            case LIGHT:
                return factor(pDefending, new EElements[] {DARK}, new EElements[] {LIGHT});
            case DARK:
                return factor(pDefending, new EElements[] {LIGHT}, new EElements[] {DARK});
            // NORMAL attacks at 1 against every element.
            default:
                return 1f;
        }
    }

    private static float factor(EElements pDefending, EElements[] pStrong, EElements[] pWeak) {
        // The strong list is checked first, so an element in both lists would get STRONG.
        for (EElements element : pStrong) {
            if (element == pDefending) return STRONG;
        }
        for (EElements element : pWeak) {
            if (element == pDefending) return WEAK;
        }
        return 1f;
    }
}
