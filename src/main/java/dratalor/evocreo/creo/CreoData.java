/*
 * Holds one species' parsed data in package-private fields that CreoPullParser fills and Creo
 * reads directly. The constructor stores the arrays it is given as they are. Only the devolution
 * link and the tome map are filled in after construction.
 */
package dratalor.evocreo.creo;

import dratalor.evocreo.enums.Creo.ECreo_Abilities;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.Creo.ECreo_Traits;
import dratalor.evocreo.enums.EElements;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.Moves.EMove_ID;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The data of one creo species, as read from the data file by CreoPullParser.
 */
public class CreoData {
    /**
     * Indexes into mBaseStats, matching the order of the six numbers in the stats attribute.
     */
    public static final int HP = 0, ATTACK = 1, DEFENSE = 2, SP_ATTACK = 3, SP_DEFENSE = 4, SPEED = 5;

    final ECreo_ID mID;
    final EElements[] mElements;
    final CreoPullParser.ERarity mRarity;
    final int mCatchRate;
    final int[] mBaseStats;
    final int mExperience;
    final ECreo_Abilities mAbility;
    final ECreo_Traits[] mTraits;
    /**
     * Parallel with mMoves: entry i is the level at which mMoves[i] is learned.
     */
    final int[] mMoveLevels;
    final EMove_ID[] mMoves;
    final ECreo_ID mEvolution;
    final int mEvolutionLevel;
    /**
     * Not final because CreoPullParser sets it after all species are read; it stays null for a
     * species that nothing evolves into.
     */
    ECreo_ID mDevolution;
    final TreeMap<EItem_ID, EMove_ID> mCompatibleMoves = new TreeMap<>();

    CreoData(ECreo_ID pID, EElements[] pElements, CreoPullParser.ERarity pRarity, int pCatchRate, int[] pBaseStats,
             int pExperience, ECreo_Abilities pAbility, ECreo_Traits[] pTraits, int[] pMoveLevels, EMove_ID[] pMoves,
             ECreo_ID pEvolution, int pEvolutionLevel) {
        mID = pID;
        mElements = pElements;
        mRarity = pRarity;
        mCatchRate = pCatchRate;
        mBaseStats = pBaseStats;
        mExperience = pExperience;
        mAbility = pAbility;
        mTraits = pTraits;
        mMoveLevels = pMoveLevels;
        mMoves = pMoves;
        mEvolution = pEvolution;
        mEvolutionLevel = pEvolutionLevel;
    }

    /** Tome to the move it teaches this species, for every tome of the species' elements or NORMAL. */
    public Map<EItem_ID, EMove_ID> getCompatibleMoves() {
        return mCompatibleMoves;
    }

    public CreoPullParser.ERarity getRarity() {
        return mRarity;
    }

    public EElements[] getElements() {
        return mElements;
    }

    /** Moves learned above level pFrom up to level pTo, in learning order. */
    public ArrayList<EMove_ID> getMovesLearned(int pFrom, int pTo) {
        ArrayList<EMove_ID> moves = new ArrayList<>();
        // The lower bound is exclusive and the upper bound inclusive: with levels {1, 5, 9},
        // getMovesLearned(5, 9) returns only the level-9 move, and getMovesLearned(0, 9) returns
        // all three.
        for (int i = 0; i < mMoves.length; i++) {
            if (mMoveLevels[i] > pFrom && mMoveLevels[i] <= pTo) {
                moves.add(mMoves[i]);
            }
        }
        return moves;
    }
}
