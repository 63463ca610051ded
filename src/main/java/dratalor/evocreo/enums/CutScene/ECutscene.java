/*
 * Defines the story cutscenes and decides from save progress whether each may play. A constant can
 * name a prerequisite cutscene and a termination cutscene by string. It can also carry an NPC
 * list, a condition and a flag that lets it count as completed as soon as it is recorded. Every
 * state query reads the save manager's CUTSCENE collection, which AddCutscene and
 * removeTerminatedCutscenes fill. runCutscene asks each region's CutsceneMethods handler in a
 * fixed order for a timeline and then logs an analytics event.
 */
package dratalor.evocreo.enums.CutScene;

import dratalor.evocreo.cutscene.helper.CutsceneMethods;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.enums.NPC.ENPC_ID;
import dratalor.evocreo.handler.TimeLineHandler;
import dratalor.evocreo.main.EvoCreoMain;

import java.util.HashMap;

/**
 * The name strings passed to constructors are only resolved through valueOf when queried, so a
 * constant may name one declared further down, such as GM_CP_1 or SHADOWHIVE_FINAL.
 */
public enum ECutscene {

    // Intro Cutscene

    INTRO_CUTSCENE,

    // Medi Cliff du Drifter
    PLAYER_LEAVING_RETURN(null, "GOLGO_CREO_RECEIVE"),
    /**
     * Active once GOLGO_CREO_RECEIVE is saved, and stops being active once PLAYER_LEAVING is
     * saved.
     */
    PLAYER_LEAVING_RETURN_P2("GOLGO_CREO_RECEIVE", "PLAYER_LEAVING"),
    /**
     * With no prerequisite or termination, isActive is always true for this cutscene, and its
     * non-null NPC array makes isNPCutscene true.
     */
    MEDI_CLIFFS_DRIFTER(ENPC_ID.DRIFTER),

    // Eigenia Leaf item cutscene
    PETULA_ITEM1,
    /**
     * Each Petula step requires the previous step to be recorded, and has no termination, so it
     * counts as completed as soon as it is itself saved.
     */
    PETULA_ITEM2("PETULA_ITEM1", null),
    PETULA_ITEM3("PETULA_ITEM2", null),

    // Maestro Intro at Center Lab
    MAESTRO_INTRO("GOLGO_CREO_RECEIVE", null),

    // Eigenia Lanos Dialogue
    LANOS_INTRO_P1,
    LANOS_REPEL_DIALOGUE("GOLGO_CREO_RECEIVE", null),
    PLAYER_LEAVING("LANOS_INTRO_P1", null),

    // Quest to find Sibling at FiftyAcre
    SIBLING_FIFTY_ACRE("GOLGO_CREO_RECEIVE", null),

    // Eigenia Round with Golgo
    GOLGO_CREO_RETURN("GOLGO_INTRO_P1", "GOLGO_INTRO_P3"),
    /**
     * The no-argument constructor leaves prerequisite and termination null, so isActive and
     * isTerminated are both always true.
     */
    GOLGO_INTRO_P1,
    /**
     * The three starter variants are active only until GOLGO_INTRO_P1 is saved, because P1 is
     * their termination and they have no prerequisite.
     */
    GOLGO_INTRO_DEOR_P2(null, "GOLGO_INTRO_P1"),
    GOLGO_INTRO_REBAS_P2(null, "GOLGO_INTRO_P1"),
    GOLGO_INTRO_FUREN_P2(null, "GOLGO_INTRO_P1"),

    /**
     * The _ALT variants are the reverse of the plain P2 entries: they become active only after
     * GOLGO_INTRO_P1 is saved.
     */
    GOLGO_INTRO_DEOR_P2_ALT("GOLGO_INTRO_P1", null),
    GOLGO_INTRO_REBAS_P2_ALT("GOLGO_INTRO_P1", null),
    GOLGO_INTRO_FUREN_P2_ALT("GOLGO_INTRO_P1", null),

    GOLGO_INTRO_P3("GOLGO_INTRO_P1", null),

    /**
     * Most later cutscenes list this constant as their prerequisite, so very little becomes active
     * before it is recorded.
     */
    GOLGO_CREO_RECEIVE("GOLGO_INTRO_P3", null),

