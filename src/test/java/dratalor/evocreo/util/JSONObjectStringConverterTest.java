/*
 * Round-trips objects through JSONObjectStringConverter.objectToString and stringToObject and
 * compares each copy with its source. The first test fills a Creo with a name, HP, an effect, an
 * effect move, a poisoned condition and a used move, then checks that each of them survives. The
 * second test uses Action, which has no no-arg constructor, and checks that a copy is built
 * anyway, keeps its Creo, and comes back with the listener and the transient field both null.
 */
package dratalor.evocreo.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.creo.methods.CreoMethodsEffects;
import dratalor.evocreo.creo.methods.CreoMethodsMove;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.EConditions;
import dratalor.evocreo.enums.EEffects;
import dratalor.evocreo.enums.Moves.EMove_ID;
import dratalor.evocreo.handler.OnStatusUpdateListener;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.Serializable;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JSONObjectStringConverterTest {
    /** Shaped like UserAction: no no-arg constructor, a listener and a transient field. */
    static class Action implements Serializable {
        private final Creo mCreo;
        /**
         * Not transient, so the second test's null check shows that the converter drops listener
         * fields on its own.
         */
        private OnStatusUpdateListener mListener;
        private transient Object mScene;

        Action(Creo pCreo) {
            mCreo = pCreo;
        }
    }

    @BeforeAll
    static void files() {
        if (Gdx.files == null) Gdx.files = new HeadlessFiles();
    }

    @Test
    void creoSurvivesJson() {
        Creo creo = new Creo(ECreo_ID.NAJA, 20, 2, true, null);
        creo.setName("Fang");
        // These values differ from what the constructor sets, so a copy rebuilt from defaults
        // would fail the checks below.
        creo.mCurrentHP = 3;
        creo.mEffects.put(EEffects.TRAP, 4);
        creo.mEffectsMove.put(EEffects.DAMAGE, EMove_ID.DARK_PULSE);
        CreoMethodsEffects.upgradeCondition(creo, EConditions.POISONED);
        // Using DARK_PULSE puts it on recharge; the copy must still report a recharge of 1, so
        // recharge state has to be carried through the JSON.
        CreoMethodsMove.useMove(creo, EMove_ID.DARK_PULSE, null);

        Creo copy = JSONObjectStringConverter.stringToObject(JSONObjectStringConverter.objectToString(creo), Creo.class);
        assertEquals(creo, copy);
        assertEquals("Fang", copy.getName());
        assertEquals(2, copy.getRank());
        assertTrue(copy.mAltColor);
        assertEquals(3, copy.mCurrentHP);
        assertTrue(copy.mEffects.containsKey(EEffects.TRAP));
        assertEquals(EMove_ID.DARK_PULSE, copy.mEffectsMove.get(EEffects.DAMAGE));
        assertTrue(copy.mConditions.containsKey(EConditions.POISONED));
        assertEquals(1, CreoMethodsMove.getMovesRecharge(copy, EMove_ID.DARK_PULSE, null));
        assertArrayEquals(creo.mAttachedMoves, copy.mAttachedMoves);
    }

    @Test
    void buildsClassesWithoutNoArgConstructorAndDropsListeners() {
        Action action = new Action(new Creo(ECreo_ID.DEOR, 5, -1, false, null));
        action.mListener = new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
            }
        };
        action.mScene = new Object();
        Action copy = JSONObjectStringConverter.stringToObject(JSONObjectStringConverter.objectToString(action), Action.class);
        assertEquals(action.mCreo, copy.mCreo);
        assertNull(copy.mListener);
        assertNull(copy.mScene);
    }
}
