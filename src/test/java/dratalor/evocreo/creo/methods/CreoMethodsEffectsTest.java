package dratalor.evocreo.creo.methods;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.EBoons;
import dratalor.evocreo.enums.EConditions;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.saveManager.SaveManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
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
        assertEquals(EBoons.HIGH_AGILITY, CreoMethodsEffects.upgradeBoon(creo, EBoons.AGILITY));
        assertFalse(creo.mBoons.containsKey(EBoons.AGILITY));
        assertEquals(EBoons.REGEN, CreoMethodsEffects.upgradeBoon(creo, EBoons.REGEN));
        assertEquals(EBoons.REGEN, CreoMethodsEffects.upgradeBoon(creo, EBoons.REGEN));

        assertEquals(EConditions.BURNED, CreoMethodsEffects.upgradeCondition(creo, EConditions.BURNED));
        assertEquals(EConditions.BADLY_BURNED, CreoMethodsEffects.upgradeCondition(creo, EConditions.BURNED));
        assertEquals(EConditions.SLEEP, CreoMethodsEffects.upgradeCondition(creo, EConditions.SLEEP));
        assertTrue(creo.mConditions.containsKey(EConditions.BADLY_BURNED) && !creo.mConditions.containsKey(EConditions.BURNED));
    }

    @Test
    void caughtCreoJoinsThePartyThenStorage() throws Exception {
        EvoCreoMain game = GameHarness.start();
        GameHarness.onRender(() -> {
            SaveManager save = game.mSaveManager;
            save.newGame();
            Creo last = null;
            for (int i = 0; i < save.PLAYER_CREO_PARTY.length; i++) {
                last = new Creo(ECreo_ID.NAJA, 5, -1, false, game);
                assertTrue(CreoMethodsEffects.addCreo(last, game));
            }
            assertSame(last, save.PLAYER_CREO_PARTY[save.PLAYER_CREO_PARTY.length - 1]);
            assertTrue(last.mIsPlayer);
            Creo stored = new Creo(ECreo_ID.TIAS, 5, -1, false, game);
            assertFalse(CreoMethodsEffects.addCreo(stored, game));
            assertSame(stored, save.PLAYER_CREO_STORAGE.get(0));
            assertEquals(2, save.CREO_CAUGHT.size());
            save.newGame();
        });
    }
}