    // Defeat Fauna Trainer After Golgo Intro to get Gamma card
    DR_FINITY_INTRO("GOLGO_CREO_RECEIVE", null),

    // Tutorial battle with Dr.Ilm After Gaining Gamma card
    DR_ILM_INTRO("PLANTAE_ARENA_CONCLUSION", null),

    // Maestro request to Defeat Fauna Trainer using Panthera
    MAESTRO_PLANTAE_ARENA("MAESTRO_INTRO", null),

    PLANTAE_ARENA_CONCLUSION("GOLGO_CREO_RECEIVE", null),

    REGINA_INTRO,

    REGINA_PLANTAE_CONCLUSION("PLANTAE_ARENA_CONCLUSION", null),
    REGINA_COLMENA_OFFICE("REGINA_PLANTAE_CONCLUSION", null),

    /**
     * Active from the start and until REGINA_COLMENA_OFFICE is saved.
     */
    PLANTAE_RETURN(null, "REGINA_COLMENA_OFFICE"),

    // Maestro Tutorial Battle with Panthera
    MAESTRO_PLANTAE_ARENA_SUCCESS("PLANTAE_ARENA_CONCLUSION", null),

    // Defeat Radical Trainer Odlare After Plantae Arena Victory
    RAD_ODLARE_IDLE(null, "PLANTAE_ARENA_CONCLUSION"),
    RAD_ODLARE_BATTLE("PLANTAE_ARENA_CONCLUSION", null),
    /**
     * P1 and P2 both need RAD_ODLARE_BATTLE, so they become active together. P1 drops out once P2
     * is saved, and until then isCompleted stays false for P1 even if P1 itself is recorded.
     */
    RAD_ODLARE_REWARD_P1("RAD_ODLARE_BATTLE", "RAD_ODLARE_REWARD_P2"),
    RAD_ODLARE_REWARD_P2("RAD_ODLARE_BATTLE", null),
    RAD_ODLARE_REWARD_P3("RAD_ODLARE_REWARD_P2", null),

    // Taku Despair
    TAKU_LARGO("PLANTAE_ARENA_CONCLUSION", "CARBON_ARENA_CONCLUSION", true),

    // Taku Jailed at Trail 10 before the lock
    TAKU_TRAIL10("GOLGO_CREO_RECEIVE", null),

    // Maestro Carbon Arena Sign up
    MAESTRO_CARBON("GOLGO_CREO_RECEIVE", null),

    // Colmena Dialogue about Naja & Colmena Office
    NAJA_QUEST_P1("GOLGO_CREO_RECEIVE", null),

    // Carbon Arena Conclusion
    CARBON_ARENA_CONCLUSION("GOLGO_CREO_RECEIVE", null),

    // Lab Scientist's Concern of Radical Trainer
    RAD_GRAVARE_IDLE(null, "CARBON_ARENA_CONCLUSION"),
    RAD_GRAVARE_BATTLE("CARBON_ARENA_CONCLUSION", null),

    // Carbon Lab Tia's Dialogue for Helium
    CARBON_LAB("GOLGO_CREO_RECEIVE", null),
    CARBON_RETURN(null, "CARBON_LAB"),

    /**
     * Active in the window after CARBON_LAB is saved and before CARBON_ARENA_CONCLUSION is saved.
     */
    CARBON_RETURN2("CARBON_LAB", "CARBON_ARENA_CONCLUSION"),

    // Electron Power Plant Meeting with Fauna trainers
    ELECTRON_ARENA_CONCLUSION("GOLGO_CREO_RECEIVE", null),

    // Lab Scientist's Concern of Ganz
    RAD_GANZO_IDLE(null, "ELECTRON_ARENA_CONCLUSION"),
    RAD_GANZO_BATTLE("ELECTRON_ARENA_CONCLUSION", null),

    // OldVent Tunnel Sum Cutscenes
    SIBLING_SUM_TUNNEL("GOLGO_CREO_RECEIVE", null),

    SH_SUM_TUNNEL("GOLGO_CREO_RECEIVE", null),

    // Taku wants player to continue journey after Trail 14 & Pangler Trainer Mikael Battle
    TAKU_TRAIL15("HYDRO_ARENA_CONCLUSION", "MANTLE_ARENA_CONCLUSION", true),

