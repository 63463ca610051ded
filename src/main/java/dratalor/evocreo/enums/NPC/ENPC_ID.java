package dratalor.evocreo.enums.NPC;

/**
 * Individual NPCs that cutscenes refer to.
 */
public enum ENPC_ID {
    DRIFTER
}
