package dratalor.evocreo.enums;

/**
 * What a battle action does this turn.
 */
public enum EActionType {
    ATTACK,
    MONSTER_SWITCH,
    RETREAT,
    HEALTH_ITEM,
    CAUGHT_ITEM
}
