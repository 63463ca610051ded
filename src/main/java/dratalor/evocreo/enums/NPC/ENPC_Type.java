/*
 * Describes the kinds of non-player characters as a closed set of constants, and gives each kind
 * its sprites, a money factor and a Creo rank. The two texture getters use the constant's own name
 * as the lookup key into the overworld and battle sprite assets held by the main game object. The
 * two switch methods map named groups of constants to fixed numbers and send every other constant
 * to a default. So a new constant gets the default values unless it is added to a case.
 */
package dratalor.evocreo.enums.NPC;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.actor.AnimTextureRegionDrawable;
import dratalor.evocreo.main.EvoCreoMain;

public enum ENPC_Type {
    BUILDER,
    MINER,
    CREO_FAN,
    PLUMBER,
    ELECTRICIAN,
    GARDENER,
    PROFESSOR,
    EVOKERMAN,
    EVOKERWOMAN,
    SCHOOL_BOY,
    SCHOOL_GIRL,
    TEACHER,
    POLICEMAN,
    EXPLORER,
    FARMER,
    PILOT,
    BUSINESSMAN,
    BUSINESSWOMAN,
    OLD_MAN,
    OLD_WOMAN,
    FISHERMAN,
    FIREBREATHER,
    MAGICIAN,
    RINGMASTER,
    ARCHAEOLOGIST,
    CLERK,
    ALPHITE_MAN,
    ALPHITE_WOMAN,
    ALPHITE_WARRIOR,
    ANNOUNCER,
    ATTENDANT,
    RECEPTIONIST,
    LUMBERJACK,
    PIRATE,
    MOM,
    REGINA,
    LANOS,
    SHADOWHIVE_BOSS,
    SHADOWHIVE_QUEEN,
    SHADOWHIVE_SOLDIERM,
    SHADOWHIVE_SOLDIERF,
    SHADOWHIVE_SCIENTISTF,
    SHADOWHIVE_SCIENTISTM,
    COLMENA_SCIENTISTF,
    COLMENA_SCIENTISTM,
    SHADOWHIVE_DRONE,
    FEMALE_PROTAGONIST,
    MALE_PROTAGONIST,
    TAKU,
    DOLDA,
    MAESTRO,
    REINA,
    ODLARE,
    GANZO,
    GRAVARE,
    SALEH,
    ELDARE,
    HAFEZ,
    SKYDDA,
    SOCORRO,

    DEAN,
    JOEY,
    KAZU_COOPER,
    MIO_MORI,
    TIAS,
    JSTOVELL,
    ZEPHYRINA,
    MR_WELDON,
    PIASOLA_BODALE,
    ARCON_COX,
    ADDRIANNA_LONGHEART,
    AREALLA_FRIEL,
    ICEDOGG,
    KIMBERLY_ROSS,
    NEMZ,
    PER_KRISTIAN_BRASTAD,
    RADICAL_GOODSPEED,
    SIR_MICHAEL_BILLINGTON,
    SPOONY_KIPPER,
    ZEPHYR_WOLF,

    STORM,
    DRIFTER,
    PETULA,
    CREO,
    RINGLEADER,
    SAFARI_HUNTER,

    MASTER_M,
    MASTER_F;


    /**
     * The key passed to the asset store is the constant's name (for example "OLD_MAN"), because
     * the enum does not override toString; renaming a constant changes which world texture is
     * requested.
     */
    public TextureRegion[] getWorldTextureRegion(EvoCreoMain pMain){
        return pMain.mAssetManager.mOverWorldAssets.getNPCTexture(this.toString());
    }
    /**
     * pFront is passed through unchanged to choose between the two battle sprite sets; the same
     * name-based key is used as for the world textures.
     */
    public AnimTextureRegionDrawable[] getBattleTextureRegion(boolean pFront, EvoCreoMain pMain) {
        return pMain.mAssetManager.mBattleSpriteAssets.getNPCTexture(this.toString(),pFront);
    }

    /**
     * Listed kinds get 0.5f, 0.75f, 1.5f, 2f or 3f, and everything else falls to 1f; for example
     * SHADOWHIVE_BOSS gives 3f and OLD_MAN gives 1f.
     */
    public float getMoneyModifier() {
        switch(this) {
            case CREO_FAN:
            case PROFESSOR:
            case SCHOOL_BOY:
            case SCHOOL_GIRL:
                return 0.5f;
            case PLUMBER:
            case GARDENER:
            case FARMER:
                return 0.75f;
            case BUSINESSMAN:
            case BUSINESSWOMAN:
            case RINGMASTER:
            case SHADOWHIVE_BOSS:
                return 3f;
            case SHADOWHIVE_QUEEN:
            case HAFEZ:
            case SKYDDA:
            case SOCORRO:
                return 2f;
            case FEMALE_PROTAGONIST:
            case MALE_PROTAGONIST:
            case TAKU:
            case DOLDA:
            case MAESTRO:
            case REINA:
            case ODLARE:
            case GANZO:
            case GRAVARE:
            case SALEH:
            case ELDARE:
                return 1.5f;
            default:
                return 1f;
        }
    }

    /**
     * Returns 2, 4, 6, 8 or 10 for the listed kinds and 5 for the rest. The grouping differs from
     * getMoneyModifier: TAKU gets 1.5f money but rank 6, while RINGMASTER gets 3f money and rank
     * 8.
     */
    public int getCreoRank(){
        switch(this) {
            case MINER:
            case PLUMBER:
            case GARDENER:
            case SHADOWHIVE_DRONE:
                return 4;
            case CREO_FAN:
            case SCHOOL_BOY:
            case SCHOOL_GIRL:
                return 2;
            case RINGMASTER:
            case DEAN:
            case JOEY:
            case KAZU_COOPER:
            case MIO_MORI:
            case TIAS:
            case JSTOVELL:
            case ZEPHYRINA:
            case MR_WELDON:
            case PIASOLA_BODALE:
            case ARCON_COX:
            case ADDRIANNA_LONGHEART:
            case AREALLA_FRIEL:
            case ICEDOGG:
            case KIMBERLY_ROSS:
            case NEMZ:
            case PER_KRISTIAN_BRASTAD:
            case RADICAL_GOODSPEED:
            case SIR_MICHAEL_BILLINGTON:
            case SPOONY_KIPPER:
            case ZEPHYR_WOLF:
            case STORM:
            case DRIFTER:
            case PETULA:
                return 8;
            case SHADOWHIVE_BOSS:
            case SHADOWHIVE_QUEEN:
            case FEMALE_PROTAGONIST:
            case MALE_PROTAGONIST:
            case REINA:
            case ODLARE:
            case GANZO:
            case GRAVARE:
            case SALEH:
            case ELDARE:
            case HAFEZ:
            case SKYDDA:
            case SOCORRO:
                return 10;
            case TAKU:
            case DOLDA:
            case MAESTRO:
                return 6;
            default:
                return 5;
        }
    }
}
