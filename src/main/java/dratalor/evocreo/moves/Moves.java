package dratalor.evocreo.moves;

import dratalor.evocreo.animation.Battle.MoveAnimation;
import dratalor.evocreo.creo.CreoPullParser;
import dratalor.evocreo.enums.EBoons;
import dratalor.evocreo.enums.EConditions;
import dratalor.evocreo.enums.EEffects;
import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.enums.Moves.EMove_Type;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.sprite.Battle.CreoBattleSprite;

/**
 * The data of one move, as read from the data file, and static look-ups by move id.
 */
public class Moves {
    private static final String TAG = "Moves";

    public final EMove_ID mID;
    public final EElements mElement;
    public final EMove_Type mType;
    public final int mBaseDamage;
    public final int mRecharge;
    public final EEffects mEffect;
    public final EConditions mCondition;
    public final EBoons mBoon;
    public final float mChance;
    public final EItem_ID mTome;

    public Moves(EMove_ID pID, EElements pElement, EMove_Type pType, int pBaseDamage, int pRecharge,
                 EEffects pEffect, EConditions pCondition, EBoons pBoon, float pChance, EItem_ID pTome) {
        mID = pID;
        mElement = pElement;
        mType = pType;
        mBaseDamage = pBaseDamage;
        mRecharge = pRecharge;
        mEffect = pEffect;
        mCondition = pCondition;
        mBoon = pBoon;
        mChance = pChance;
        mTome = pTome;
    }

    public static EElements getElement(EMove_ID pMove, EvoCreoMain pMain) {
        return CreoPullParser.getMove(pMove).mElement;
    }

    public static EMove_Type getType(EMove_ID pMove, EvoCreoMain pMain) {
        return CreoPullParser.getMove(pMove).mType;
    }

    public static int getBaseDamage(EMove_ID pMove, EvoCreoMain pMain) {
        return CreoPullParser.getMove(pMove).mBaseDamage;
    }

    /** Turns a move waits after it is used before it can be used again. */
    public static int getRecharge(EMove_ID pMove, EvoCreoMain pMain) {
        return CreoPullParser.getMove(pMove).mRecharge;
    }

    /** Side effect on the target (or on the attacker when EEffects.isEffectAttacker()); NONE if none. */
    public static EEffects getEffect(EMove_ID pMove, EvoCreoMain pMain) {
        return CreoPullParser.getMove(pMove).mEffect;
    }

    /** Condition inflicted on the target; NONE if none. */
    public static EConditions getCondition(EMove_ID pMove, EvoCreoMain pMain) {
        return CreoPullParser.getMove(pMove).mCondition;
    }

    /** Boon given to the attacker; NONE if none. */
    public static EBoons getBoon(EMove_ID pMove, EvoCreoMain pMain) {
        return CreoPullParser.getMove(pMove).mBoon;
    }

    /** Chance (0-1) that the effect, condition or boon takes hold. */
    public static float getEffectChance(EMove_ID pMove, EvoCreoMain pMain) {
        return CreoPullParser.getMove(pMove).mChance;
    }

    public static String getDescription(EMove_ID pMove, EvoCreoMain pMain) {
        return pMain.mLanguageManager.getString(pMove.toString() + "_des");
    }

    public static MoveAnimation getAnimation(CreoBattleSprite pAttacker, CreoBattleSprite pTarget, EMove_ID pMove, EvoCreoMain pMain) {
        return new MoveAnimation(pAttacker, pTarget, pMove, pMain);
    }
}
