/*
 * Walks the shop panel in the notification scene through one long test: listing a tab, buying with
 * gems, an unpaid billing, a paid billing and leaving. tap finds a visible text button by its text
 * and sends a touch down and up at its centre in screen coordinates; shown reads the notification
 * text each step leaves. The save's purchases, avatars and gems are copied first and written back
 * in the finally block with OptionSave, so those three fields end as they started.
 */
package dratalor.evocreo.sprite;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.enums.EShopItems;
import dratalor.evocreo.enums.NPC.ENPC_Type;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.saveManager.SaveManager;
import dratalor.evocreo.scene.NotificationScene;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The shop panel: tabs, buying with gems, and payment through the billing. */
class ShopPanelTest {
    /**
     * Static so the helpers can reach the game and its notification scene; both are set at the
     * start of the test.
     */
    private static EvoCreoMain sGame;
    private static NotificationScene sScene;

    /**
     * Depth-first over visible buttons and visible groups, returning the first button whose text
     * matches exactly, or null; buttons inside a hidden group count as absent.
     */
    private static TextButton find(Group pGroup, String pText) {
        for (Actor actor : pGroup.getChildren()) {
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(pText) && actor.isVisible()) {
                return (TextButton) actor;
            }
            if (actor instanceof Group && actor.isVisible()) {
                TextButton button = find((Group) actor, pText);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /** A tap on the button with pText, as the player's pointer gives it. */
    private static void tap(String pText) throws Exception {
        GameHarness.onRender(() -> {
            Stage stage = sScene.mWindowMainStage;
            TextButton button = find(stage.getRoot(), pText);
            assertNotNull(button, pText);
            // Button centre to stage, then to screen coordinates, because Stage.touchDown takes
            // screen coordinates.
            Vector2 point = stage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
            stage.touchDown((int) point.x, (int) point.y, 0, 0);
            stage.touchUp((int) point.x, (int) point.y, 0, 0);
        });
        // A few frames pass so the tap's result shows before the next lookup.
        GameHarness.frames(3);
    }

    private static void buy(EShopItems pItem) throws Exception {
        // A purchase takes two taps: the entry, then Yes on its confirmation.
        tap(pItem.getDescription(sGame));
        tap(sGame.mLanguageManager.getString("YesLabel"));
    }

    private static String shown() throws Exception {
        return GameHarness.onRender(sScene::getShownText);
    }

    private static String string(String pKey) {
        return sGame.mLanguageManager.getString(pKey);
    }

    private static void dismiss() throws Exception {
        // Enter dismisses the shown notification.
        GameHarness.onRender(() -> sScene.mWindowMainStage.keyUp(com.badlogic.gdx.Input.Keys.ENTER));
        GameHarness.frames(3);
    }

    @Test
    void theTabsListTheirEntriesAndAChoiceIsPaidInGemsOrThroughTheBilling() throws Exception {
        sGame = GameHarness.start();
        sScene = sGame.mSceneManager.mNotificationScene;
        final SaveManager save = sGame.mSaveManager;
        // Copies taken before newGame, so the finally block can put the originals back.
        final HashMap<EShopItems, Integer> purchases = new HashMap<>(save.PURCHASED_ITEMS);
        final ArrayList<ENPC_Type> avatars = new ArrayList<>(save.AVATAR_AVAILABLE);
        final int gems = save.PRIME_GEMMA;
        try {
            GameHarness.onRender(() -> {
                save.newGame();
                save.PURCHASED_ITEMS.remove(EShopItems.HUNTER_PACKAGE);
                save.AVATAR_AVAILABLE.remove(ENPC_Type.SAFARI_HUNTER);
                // Gems are set to exactly the summon's cost, so one summon spends them all and a
                // second must report not enough gems.
                save.PRIME_GEMMA = EShopItems.CREO_SUMMON.getCost();
                sScene.showShop();
            });
            tap(string("ShopTab3"));
            for (EShopItems item : EShopItems.getItemList(3)) {
                assertNotNull(GameHarness.onRender(() -> find(sScene.getShopPanel(), item.getDescription(sGame))), item.name());
            }
            // HAFEZ is not among tab 3's visible entries.
            assertNull(GameHarness.onRender(() -> find(sScene.getShopPanel(), EShopItems.HAFEZ.getDescription(sGame))));

            // gems: the summon costs all of them, the creo joins the party
            buy(EShopItems.CREO_SUMMON);
            // The gem balance the game reports is 0 after the summon.
            assertEquals(0, sGame.getTapjoyPoints());
            assertTrue(shown().endsWith(string("CreoAddedToParty")));
            dismiss();
            assertNotNull(GameHarness.onRender(() -> save.PLAYER_CREO_PARTY[0]));
            tap(EShopItems.CREO_SUMMON.getDescription(sGame));
            assertEquals(string("ShopNotEnoughGems"), shown());
            dismiss();

            // money: the billing stand-in answers unpaid, nothing is granted
            tap(string("ShopTab6"));
            buy(EShopItems.HUNTER_PACKAGE);
            assertEquals(string("ShopNotPaid"), shown());
            // After an unpaid answer nothing is recorded as purchased.
            assertFalse(GameHarness.onRender(() -> save.PURCHASED_ITEMS.containsKey(EShopItems.HUNTER_PACKAGE)));
            dismiss();

            // a billing that was paid hands the purchase to the facade
            GameHarness.onRender(() -> sScene.getShopPanel().setBilling(new ShopBilling() {
                @Override
                public void purchase(EShopItems pItem, OnStatusUpdateListener pListener) {
                    pListener.onSuccess();
                }
            }));
            buy(EShopItems.HUNTER_PACKAGE);
            assertEquals(string("PurchaseComplete"), shown());
            // The hunter package gives back the SAFARI_HUNTER avatar removed at the start.
            assertTrue(GameHarness.onRender(() -> save.AVATAR_AVAILABLE.contains(ENPC_Type.SAFARI_HUNTER)));
            dismiss();
            // The owned entry's other label, the one that is not its name, now reads the ShopOwned
            // string.
            assertEquals(string("ShopOwned"), GameHarness.onRender(() -> {
                TextButton row = find(sScene.getShopPanel(), EShopItems.HUNTER_PACKAGE.getDescription(sGame));
                for (Actor actor : row.getChildren()) {
                    if (actor instanceof Label && actor != row.getLabel()) {
                        return ((Label) actor).getText().toString();
                    }
                }
                return null;
            }));

            tap(string("BackLabel"));
            // Back hides the panel.
            assertFalse(GameHarness.onRender(() -> sScene.getShopPanel().isVisible()));
        } finally {
            GameHarness.onRender(() -> {
                // Puts back a default billing and hides the shop and box before restoring the
                // copied save fields and writing the options.
                sScene.getShopPanel().setBilling(new ShopBilling());
                sScene.hideShop(false);
                sScene.hideBoxImediate();
                save.PURCHASED_ITEMS = purchases;
                save.AVATAR_AVAILABLE = avatars;
                save.PRIME_GEMMA = gems;
                save.OptionSave();
            });
        }
    }
}
