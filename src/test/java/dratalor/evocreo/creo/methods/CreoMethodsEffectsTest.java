/*
 * Checks that a boon or condition a creo already has goes up one tier. The first call adds the
 * base effect, the second replaces it with the higher one, and a further call keeps the higher
 * one. Effects without a higher tier, such as REGEN and SLEEP, come back unchanged. The creo is
 * built without a game, so only a headless file backend is set.
 */
package dratalor.evocreo.creo.methods;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.EBoons;
import dratalor.evocreo.enums.EConditions;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreoMethodsEffectsTest {
    @BeforeAll
    static void files() {
        if (Gdx.files == null) Gdx.files = new HeadlessFiles();
    }

    @Test
    void boonsAndConditionsGoUpOneTier() {
        Creo creo = new Creo(ECreo_ID.DEOR, 5, -1, false, null);
        assertEquals(EBoons.AGILITY, CreoMethodsEffects.upgradeBoon(creo, EBoons.AGILITY));
        assertEquals(EBoons.HIGH_AGILITY, CreoMethodsEffects.upgradeBoon(creo, EBoons.AGILITY));
        // Already at the top tier, so another AGILITY call keeps HIGH_AGILITY.
        assertEquals(EBoons.HIGH_AGILITY, CreoMethodsEffects.upgradeBoon(creo, EBoons.AGILITY));
        // The upgrade removes the base boon rather than keeping both.
        assertFalse(creo.mBoons.containsKey(EBoons.AGILITY));
        assertEquals(EBoons.REGEN, CreoMethodsEffects.upgradeBoon(creo, EBoons.REGEN));
        assertEquals(EBoons.REGEN, CreoMethodsEffects.upgradeBoon(creo, EBoons.REGEN));

        assertEquals(EConditions.BURNED, CreoMethodsEffects.upgradeCondition(creo, EConditions.BURNED));
        assertEquals(EConditions.BADLY_BURNED, CreoMethodsEffects.upgradeCondition(creo, EConditions.BURNED));
        assertEquals(EConditions.SLEEP, CreoMethodsEffects.upgradeCondition(creo, EConditions.SLEEP));
        assertTrue(creo.mConditions.containsKey(EConditions.BADLY_BURNED) && !creo.mConditions.containsKey(EConditions.BURNED));
    }
}
