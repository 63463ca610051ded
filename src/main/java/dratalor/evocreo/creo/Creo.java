package dratalor.evocreo.creo;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import dratalor.evocreo.enums.Creo.ECreo_Abilities;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.Creo.ECreo_Traits;
import dratalor.evocreo.enums.EBoons;
import dratalor.evocreo.enums.EConditions;
import dratalor.evocreo.enums.EEffects;
import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.enums.ELocation_Type;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.enums.Moves.EMove_Type;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.util.Strings.WordUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One creo: species, level and experience, stats, moves, battle state and a unique key. All state
 * is in plain fields, so the save and the JSON messages carry it whole.
 */
public class Creo implements java.io.Serializable, Json.Serializable {
    private static final String TAG = "Creo";
    private static final long serialVersionUID = 1L;

    public static final int MAX_LEVEL = 100;
    public static final int MAX_RANK = 10;
    public static final int MOVE_SLOTS = 4;
    public static final int MAX_BIAS = 100;
    public static final int PRESTIGE_COST = 30;
    private static final float RANK_BONUS = 0.05f;

    protected ECreo_ID mCreoID;
    protected String mKey;
    protected String mNickname;
    protected int mRank;
    public boolean mAltColor;
    public boolean mIsPlayer;

    public int mCurrentLevel;
    public int mExperience;
    public int mCurrentHP;
    public int mTotalHP;
    public int mAttack;
    public int mDefense;
    public int mSpAttack;
    public int mSpDefense;
    public int mSpeed;

    public ArrayList<EMove_ID> mAvailableMoves = new ArrayList<>();
    public EMove_ID[] mAttachedMoves = new EMove_ID[MOVE_SLOTS];
    public HashMap<EMove_ID, Integer> mMovesRecharge = new HashMap<>();
    public HashMap<EEffects, Integer> mEffects = new HashMap<>();
    public HashMap<EEffects, EMove_ID> mEffectsMove = new HashMap<>();
    public HashMap<EBoons, Integer> mBoons = new HashMap<>();
    public HashMap<EConditions, Integer> mConditions = new HashMap<>();
    public int[] mElementBias = new int[EElements.values().length];
    public int[] mMoveTypeBias = new int[EMove_Type.values().length];
    public ECreo_Abilities mAbilityActive = ECreo_Abilities.NONE;
    public ECreo_Traits mTraitActive = ECreo_Traits.NONE;

    protected Creo() {
    }

    /**
     * A new creo at full HP with the moves its species knows at this level (the last four
     * attached). A rank below 0 means none.
     */
    public Creo(ECreo_ID pID, int pLevel, int pRank, boolean pAltColor, EvoCreoMain pMain) {
        mCreoID = pID;
        mKey = UUID.randomUUID().toString();
        mRank = Math.max(0, Math.min(pRank, MAX_RANK));
        mAltColor = pAltColor;
        mCurrentLevel = Math.max(1, Math.min(pLevel, MAX_LEVEL));
        mExperience = getExperienceForLevel(mCurrentLevel);
        CreoData data = getCreoData(pMain);
        mAbilityActive = data.mAbility;
        mTraitActive = data.mTraits[EvoCreoMain.mRandom.nextInt(data.mTraits.length)];
        mAvailableMoves.addAll(data.getMovesLearned(0, mCurrentLevel));
        int first = Math.max(0, mAvailableMoves.size() - MOVE_SLOTS);
        for (int i = first; i < mAvailableMoves.size(); i++) {
            mAttachedMoves[i - first] = mAvailableMoves.get(i);
        }
        updateStats();
        mCurrentHP = mTotalHP;
    }

    /** A copy of pCreo, with the same key. */
    protected Creo(Creo pCreo) {
        mCreoID = pCreo.mCreoID;
        mKey = pCreo.mKey;
        mNickname = pCreo.mNickname;
        mRank = pCreo.mRank;
        mAltColor = pCreo.mAltColor;
        mIsPlayer = pCreo.mIsPlayer;
        mCurrentLevel = pCreo.mCurrentLevel;
        mExperience = pCreo.mExperience;
        mAvailableMoves.addAll(pCreo.mAvailableMoves);
        mAttachedMoves = pCreo.mAttachedMoves.clone();
        mElementBias = pCreo.mElementBias.clone();
        mMoveTypeBias = pCreo.mMoveTypeBias.clone();
        mAbilityActive = pCreo.mAbilityActive;
        mTraitActive = pCreo.mTraitActive;
        updateStats();
        mCurrentHP = mTotalHP;
    }

