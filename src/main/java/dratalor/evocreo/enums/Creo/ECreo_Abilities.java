package dratalor.evocreo.enums.Creo;

/**
 * Field abilities a creo can use in the world. NONE for creos without one.
 */
public enum ECreo_Abilities {
    FLY,
    RIDE,
    TUNNEL,
    SWIM,
    LAVA_SURF,
    GLIDE,
    NONE
}