    // Maestro Muerte replay Intro
    MAESTRO_MUERTE("GOLGO_CREO_RECEIVE", null),

    // Quest to find Kelpbae
    SEADRAKE_QUEST_P1("RAD_GANZO_BATTLE", null),
    SEADRAKE_QUEST_P2("SEADRAKE_QUEST_P1", null),
    SEADRAKE_QUEST_P3("SEADRAKE_QUEST_P2", null),

    // Radical Trainer Saleh Battle
    HYDRO_ARENA_CONCLUSION("GOLGO_CREO_RECEIVE", null),
    RAD_SALEH_IDLE(null, "HYDRO_ARENA_CONCLUSION"),
    RAD_SALEH_BATTLE("HYDRO_ARENA_CONCLUSION", null),

    // Player receive Vessel at Center Lab after Frost Tribe Conclusion
    HYDRO_LAB("GOLGO_CREO_RECEIVE", null),

    // Tia finds Vulpesol's Sibling in old SH Building
    TIAS_INTRO("GOLGO_CREO_RECEIVE", null),
    /**
     * Active once GOLGO_CREO_RECEIVE is saved, until TIAS_INTRO is saved.
     */
    HYDRO_RETURN("GOLGO_CREO_RECEIVE", "TIAS_INTRO"),

    // RouhCemetery 2 Cutscenes for Soleat & Squrian
    ROUH_CEMETERY_P1("GOLGO_CREO_RECEIVE", null),
    ROUH_CEMETERY_SOLEAT_P2("ROUH_CEMETERY_P1", null),
    ROUH_CEMETERY_SQURIAN_P2("ROUH_CEMETERY_P1", null),

    /**
     * The true flag lets isCompleted return true as soon as this is recorded, even while
     * ATMOS_ARENA_CONCLUSION is still missing. isActive still depends on that termination.
     */
    TAKU_TRAIL22("MANTLE_ARENA_CONCLUSION", "ATMOS_ARENA_CONCLUSION", true),

    // Quest to find Vulpesol
    VULPESOL_QUEST_P1("GOLGO_CREO_RECEIVE", null),
    VULPESOL_QUEST_P2("VULPESOL_QUEST_P1", null),
    /**
     * P2 and P3 both hang off P1, so they can be active at the same time. P4 follows only P3.
     */
    VULPESOL_QUEST_P3("VULPESOL_QUEST_P1", null),
    VULPESOL_QUEST_P4("VULPESOL_QUEST_P3", null),

    // Mantle Arena Conclusion
    MANTLE_ARENA_CONCLUSION("GOLGO_CREO_RECEIVE", null),

    // Lab Scientist's Concern of Eldare
    RAD_ELDARE_IDLE(null, "MANTLE_ARENA_CONCLUSION"),
    RAD_ELDARE_BATTLE("MANTLE_ARENA_CONCLUSION", null),

    // Metropolice Tunnel Zenith Cutscenes
    SIBLING_ZENITH("GOLGO_CREO_RECEIVE", null),
    SH_ZENITH("GOLGO_CREO_RECEIVE", null),

    // Tia explains where she has been to Golgo
    TIAS_CONCLUSION("GOLGO_CREO_RECEIVE", null),
    MANTLE_RETURN(null, "TIAS_CONCLUSION"),

    // Taku senses player killed Father in Trail 23
    TAKU_TRAIL23("ATMOS_ARENA_CONCLUSION", "COLISEUM_CONCLUSION", true),

    // Quest to find Arcus & player returns to Ancient Ground
    ARCUS_QUEST_P1("GOLGO_CREO_RECEIVE", null),

    // Atmos Arena Conclusion
    ATMOS_ARENA_CONCLUSION("GOLGO_CREO_RECEIVE", null),

    // Lab Scientist's Concern of Reina
    RAD_REINA_IDLE(null, "ATMOS_ARENA_CONCLUSION"),
    RAD_REINA_BATTLE("ATMOS_ARENA_CONCLUSION", null),

    // Atmos Lab - receive Naja in oldsublab
    ATMOS_LAB("GOLGO_CREO_RECEIVE", null),

    // Maestro at SkwirlRideForest for Magna
    MAESTRO_MAGNA("GOLGO_CREO_RECEIVE", null),

    // Coliseum Arena Conclusion
    COLISEUM_CONCLUSION("GOLGO_CREO_RECEIVE", null),

