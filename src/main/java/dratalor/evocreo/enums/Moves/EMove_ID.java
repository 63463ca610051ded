package dratalor.evocreo.enums.Moves;

/**
 * Every move. The data of each (element, type, damage ...) is in data/creo_data.xml.
 */
public enum EMove_ID {
    SCRATCH,
    DESPERATE_STRIKE,
    CONFUSED_STRIKE,
    HEADBUTT,
    HYPER_STRIKE,
    FOCUS_UP,
    HARDEN,
    EMBER,
    FLAME_BURST,
    INFERNO,
    WATER_JET,
    AQUA_WAVE,
    TSUNAMI,
    GUST,
    AIR_SLASH,
    HURRICANE,
    PEBBLE_TOSS,
    ROCK_SLIDE,
    EARTHQUAKE,
    VINE_LASH,
    LEAF_BLADE,
    JUNGLE_FURY,
    SPARK,
    THUNDERBOLT,
    STORM_STRIKE,
    FLASH,
    LIGHT_BEAM,
    DIVINE_RAY,
    SHADOW_CLAW,
    DARK_PULSE,
    VOID_BLAST
}
