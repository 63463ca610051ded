package dratalor.evocreo.creo.methods;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.EBoons;
import dratalor.evocreo.enums.EConditions;
import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.enums.Moves.EMove_Type;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * Biases, boons and conditions of a creo, and adding a caught creo to the player's creos.
 */
public class CreoMethodsEffects {
    public static final int CONDITION_TURNS = 3;

    /** The player chose a move of this element: the creo's bias for it grows by one. */
    public static void updateElementBias(Creo pCreo, EElements pElement) {
        addElementBias(pCreo, pElement, 1);
    }

    public static void addElementBias(Creo pCreo, EElements pElement, int pAmount) {
        pCreo.mElementBias[pElement.ordinal()] = Math.min(Creo.MAX_BIAS, pCreo.mElementBias[pElement.ordinal()] + pAmount);
    }

    /** The player chose a move of this type: the creo's bias for it grows by one. */
    public static void updateMoveTypeBias(Creo pCreo, EMove_Type pType) {
        pCreo.mMoveTypeBias[pType.ordinal()] = Math.min(Creo.MAX_BIAS, pCreo.mMoveTypeBias[pType.ordinal()] + 1);
    }

    /**
     * Gives the creo pBoon. A creo that already holds the boon or its higher tier gets the higher
     * tier (AGILITY, FOCUS, SHELL, POWER have one); its turn count starts again. Returns the boon
     * the creo holds now.
     */
    public static EBoons upgradeBoon(Creo pCreo, EBoons pBoon) {
        if (pBoon == EBoons.NONE) return pBoon;
        EBoons higher = getHigherBoon(pBoon);
        EBoons boon = pBoon;
        if (higher != null && (pCreo.mBoons.containsKey(pBoon) || pCreo.mBoons.containsKey(higher))) {
            pCreo.mBoons.remove(pBoon);
            boon = higher;
        }
        pCreo.mBoons.put(boon, 0);
        return boon;
    }

    private static EBoons getHigherBoon(EBoons pBoon) {
        switch (pBoon) {
            case AGILITY:
                return EBoons.HIGH_AGILITY;
            case FOCUS:
                return EBoons.DEEP_FOCUS;
            case SHELL:
                return EBoons.HARDENED_SHELL;
            case POWER:
                return EBoons.SUPER_POWER;
            default:
                return null;
        }
    }

    /**
     * Gives the creo pCondition. A creo already burned, poisoned or bleeding gets the bad form
     * (BADLY_BURNED ...); its turn count starts again. Returns the condition the creo has now.
     */
    public static EConditions upgradeCondition(Creo pCreo, EConditions pCondition) {
        if (pCondition == EConditions.NONE || pCondition == EConditions.ALL) return pCondition;
        EConditions worse = getWorseCondition(pCondition);
        EConditions condition = pCondition;
        if (worse != null && (pCreo.mConditions.containsKey(pCondition) || pCreo.mConditions.containsKey(worse))) {
            pCreo.mConditions.remove(pCondition);
            condition = worse;
        }
        pCreo.mConditions.put(condition, CONDITION_TURNS);
        return condition;
    }

    private static EConditions getWorseCondition(EConditions pCondition) {
        switch (pCondition) {
            case BURNED:
                return EConditions.BADLY_BURNED;
            case POISONED:
                return EConditions.BADLY_POISONED;
            case BLEEDING:
                return EConditions.BADLY_BLEEDING;
            default:
                return null;
        }
    }

    /**
     * Makes pCreo the player's: into the first free party slot (true) or, with a full party, into
     * storage (false). Its species is recorded as caught.
     */
    public static boolean addCreo(Creo pCreo, EvoCreoMain pMain) {
        pCreo.mIsPlayer = true;
        pCreo.resetBattleState();
        if (!pMain.mSaveManager.CREO_CAUGHT.contains(pCreo.getID())) {
            pMain.mSaveManager.CREO_CAUGHT.add(pCreo.getID());
        }
        Creo[] party = pMain.mSaveManager.PLAYER_CREO_PARTY;
        for (int i = 0; i < party.length; i++) {
            if (party[i] == null) {
                party[i] = pCreo;
                return true;
            }
        }
        pMain.mSaveManager.PLAYER_CREO_STORAGE.add(pCreo);
        return false;
    }
}