    // Expansion
    EM_SKYDDA_BATTLE("GOLGO_CREO_RECEIVE", null),
    EM_SKYDDA_IDLE("EM_SKYDDA_BATTLE", null),

    EM_HAFEZ_BATTLE("GOLGO_CREO_RECEIVE", null),
    EM_HAFEZ_IDLE("EM_HAFEZ_BATTLE", null),

    EM_SOCORRO_BATTLE("GOLGO_CREO_RECEIVE", null),
    EM_SOCORRO_IDLE("EM_SOCORRO_BATTLE", null),


    // Fortuna Sh tunnel Fortuna Cut Scene
    SIBLING_FORTUNA("GOLGO_CREO_RECEIVE", null),
    /**
     * Active after GOLGO_CREO_RECEIVE and until SHADOWHIVE_FINAL is saved, a termination that is
     * also declared with GOLGO_CREO_RECEIVE as its prerequisite.
     */
    SHADOWHIVE_RETURN("GOLGO_CREO_RECEIVE", "SHADOWHIVE_FINAL"),
    SHADOWHIVE_FINAL("GOLGO_CREO_RECEIVE", null),


    KOPPLA_P1("GOLGO_CREO_RECEIVE", "KOPPLA_P2"),
    KOPPLA_P2("GOLGO_CREO_RECEIVE", null),

    // Checkpoint cutscenes
    // Plantae
    PLANTAE_CP_0("LANOS_INTRO_P1", "GOLGO_CREO_RECEIVE"),
    PLANTAE_CP_1("GOLGO_CREO_RECEIVE", null),
    PLANTAE_CP_2("PLANTAE_ARENA_CONCLUSION", null),
    PLANTAE_CP_4("REGINA_COLMENA_OFFICE", null),
    PLANTAE_CP_5("RAD_ODLARE_REWARD_P3", null),
    PLANTAE_CP_6(null, "SIBLING_FIFTY_ACRE"),
    PLANTAE_CP_7("GOLGO_CREO_RECEIVE", "REGINA_PLANTAE_CONCLUSION"),
    PLANTAE_CP_8("PLANTAE_ARENA_CONCLUSION", "CARBON_ARENA_CONCLUSION"),

    // Carbon
    CARBON_CP_1("CARBON_ARENA_CONCLUSION", null),
    CARBON_CP_2("NAJA_QUEST_P1", null),
    /**
     * Its termination GM_CP_1 is declared later in the enum. That works because lookup happens
     * only when getTermination is called.
     */
    CARBON_CP_3("CARBON_ARENA_CONCLUSION", "GM_CP_1"),
    CARBON_CP_4("GOLGO_CREO_RECEIVE", "COLISEUM_CONCLUSION"),
    CARBON_CP_5("RAD_GRAVARE_BATTLE", null),

    // Electron
    ELECTRON_CP_5("RAD_GANZO_BATTLE", null),

    // Hydro
    HYDRO_CP_1("SEADRAKE_QUEST_P1", "SEADRAKE_QUEST_P3"),
    HYDRO_CP_11("SEADRAKE_QUEST_P1", "SEADRAKE_QUEST_P2"),
    HYDRO_CP_2("SEADRAKE_QUEST_P3", null),
    HYDRO_CP_5("RAD_SALEH_BATTLE", null),

    // Mantle
    MANTLE_CP_5("RAD_ELDARE_BATTLE", null),

    // Atmos
    ATMOS_CP_1("ATMOS_ARENA_CONCLUSION", null),
    ATMOS_CP_5("RAD_REINA_BATTLE", null),

    // Final
    FINAL_CP_1("GOLGO_CREO_RECEIVE", "SHADOWHIVE_FINAL"),
    FINAL_CP_2("SHADOWHIVE_FINAL", null),


    /**
     * The empty parentheses select the no-argument constructor, the same as a bare constant.
     */
    KOPPLA_CP_1(),

    // GM
    GM_CP_1,

