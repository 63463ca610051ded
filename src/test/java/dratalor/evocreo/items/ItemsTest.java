/*
 * Checks items on a creo built without a game. Heal items work only on creos that still have HP,
 * and revive items only on fainted ones. Link items give a capture chance that rises as the
 * target's HP falls.
 */
package dratalor.evocreo.items;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.Items.EItem_ID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ItemsTest {
    @BeforeAll
    static void files() {
        if (Gdx.files == null) Gdx.files = new HeadlessFiles();
    }

    @Test
    void healthItemsHealOrReviveOnlyTheirCreos() {
        Creo creo = new Creo(ECreo_ID.DEOR, 20, -1, false, null);
        // A revive item fails on a creo that still has HP, and a heal item fails on one at zero
        // HP, leaving the HP at 0.
        assertFalse(new HealthItem(EItem_ID.PHOENIX_VIAL, null).useItem(creo));
        creo.mCurrentHP = 0;
        assertFalse(new HealthItem(EItem_ID.SHEFFA_STARK, null).useItem(creo));
        assertEquals(0, creo.mCurrentHP);
        assertTrue(new HealthItem(EItem_ID.PHOENIX_VIAL, null).useItem(creo));
        // A revive restores half the total HP rounded up, for example 51 for a total of 101.
        assertEquals((creo.mTotalHP + 1) / 2, creo.mCurrentHP);
        assertTrue(new HealthItem(EItem_ID.SHEFFA_STARK, null).useItem(creo));
        assertEquals(creo.mTotalHP, creo.mCurrentHP);
        // Healing a creo already at full HP fails.
        assertFalse(new HealthItem(EItem_ID.SHEFFA_DROP, null).useItem(creo));
    }

    @Test
    void linksCatchWeakenedCreosMoreOften() {
        Creo creo = new Creo(ECreo_ID.PEPITA, 5, -1, false, null);
        // For this creo DOMINUS_LINK returns a chance of exactly 100.
        assertEquals(100f, new LinkItem(EItem_ID.DOMINUS_LINK, null).getCaptureChance(creo));
        LinkItem link = new LinkItem(EItem_ID.LINK, null);
        int full = 0;
        int weak = 0;
        // The chance is random, so the test counts over 2000 tries how often it reaches 100 at
        // full HP and at 1 HP, and requires the weakened creo to be caught more than twice as
        // often.
        for (int i = 0; i < 2000; i++) {
            creo.mCurrentHP = creo.mTotalHP;
            if (link.getCaptureChance(creo) >= 100) full++;
            creo.mCurrentHP = 1;
            float chance = link.getCaptureChance(creo);
            assertTrue(chance >= 0 && chance <= 100);
            if (chance >= 100) weak++;
        }
        assertTrue(full > 0 && weak > 2 * full, full + " at full HP, " + weak + " at 1 HP");
        assertEquals(LinkItemData.ECaptureType.PORT, new LinkItem(EItem_ID.PORT_LINK, null).getCaptureType());
    }
}
