/*
 * Checks how a creo grows under the game's creo rules. Experience raises the level up to
 * Creo.MAX_LEVEL, keeps damage already taken and teaches moves. A creo evolves at its level and a
 * devolver item turns it back. Prestige raises the rank and restarts at level one. The first two
 * tests build creos with no game, so they only need a file backend, while the prestige test starts
 * the full game through GameHarness and runs its checks inside onRender.
 */
package dratalor.evocreo.creo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.enums.Creo.ECreo_Abilities;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.items.General.CreoDevolverItem;
import dratalor.evocreo.main.EvoCreoMain;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreoTest {
    @BeforeAll
    static void files() {
        // Set only when unset, so a file backend that another test or a started game already
        // installed is not replaced.
        if (Gdx.files == null) Gdx.files = new HeadlessFiles();
    }

    @Test
    void experienceRaisesLevelsKeepsDamageAndTeachesMoves() {
        Creo creo = new Creo(ECreo_ID.FYROEY, 7, 0, false, null);
        // Takes 5 HP first, so the later check can show that levelling raises mTotalHP while the
        // gap of 5 between total and current HP stays.
        creo.mCurrentHP -= 5;
        int total = creo.mTotalHP;
        // Adds exactly the experience still missing for level 9, so the creo lands on 9 and not
        // past it, and the returned list holds the moves learned on the way.
        List<EMove_ID> learned = creo.addExperience(Creo.getExperienceForLevel(9) - creo.mExperience, null);
        assertEquals(9, creo.mCurrentLevel);
        assertEquals(List.of(EMove_ID.FOCUS_UP), learned);
        assertEquals(EMove_ID.FOCUS_UP, creo.mAttachedMoves[2]);
        assertTrue(creo.mTotalHP > total);
        assertEquals(creo.mTotalHP - 5, creo.mCurrentHP);
        // Far more experience than any level needs: the level stops at MAX_LEVEL, and a further
        // levelUp there returns no moves and leaves the level unchanged.
        creo.addExperience(2_000_000, null);
        assertEquals(Creo.MAX_LEVEL, creo.mCurrentLevel);
        assertTrue(creo.levelUp(null).isEmpty());
        assertEquals(Creo.MAX_LEVEL, creo.mCurrentLevel);
    }

    @Test
    void evolvesAtItsLevelAndDevolvesBack() {
        // At level 19 evolve returns false, and after one levelUp it returns true, so that single
        // step reaches the evolution level.
        Creo creo = new Creo(ECreo_ID.FYROEY, 19, 0, false, null);
        assertFalse(creo.evolve(null));
        creo.levelUp(null);
        // Stat before evolving, to show the evolved form has a higher value at the same level.
        int attack = creo.mSpAttack;
        assertTrue(creo.evolve(null));
        assertEquals(ECreo_ID.VULPESOL, creo.getID());
        assertTrue(creo.mSpAttack > attack);
        assertTrue(creo.mAvailableMoves.contains(EMove_ID.FLASH));
        assertEquals(ECreo_Abilities.LAVA_SURF, creo.mAbilityActive);
        // The devolver item restores the first form and clears the active ability, and a creo
        // already in its first form cannot devolve further.
        assertTrue(new CreoDevolverItem(EItem_ID.CREO_DEVOLVER, creo, null).useItem());
        assertEquals(ECreo_ID.FYROEY, creo.getID());
        assertEquals(ECreo_Abilities.NONE, creo.mAbilityActive);
        assertFalse(creo.devolve(null));
    }

    @Test
    void prestigeRaisesRankAndStartsAgainAtLevelOne() throws Exception {
        // Prestige takes the game instance, since it charges the player's points through it.
        EvoCreoMain game = GameHarness.start();
        GameHarness.onRender(() -> {
            Creo creo = new Creo(ECreo_ID.DEOR, Creo.MAX_LEVEL, 0, false, game);
            Creo fresh = new Creo(ECreo_ID.DEOR, 1, 0, false, game);
            int gems = game.getTapjoyPoints();
            assertEquals(creo, creo.prestige(game));
            assertEquals(1, creo.getRank());
            assertEquals(1, creo.mCurrentLevel);
            assertEquals(creo.mTotalHP, creo.mCurrentHP);
            // Premium subscribers pay nothing, and everyone else loses Creo.PRESTIGE_COST from the
            // points.
            assertEquals(gems - (game.mFacade.isPremiumSubscription() ? 0 : Creo.PRESTIGE_COST), game.getTapjoyPoints());
            // Both creos get the same experience starting from level 1, so the higher attack of
            // the prestiged one shows that rank adds to stats.
            creo.addExperience(Creo.getExperienceForLevel(50), game);
            fresh.addExperience(Creo.getExperienceForLevel(50), game);
            assertTrue(creo.mAttack > fresh.mAttack);
        });
    }
}