    // Arenas
    ARENA_BATTLE1,
    /**
     * Arena battles chain one after another. Each requires the previous battle to be recorded,
     * starting from ARENA_BATTLE1.
     */
    ARENA_BATTLE2("ARENA_BATTLE1", null),
    ARENA_BATTLE3("ARENA_BATTLE2", null),
    ARENA_BATTLE4("ARENA_BATTLE3", null),
    ARENA_BATTLE5("ARENA_BATTLE4", null),
    ARENA_BATTLE6("ARENA_BATTLE5", null),
    /**
     * Requires only the first arena battle. Its termination starts out null, but
     * setArenaTermination can overwrite it at run time.
     */
    CONCLUSION_ARENA("ARENA_BATTLE1", null),
    ARENA_TRIGGER,
    ARENA_RESET,
    ARENA_SUCCESS,

    // Repeatable cutscene for coliseum enterance
    COLISEUM_RETURN(null, "NONE"),
    /**
     * With NONE as termination, this stays active while NONE is absent from the save. isCompleted
     * stays false unless NONE itself is recorded.
     */
    COLISEUM_ENTERANCE_RETURN(null, "NONE"),

    // SH Final Assault
    ASSAULT_SH_BASE_ENABLED,
    CP_ASSAULT_SH_BASE1("SHADOWHIVE_FINAL", null),
    TELEPORT_ASSAULT_SH_BASE("SHADOWHIVE_FINAL", null),
    TELEPORT_ASSAULT_SH_BASE_RETURN,

    /**
     * Active once SHADOWHIVE_FINAL is saved, until TELEPORT_ASSAULT_SH_BASE is saved.
     */
    ISLAND_ARRIVAL("SHADOWHIVE_FINAL", "TELEPORT_ASSAULT_SH_BASE"),

    QUEEN_ISLAND,
    SIBLING_ISLAND,
    TAKU_ISLAND,

    FATHER_ISLAND,
    FATHER_ISLAND_DEFEATED("FATHER_ISLAND", null),

    ALPHITE_RESURGENCE_ENABLED,
    TELEPORT_ALPHITE_RESURGENCE("SHADOWHIVE_FINAL", null),
    TELEPORT_ALPHITE_RESURGENCE_RETURN,
    /**
     * Active once ALPHITE_RESURGENCE_ENABLED is saved, until TELEPORT_ALPHITE_RESURGENCE is saved.
     */
    BASE_ARRIVAL("ALPHITE_RESURGENCE_ENABLED", "TELEPORT_ALPHITE_RESURGENCE"),

    TIAS_ENCOUNTER,
    ALPHITE_DEFENCE1,
    ALPHITE_DEFENCE2,
    ALPHITE_DEFENCE3,
    DRACOAD_ENCOUNTER,

    CAPTURE,
    BATTLE,
    ABILITY,
    TRAIT,

    SKY_RETURN_PLANTAE,
    SKY_RETURN_CARBON,
    SKY_RETURN_ELECTRON,
    SKY_RETURN_HYDRO,
    SKY_RETURN_MUERTE,
    SKY_RETURN_MANTLE,
    SKY_RETURN_ATMOS,
    SKY_RETURN_FORTUNA,

    TUNNEL_RETURN_PLANTAE,
    TUNNEL_RETURN_CARBON,
    TUNNEL_RETURN_ELECTRON,
    TUNNEL_RETURN_HYDRO,
    TUNNEL_RETURN_MUERTE,
    TUNNEL_RETURN_MANTLE,
    TUNNEL_RETURN_ATMOS,
    TUNNEL_RETURN_FORTUNA,


    FULL_GAME,

    /**
     * Used as a termination target by the repeatable coliseum entries above.
     */
    NONE,

    // starter cutscene
    REBAS_QUEST_P1,
    REBAS_QUEST_P2,
    REBAS_QUEST_P3,
    REBAS_QUEST_P4;

    /**
     * Set only by the (ECSCond, ENPC_ID) constructor. When null, isConditionSatisfied returns
     * true.
     */
    private ECSCond mCondition;
    /**
     * A non-null value marks this as an NPC cutscene. Single-NPC constructors wrap the value in a
     * one-element array.
     */
    private ENPC_ID[] mNPC;
    /**
     * Holds a constant name, not a reference. A misspelt name throws IllegalArgumentException from
     * valueOf when the getter is called, not when the enum loads.
     */
    private String mPreRequisite;
    private String mTermination;
    /**
     * Defaults to false unless the three-argument string constructor passes true.
     */
    private boolean mTerminateUponCompletion;

