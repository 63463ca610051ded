/*
 * Maps each creature trait to its battle effects: the chance it fires, the condition it inflicts
 * on a foe or the boon it grants, and the conditions it blocks. Traits absent from a switch fall
 * to its default, so most constants yield a 10% chance, no condition, no boon and no immunity.
 * SHREIK and SHRIEK are handled alike in each switch.
 */
package dratalor.evocreo.enums.Creo;

import dratalor.evocreo.enums.EBoons;
import dratalor.evocreo.enums.EConditions;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.util.Strings.WordUtil;

public enum ECreo_Traits {

    PRIME_POWER,
    VOLCANIC_SKIN,
    DISTILLER,
    INDUCTOR,
    GEO_POWER,
    RECYCLE,
    TURBINE,
    REFRACT,
    VOID,
    SCALE_SKIN,
    SLEEP_WALK,
    HARD_HEAD,
    IMMUNITY,
    GROUNDED,
    HIGH_METABOLISM,
    INNER_PEACE,
    VICIOUS,
    PRESSURE,
    ATTRACT,
    CLONE,
    DELUGE,
    SURVIVOR,
    BIG_FINISH,
    GERMINATE,
    AFTER_SHOCK,
    RELENTLESS,
    RESOLUTE,
    REFINED,
    REPRISAL,
    RESPITE,
    JUICED,
    BRUTE,
    STURDY,
    ARCANE,
    GOGGLES,
    SWARM,
    LIFE,
    ATTUNE,
    HARMONIZE,
    TOXIC,
    WISP,
    LETHARGY,
    SHARPENING,
    FROSTY,
    SHOCKER,
    SMOKE,
    SHATTER,
    SHREIK,
    SHRIEK,
    HONE,
    AGILE,
    TRAINED,
    PROTECT,
    RECOUP,
    SMOKE_SCREEN,
    HEATWAVE,
    CALTROPS,
    FREEZER,
    REND,
    CLAMOR,
    DISTRACT,
    STUPEFY,
    DETER,
    POTENTIAL,
    ACUTE,
    CORE,
    NONE,
    ;

    public static final int INSTANT_MOVE_RECHARGE_THRESHOLD = 100;

    public String getName() {
        return WordUtil.IDNameCaps(this.toString());
}

    /**
     * The language key is the constant's name plus "_des", so TOXIC looks up "TOXIC_des"; a new
     * trait needs that entry in the language data.
     */
    public String getDescription(EvoCreoMain pMain) {
        String traitDes = toString() + "_des";
        return pMain.mLanguageManager.getString(traitDes);
    }

    /**
     * Chance as a fraction from 0 to 1; e.g. HONE returns 0.25, a 25% chance, while any unlisted
     * trait, even one with no effect, gets the 0.10 fallback.
     */
    public float getTraitInflictChance() {
        switch (this) {
            case TOXIC:
            case WISP:
            case SHARPENING:
            case SMOKE:
            case SHATTER:
                return .200f;
            case LETHARGY:
            case FROSTY:
            case SHOCKER:
            case SHREIK:
            case SHRIEK:
                return .100f;
            case HONE:
            case AGILE:
            case TRAINED:
            case PROTECT:
                return .250f;
            case RECOUP:
                return .150f;
        }
        return .100f;
    }

    /**
     * Only the nine inflicting traits return a condition; every other trait returns null, so
     * callers must check before use.
     */
    public EConditions getTraitCondition() {
        switch (this) {
            case TOXIC:
                return EConditions.POISONED;
            case WISP:
                return EConditions.BURNED;
            case LETHARGY:
                return EConditions.SLEEP;
            case SHARPENING:
                return EConditions.BLEEDING;
            case FROSTY:
                return EConditions.CHILLED;
            case SHOCKER:
                return EConditions.PARALYZED;
            case SMOKE:
                return EConditions.BLINDED;
            case SHATTER:
                return EConditions.VULNERABLE;
            case SHREIK:
            case SHRIEK:
                return EConditions.FRIGHTENED;
        }
        return null;
    }

    /**
     * Only HONE, AGILE, TRAINED, PROTECT and RECOUP grant a boon; all others return null.
     */
    public EBoons getTraitBoon() {
        switch (this) {
            case HONE:
                return EBoons.FOCUS;
            case AGILE:
                return EBoons.AGILITY;
            case TRAINED:
                return EBoons.POWER;
            case PROTECT:
                return EBoons.SHELL;
            case RECOUP:
                return EBoons.REGEN;
        }
        return null;
    }

    /**
     * For the five listed traits the condition is dereferenced, so a null argument throws; other
     * traits return false without reading it.
     */
    public boolean isTraitConditionPrevented(EConditions condition) {
        switch(this) {
            case SCALE_SKIN:
                return (condition.equals(EConditions.BLEEDING) || condition.equals(EConditions.BADLY_BLEEDING));
            case SLEEP_WALK:
                return condition.equals(EConditions.SLEEP);
            case HARD_HEAD:
                return condition.equals(EConditions.CONFUSED);
            case IMMUNITY:
                return (condition.equals(EConditions.POISONED) || condition.equals(EConditions.BADLY_POISONED));
            case GROUNDED:
                return condition.equals(EConditions.PARALYZED);
        }
        return false;
    }
}