    public ECreo_ID getID() {
        return mCreoID;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mNickname != null ? mNickname : WordUtil.IDNameCaps(mCreoID.toString());
    }

    /** Gives the creo a nickname; null or blank restores the species name. */
    public void setName(String pName) {
        mNickname = pName == null || pName.trim().isEmpty() ? null : pName.trim();
    }

    public CreoData getCreoData(EvoCreoMain pMain) {
        return CreoPullParser.getCreoData(mCreoID);
    }

    /** The species' elements, the primary one first. */
    public EElements[] getElement(EvoCreoMain pMain) {
        return getCreoData(pMain).mElements;
    }

    public boolean hasElement(EElements pElement) {
        for (EElements element : CreoPullParser.getCreoData(mCreoID).mElements) {
            if (element == pElement) return true;
        }
        return false;
    }

    public int getCatchRate(EvoCreoMain pMain) {
        return getCreoData(pMain).mCatchRate;
    }

    public int getRank() {
        return mRank;
    }

    /** False where the terrain needs an element or ability this creo lacks (sky, water, lava). */
    public boolean canSummon(ELocation_Type pLocation) {
        switch (pLocation) {
            case SKY:
            case CANYON:
                return hasElement(EElements.AIR) || mAbilityActive == ECreo_Abilities.FLY || mAbilityActive == ECreo_Abilities.GLIDE;
            case OCEAN:
            case LAKE:
            case WATER:
            case WATER_CAVE_WATER:
                return hasElement(EElements.WATER) || mAbilityActive == ECreo_Abilities.SWIM;
            case LAVA:
                return hasElement(EElements.FIRE) || mAbilityActive == ECreo_Abilities.LAVA_SURF;
            default:
                return true;
        }
    }

    /** Total experience at which a creo reaches pLevel. */
    public static int getExperienceForLevel(int pLevel) {
        return pLevel * pLevel * pLevel;
    }

    /** Experience the winner gains for defeating this creo. */
    public int getDefeatExperience(EvoCreoMain pMain) {
        return Math.max(1, getCreoData(pMain).mExperience * mCurrentLevel / 7);
    }

    /** Adds experience, raising the level as far as it reaches; returns the moves learned on the way. */
    public ArrayList<EMove_ID> addExperience(int pExperience, EvoCreoMain pMain) {
        ArrayList<EMove_ID> learned = new ArrayList<>();
        mExperience = Math.min(mExperience + Math.max(0, pExperience), getExperienceForLevel(MAX_LEVEL));
        while (mCurrentLevel < MAX_LEVEL && mExperience >= getExperienceForLevel(mCurrentLevel + 1)) {
            learned.addAll(raiseLevel(pMain));
        }
        return learned;
    }

    /** Raises the level by one (no change at the cap); returns the moves learned. */
    public ArrayList<EMove_ID> levelUp(EvoCreoMain pMain) {
        if (mCurrentLevel >= MAX_LEVEL) {
            return new ArrayList<>();
        }
        mExperience = Math.max(mExperience, getExperienceForLevel(mCurrentLevel + 1));
        return raiseLevel(pMain);
    }

    private ArrayList<EMove_ID> raiseLevel(EvoCreoMain pMain) {
        mCurrentLevel++;
        ArrayList<EMove_ID> learned = getCreoData(pMain).getMovesLearned(mCurrentLevel - 1, mCurrentLevel);
        learned.removeAll(mAvailableMoves);
        for (EMove_ID move : learned) {
            learnMove(move);
        }
        updateStats();
        return learned;
    }

    /** Adds a move to the learned moves and into a free move slot if there is one. */
    public void learnMove(EMove_ID pMove) {
        if (!mAvailableMoves.contains(pMove)) {
            mAvailableMoves.add(pMove);
        }
        for (int i = 0; i < mAttachedMoves.length; i++) {
            if (mAttachedMoves[i] == pMove) return;
        }
        for (int i = 0; i < mAttachedMoves.length; i++) {
            if (mAttachedMoves[i] == null) {
                mAttachedMoves[i] = pMove;
                return;
            }
        }
    }

    public boolean canEvolve(EvoCreoMain pMain) {
        CreoData data = getCreoData(pMain);
        return data.mEvolution != null && mCurrentLevel >= data.mEvolutionLevel;
    }

    /** Turns the creo into its evolution when its level allows it. */
    public boolean evolve(EvoCreoMain pMain) {
        if (!canEvolve(pMain)) return false;
        changeSpecies(getCreoData(pMain).mEvolution, pMain);
        for (EMove_ID move : getCreoData(pMain).getMovesLearned(0, mCurrentLevel)) {
            learnMove(move);
        }
        return true;
    }

