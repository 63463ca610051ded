/*
 * Checks purchases made through the facade's currency purchase. Each avatar is granted once, even
 * when a package is bought twice or the save already has the avatar, and the master package adds
 * five creos. The purchases, avatars and gems the test changes are copied first, then written back
 * and saved in finally, so later tests see the earlier state.
 */
package dratalor.evocreo.main.desktop;

import com.badlogic.gdx.Input;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.EShopItems;
import dratalor.evocreo.enums.NPC.ENPC_Type;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.saveManager.SaveManager;
import dratalor.evocreo.scene.NotificationScene;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The purchases DesktopFacade fulfils. */
class DesktopFacadeTest {

    /** Dismisses every text shown, as Enter does, and returns how many there were. */
    static int dismissTexts(EvoCreoMain pGame) throws Exception {
        // Checks for a shown text every three frames and presses Enter on each one. A found text
        // resets the counter, so the method returns only after nine empty checks in a row follow
        // the last text, or ten if none appeared.
        NotificationScene scene = pGame.mSceneManager.mNotificationScene;
        int texts = 0;
        for (int i = 0; i < 10; i++) {
            GameHarness.frames(3);
            if (GameHarness.onRender(() -> scene.getShownText() == null)) {
                continue;
            }
            GameHarness.onRender(() -> scene.mWindowMainStage.keyUp(Input.Keys.ENTER));
            texts++;
            i = 0;
        }
        return texts;
    }

    @Test
    void aPackageBoughtAgainOrAfterTheDlcAddsEachAvatarOnce() throws Exception {
        final EvoCreoMain game = GameHarness.start();
        final SaveManager save = game.mSaveManager;
        // Copies of the state the purchases change, restored in finally.
        final HashMap<EShopItems, Integer> purchases = new HashMap<>(save.PURCHASED_ITEMS);
        final ArrayList<ENPC_Type> avatars = new ArrayList<>(save.AVATAR_AVAILABLE);
        final int gems = save.PRIME_GEMMA;
        try {
            GameHarness.onRender(() -> {
                // A new game, so the creo count below comes from the package alone.
                save.newGame();
                // as the costume DLC grants it
                if (!save.AVATAR_AVAILABLE.contains(ENPC_Type.MASTER_F)) save.AVATAR_AVAILABLE.add(ENPC_Type.MASTER_F);
                // HUNTER_PACKAGE is bought twice, then MASTER_PACKAGE, whose MASTER_F the save
                // already holds.
                game.mFacade.currencyPurchase(EShopItems.HUNTER_PACKAGE.getSKU(), null);
                game.mFacade.currencyPurchase(EShopItems.HUNTER_PACKAGE.getSKU(), null);
                game.mFacade.currencyPurchase(EShopItems.MASTER_PACKAGE.getSKU(), null);
            });
            for (ENPC_Type avatar : new ENPC_Type[] {ENPC_Type.SAFARI_HUNTER, ENPC_Type.MASTER_F, ENPC_Type.MASTER_M}) {
                assertEquals(1, GameHarness.onRender(() -> Collections.frequency(save.AVATAR_AVAILABLE, avatar)), avatar.name());
            }
            // the purchase message, then the five creos of the master package
            assertEquals(6, dismissTexts(game));
            int creos = GameHarness.onRender(() -> {
                int n = save.PLAYER_CREO_STORAGE.size();
                for (Creo creo : save.PLAYER_CREO_PARTY) {
                    n += creo == null ? 0 : 1;
                }
                return n;
            });
            assertEquals(5, creos);
            // The first party creo from the package has mAltColor set.
            assertTrue(GameHarness.onRender(() -> save.PLAYER_CREO_PARTY[0].mAltColor));
        } finally {
            GameHarness.onRender(() -> {
                // Hides any text still shown before the saved state is put back.
                game.mSceneManager.mNotificationScene.hideBoxImediate();
                save.PURCHASED_ITEMS = purchases;
                save.AVATAR_AVAILABLE = avatars;
                save.PRIME_GEMMA = gems;
                save.OptionSave();
            });
        }
    }
}
