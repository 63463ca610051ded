/*
 * Tutorial topics, whose display names come from getName.
 */
package dratalor.evocreo.enums;

import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.util.Strings.WordUtil;

public enum ETutorial {

    CAPTURE,
    CAPTURE_ADV,
    BATTLE,
    BATTLE_MOVES,
    BATTLE_COND,
    BATTLE_BOON,
    CREO_MOVES,
    CREO_ABL,
    CREO_TRAITS,
    LOYALTY,
    CREO_EXP,
    PLAYER_EXP,
    ARENA,
    PLAYER_BIO,
    CREOPEDIA,
    CREOPORTAL,
    TRAVERSAL,
    ELE_AND_CLASS,
    MP_GENERAL,
    MP_BATTLE,
    MP_TRADE;

    public String getName(final EvoCreoMain pMain){
        // pMain is unused and every constant takes the default branch, so the name is the constant
        // name passed through WordUtil.IDName.
        switch (this){
            default:
                return WordUtil.IDName(this.toString());
        }
    }
}