    /** Turns the creo back into the species it evolved from; false if there is none. */
    public boolean devolve(EvoCreoMain pMain) {
        ECreo_ID previous = getCreoData(pMain).mDevolution;
        if (previous == null) return false;
        changeSpecies(previous, pMain);
        return true;
    }

    private void changeSpecies(ECreo_ID pID, EvoCreoMain pMain) {
        mCreoID = pID;
        CreoData data = getCreoData(pMain);
        mAbilityActive = data.mAbility;
        boolean keepTrait = false;
        for (ECreo_Traits trait : data.mTraits) {
            keepTrait |= trait == mTraitActive;
        }
        if (!keepTrait) mTraitActive = data.mTraits[0];
        updateStats();
    }

    /**
     * Rank +1 with stats 5% higher per rank, back to level 1 at full HP. Costs PRESTIGE_COST gemma
     * without a premium subscription.
     */
    public Creo prestige(EvoCreoMain pMain) {
        if (!pMain.mFacade.isPremiumSubscription()) {
            pMain.setTapjoyPoints(-PRESTIGE_COST);
        }
        mRank = Math.min(mRank + 1, MAX_RANK);
        mCurrentLevel = 1;
        mExperience = getExperienceForLevel(1);
        updateStats();
        mCurrentHP = mTotalHP;
        return this;
    }

    /** Full HP, no battle state. */
    public void restore() {
        resetBattleState();
        mCurrentHP = mTotalHP;
    }

    /** Drops effects, boons, conditions and move recharge, as at the end of a battle. */
    public void resetBattleState() {
        mMovesRecharge.clear();
        mEffects.clear();
        mEffectsMove.clear();
        mBoons.clear();
        mConditions.clear();
    }

    /** Stats from the species' base stats, level and rank; HP changes by the change of total HP. */
    protected void updateStats() {
        CreoData data = CreoPullParser.getCreoData(mCreoID);
        float bonus = 1 + RANK_BONUS * mRank;
        int oldTotal = mTotalHP;
        mTotalHP = (int) ((2 * data.mBaseStats[CreoData.HP] * mCurrentLevel / 100 + mCurrentLevel + 10) * bonus);
        mAttack = stat(data.mBaseStats[CreoData.ATTACK], bonus);
        mDefense = stat(data.mBaseStats[CreoData.DEFENSE], bonus);
        mSpAttack = stat(data.mBaseStats[CreoData.SP_ATTACK], bonus);
        mSpDefense = stat(data.mBaseStats[CreoData.SP_DEFENSE], bonus);
        mSpeed = stat(data.mBaseStats[CreoData.SPEED], bonus);
        if (mCurrentHP > 0) {
            mCurrentHP = Math.max(1, Math.min(mTotalHP, mCurrentHP + mTotalHP - oldTotal));
        }
    }

    private int stat(int pBase, float pBonus) {
        return (int) ((2 * pBase * mCurrentLevel / 100 + 5) * pBonus);
    }

    @Override
    public void write(Json pJson) {
        pJson.writeFields(this);
    }

    /** libGDX Json reads map keys as strings; they are turned back into enum constants here. */
    @Override
    public void read(Json pJson, JsonValue pJsonData) {
        pJson.readFields(this, pJsonData);
        mMovesRecharge = enumKeys(mMovesRecharge, EMove_ID.class);
        mEffects = enumKeys(mEffects, EEffects.class);
        mEffectsMove = enumKeys(mEffectsMove, EEffects.class);
        mBoons = enumKeys(mBoons, EBoons.class);
        mConditions = enumKeys(mConditions, EConditions.class);
    }

    private static <K extends Enum<K>, V> HashMap<K, V> enumKeys(Map<?, V> pMap, Class<K> pKeyType) {
        HashMap<K, V> map = new HashMap<>();
        if (pMap != null) {
            for (Map.Entry<?, V> entry : pMap.entrySet()) {
                map.put(Enum.valueOf(pKeyType, entry.getKey().toString()), entry.getValue());
            }
        }
        return map;
    }

    @Override
    public boolean equals(Object pObject) {
        return this == pObject || pObject instanceof Creo && mKey != null && mKey.equals(((Creo) pObject).mKey);
    }

    @Override
    public int hashCode() {
        return mKey != null ? mKey.hashCode() : super.hashCode();
    }
}
