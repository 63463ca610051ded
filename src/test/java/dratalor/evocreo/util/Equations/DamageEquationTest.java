/*
 * Builds three level-10 creatures and checks damage through DamageEquation.getDamage. EMBER from
 * FYROEY hits PEPITA harder than SEADRAKE, EMBER beats SCRATCH against SEADRAKE, FOCUS_UP does no
 * damage, and a level-30 FYROEY's SCRATCH beats a level-10 one's. It then checks that
 * SortMovesByDamage ranks EMBER first among the three moves.
 */
package dratalor.evocreo.util.Equations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.util.Comparator.SortMovesByDamage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DamageEquationTest {
    @BeforeAll
    static void files() {
        // Gdx.files is null until a backend sets it; HeadlessFiles fills it so the creatures below
        // can be built without a running game, and an instance already set by another test is
        // kept.
        if (Gdx.files == null) Gdx.files = new HeadlessFiles();
    }

    @Test
    void elementsLevelsAndStatsDecideDamage() {
        Creo fire = new Creo(ECreo_ID.FYROEY, 10, 0, false, null);
        Creo nature = new Creo(ECreo_ID.PEPITA, 10, 0, false, null);
        Creo water = new Creo(ECreo_ID.SEADRAKE, 10, 0, false, null);
        assertTrue(DamageEquation.getDamage(EMove_ID.EMBER, fire, nature, null) > DamageEquation.getDamage(EMove_ID.EMBER, fire, water, null));
        assertTrue(DamageEquation.getDamage(EMove_ID.EMBER, fire, water, null) > DamageEquation.getDamage(EMove_ID.SCRATCH, fire, water, null));
        assertEquals(0, DamageEquation.getDamage(EMove_ID.FOCUS_UP, fire, nature, null));
        assertTrue(DamageEquation.getDamage(EMove_ID.SCRATCH, new Creo(ECreo_ID.FYROEY, 30, 0, false, null), nature, null)
                > DamageEquation.getDamage(EMove_ID.SCRATCH, fire, nature, null));

        // A TreeSet treats moves the comparator ranks equal as duplicates and keeps only one of
        // them, so first() is the top-ranked move under SortMovesByDamage's order.
        TreeSet<EMove_ID> moves = new TreeSet<>(new SortMovesByDamage(fire, nature, null));
        moves.addAll(List.of(EMove_ID.SCRATCH, EMove_ID.FOCUS_UP, EMove_ID.EMBER));
        assertEquals(EMove_ID.EMBER, moves.first());
    }
}