    private final static String TAG = ECutscene.class.getSimpleName();
    // Reused event parameters for analytics tracking
    private static final HashMap<String, String> map = new HashMap<>();

    /**
     * The other fields keep their defaults, so prerequisite and termination are null and the
     * completion flag is false.
     */
    ECutscene() {
        this.mCondition = null;
        this.mNPC = null;
    }

    ECutscene(final ENPC_ID pNPC) {
        this.mCondition = null;
        mNPC = new ENPC_ID[1];
        mNPC[0] = pNPC;
    }

    ECutscene(final ECSCond pCondition, final ENPC_ID pNPC) {
        this.mCondition = pCondition;
        mNPC = new ENPC_ID[1];
        mNPC[0] = pNPC;
    }

    /**
     * Leaves mCondition null, so isConditionSatisfied returns true for constants built this way.
     */
    ECutscene(final ENPC_ID pNPC, String pPreRequisite, String pTermination) {
        mPreRequisite = pPreRequisite;
        mTermination = pTermination;
        mNPC = new ENPC_ID[1];
        mNPC[0] = pNPC;
    }

    /**
     * Stores the caller's array itself rather than a copy.
     */
    ECutscene(final ENPC_ID[] pNPC, String pPreRequisite, String pTermination) {
        this.mPreRequisite = pPreRequisite;
        this.mTermination = pTermination;
        mNPC = pNPC;
    }

    /**
     * Delegates so that ordinary story constants get mTerminateUponCompletion false.
     */
    ECutscene(String pPreRequisite,
              String pTermination) {
        this(pPreRequisite, pTermination, false);
    }

    ECutscene(String pPreRequisite, String pTermination, boolean pTerminateUponCompletion) {
        this.mPreRequisite = pPreRequisite;
        this.mTermination = pTermination;
        this.mTerminateUponCompletion = pTerminateUponCompletion;
    }

    /**
     * Resolves the stored name with valueOf on every call, and returns null when no prerequisite
     * was given.
     */
    public ECutscene getPreRequisite() {
        if (mPreRequisite != null)
            return ECutscene.valueOf(mPreRequisite);
        else
            return null;
    }

    public ECutscene getTermination() {
        if (mTermination != null)
            return ECutscene.valueOf(mTermination);
        else
            return null;
    }

    /**
     * The handlers are tried in the order Plantae, Carbon, Electron, Hydro, Mantle, Atmos,
     * Fortuna, Expansion, General. The first non-null timeline wins. If all return null, null is
     * returned, but the analytics event is still sent.
     */
    public TimeLineHandler runCutscene(EvoCreoMain pMain) {
        TimeLineHandler cutscene = null;

        // Each region's handler is tried in turn until one yields a timeline
        if (cutscene == null) {
            cutscene = CutsceneMethods.runPlantaeCutscenes(this, pMain);
        }

        if (cutscene == null) {
            cutscene = CutsceneMethods.runCarbonCutscenes(this, pMain);
        }

        if (cutscene == null) {
            cutscene = CutsceneMethods.runElectronCutscenes(this, pMain);
        }

        if (cutscene == null) {
            cutscene = CutsceneMethods.runHydroCutscenes(this, pMain);
        }

        if (cutscene == null) {
            cutscene = CutsceneMethods.runMantleCutscenes(this, pMain);
        }

        if (cutscene == null) {
            cutscene = CutsceneMethods.runAtmosCutscenes(this, pMain);
        }

        if (cutscene == null) {
            cutscene = CutsceneMethods.runFortunaCutscenes(this, pMain);
        }

        if (cutscene == null) {
            cutscene = CutsceneMethods.runExpansionCutscenes(this, pMain);
        }

        if (cutscene == null) {
            cutscene = CutsceneMethods.runGeneralCutscenes(this, pMain);
        }

        // The static map is shared across calls, so it is cleared first to drop the previous
        // cutscene's entry before this name is added.
        map.clear();
        map.put("Cutscene", this.toString());
        pMain.mFacade.trackEvent("Story", map);

        return cutscene;
    }

    public ENPC_ID[] getNPC() {
        return mNPC;
    }

    /**
     * Recording and un-recording are left to the save manager, and the flag is passed through
     * unchanged.
     */
    public void setCompleted(EvoCreoMain pMain, boolean pCompleted) {
        pMain.mSaveManager.addCutscene(this, pCompleted);
    }

