package dratalor.evocreo.enums.NPC;

/**
 * Movement patterns of world sprites.
 */
public enum ENPC_Path_ID {
    SMALL_SQUARECW,
    SMALL_SQUARECCW,
    STRAIGHT_HORIZ,
    STRAIGHT_VERT,
    RANDOM1,
    RANDOM2,
    RANDOM3
}