    /**
     * Needs this cutscene recorded, plus one of: the completion flag set, the termination
     * recorded, or no termination. Example: PETULA_ITEM2 recorded gives true because its
     * termination is null. RAD_ODLARE_REWARD_P1 recorded without P2 gives false.
     */
    public boolean isCompleted(EvoCreoMain pMain) {
        return pMain.mSaveManager.CUTSCENE.contains(this) && (mTerminateUponCompletion ||
                getTermination() != null && pMain.mSaveManager.CUTSCENE.contains(getTermination()) ||
                getTermination() == null);
    }

    /**
     * Does not check whether this cutscene was already recorded. Example: GOLGO_INTRO_DEOR_P2 has
     * a null prerequisite, so it passes that part, and it stays active only while GOLGO_INTRO_P1
     * is unsaved.
     */
    public boolean isActive(EvoCreoMain pMain) {
        return ( getPreRequisite() != null && pMain.mSaveManager.CUTSCENE.contains(getPreRequisite())
                || getPreRequisite() == null ) && ( getTermination() != null && !pMain.mSaveManager.CUTSCENE.contains(getTermination())
                || getTermination() == null );
    }

    /**
     * Returns true for any cutscene without a termination, whether or not it has been played.
     */
    public boolean isTerminated(EvoCreoMain pMain) {
        return ( getTermination() != null && pMain.mSaveManager.CUTSCENE.contains(getTermination())
                || getTermination() == null );
    }

    public boolean isTriggered(EvoCreoMain pMain) {
        return pMain.mSaveManager.CUTSCENE.contains(this);
    }

    /**
     * Defers to the condition object only when one was supplied.
     */
    public boolean isConditionSatisfied(EvoCreoMain pMain) {
        if (mCondition != null)
            return mCondition.isSatisfied(pMain);
        else
            return true;
    }

    public boolean isNPCutscene() {
        return mNPC != null;
    }

    /**
     * Despite the name, this only adds entries. It records the given cutscene, then scans every
     * constant and records each one whose termination equals it. Example: passing GOLGO_INTRO_P1
     * also records the DEOR, REBAS and FUREN P2 constants, which then count as triggered.
     */
    public static void removeTerminatedCutscenes(ECutscene pTerminatedCutscene, EvoCreoMain pMain) {
        AddCutscene(pTerminatedCutscene, pMain);

        ECutscene[] cutscenes = ECutscene.values();

        for (ECutscene iCutscene : cutscenes) {
            if (iCutscene.getTermination() != null && iCutscene.getTermination().equals(pTerminatedCutscene)) {
                AddCutscene(iCutscene, pMain);
            }
        }
    }

    /**
     * The contains check keeps each cutscene from being added twice.
     */
    public static void AddCutscene(ECutscene pCutscene, EvoCreoMain pMain) {
        if (!pMain.mSaveManager.CUTSCENE.contains(pCutscene)) {
            pMain.mSaveManager.CUTSCENE.add(pCutscene);
        }
    }

    /**
     * Enum constants are single instances, so this overwrites the termination on the one shared
     * constant and every later query sees the new value. Example: on HYDRO_ARENA it becomes
     * ARENA_BATTLE4, so isActive turns false once that battle is saved. On an unlisted map the
     * field keeps its current value.
     */
    public void setArenaTermination(EvoCreoMain pMain) {
        if (pMain.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex().equals(EMap_ID.PLANTAE_ARENA) ||
                pMain.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex().equals(EMap_ID.CARBON_ARENA) ||
                pMain.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex().equals(EMap_ID.ELECTRON_ARENA)) {
            this.mTermination = "ARENA_BATTLE3";
        } else if (pMain.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex().equals(EMap_ID.HYDRO_ARENA) ||
                pMain.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex().equals(EMap_ID.MANTLE_ARENA)) {
            this.mTermination = "ARENA_BATTLE4";
        } else if (pMain.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex().equals(EMap_ID.ATMOS_ARENA)) {
            this.mTermination = "ARENA_BATTLE5";
        } else if (pMain.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex().equals(EMap_ID.COLISEUM)) {
            this.mTermination = "ARENA_BATTLE6";
        }
    }
}
