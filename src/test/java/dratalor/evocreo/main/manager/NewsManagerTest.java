/*
 * Runs a local news feed process on a free port and points evocreo.newsUrl at it before the game
 * starts. One test fetches two entries and shows them, and checks that the first picture gives way
 * to the second while the main menu ignores keys. Escape then closes the box and gives keys back
 * to the menu. The other test points the URL at a missing feed, checks that a new manager has no
 * news and shows nothing, and puts the URL back afterwards.
 */
package dratalor.evocreo.main.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import dratalor.evocreo.GameHarness;
import dratalor.evocreo.StandIns;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.news.News;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The news feed against the feed stand-in: fetched, shown in turn, closed. */
class NewsManagerTest {
    private static Process sFeed;
    private static String sBase;
    private static EvoCreoMain sMain;

    @BeforeAll
    static void start() throws Exception {
        int port = StandIns.freePort();
        sFeed = StandIns.start("NewsFeed", port);
        // Base of the feed's URLs, to which each test appends a file name.
        sBase = "http://127.0.0.1:" + port + "/news/";
        System.setProperty("evocreo.newsUrl", sBase + "evocreoGeneralNews.xml");
        sMain = GameHarness.start();
    }

    @AfterAll
    static void stop() {
        sFeed.destroy();
    }

    /**
     * Polls inside onRender every 50 ms for up to 300 tries, about 15 seconds, then asserts once
     * more.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> pCondition) throws Exception {
        for (int i = 0; i < 300 && !GameHarness.onRender(pCondition); i++) {
            Thread.sleep(50);
        }
        assertTrue(GameHarness.onRender(pCondition));
    }

    /**
     * The texture behind an entry's picture, compared by identity with what the scene shows.
     */
    private static Texture texture(News pNews) {
        return ((TextureRegionDrawable) pNews.getImage().getDrawable()).getRegion().getTexture();
    }

    /** The picture of pNews is on a visible box of the notification scene. */
    private static boolean shown(Group pGroup, Texture pTexture) {
        for (Actor actor : pGroup.getChildren()) {
            // A hidden actor is skipped with all its children, so a box that is present but hidden
            // does not count.
            if (!actor.isVisible()) {
                continue;
            }
            if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture() == pTexture) {
                return true;
            }
            if (actor instanceof Group && shown((Group) actor, pTexture)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A full press, down then up, sent to whichever input processor is current.
     */
    private static void press(final int pKey) throws Exception {
        GameHarness.onRender(() -> {
            Gdx.input.getInputProcessor().keyDown(pKey);
            Gdx.input.getInputProcessor().keyUp(pKey);
        });
    }

    /**
     * True once there is news and every entry reports success.
     */
    private static boolean loaded(NewsManager pManager) {
        return pManager.HasNews() && pManager.mNews.values().stream().allMatch(News::didSucceed);
    }

    @Test
    void twoEntriesAreShownInTurnAndEscClosesThem() throws Exception {
        final NewsManager news = sMain.mNewsManager;
        GameHarness.onRender(news::queryNews);
        // The fetch completes later, so the test waits until every entry has loaded.
        waitFor(() -> loaded(news));
        assertEquals(2, news.mNewsArray.size());
        final Group camera = sMain.mSceneManager.mNotificationScene.mCameraEntity;
        final Texture first = texture(news.mNews.get("welcome"));
        final Texture second = texture(news.mNews.get("event"));

        GameHarness.onRender(() -> {
            // on the main menu, whatever scene an earlier test left
            sMain.mSceneManager.mMainMenuScene.create();
            sMain.setCurrentScene(sMain.mSceneManager.mMainMenuScene, true);
            // Dismissed only when active, since the title screen may already be gone.
            if (sMain.mSceneManager.getTitleScreen().isActive()) {
                sMain.mSceneManager.getTitleScreen().dismiss(null);
            }
        });
        // Sixty frames let the scene change settle before the menu takes keyboard focus.
        GameHarness.frames(60);
        GameHarness.onRender(() -> {
            sMain.mSceneManager.mMainMenuScene.mMainMenuSprite.menuGroup.setKeyboardFocus();
            news.showNews();
        });
        assertTrue(GameHarness.onRender(news::isNewsVisible));
        // While the news shows, DOWN must not reach the menu, so no button is selected.
        press(Input.Keys.DOWN);
        assertNull(GameHarness.onRender(() -> sMain.mSceneManager.mMainMenuScene.mMainMenuSprite.menuGroup.getSelected()));
        // At first only the first entry shows, and the wait then sees the second replace it
        // without any key press.
        assertTrue(GameHarness.onRender(() -> shown(camera, first) && !shown(camera, second)));
        waitFor(() -> shown(camera, second) && !shown(camera, first));

        // Escape hides the news box.
        press(Input.Keys.ESCAPE);
        assertFalse(GameHarness.onRender(news::isNewsVisible));
        // the main menu's keys work again: a direction key selects a button
        press(Input.Keys.DOWN);
        assertNotNull(GameHarness.onRender(() -> sMain.mSceneManager.mMainMenuScene.mMainMenuSprite.menuGroup.getSelected()));
    }

    @Test
    void aMissingFeedLeavesTheBoxUnshown() throws Exception {
        // A file name the feed process has no feed for; finally restores the working URL for other
        // tests.
        System.setProperty("evocreo.newsUrl", sBase + "missing.xml");
        try {
            // A new manager built after the URL change, given thirty frames for its request to end
            // before showNews is tried.
            final NewsManager news = GameHarness.onRender(() -> new NewsManager(sMain));
            GameHarness.frames(30);
            GameHarness.onRender(news::showNews);
            assertFalse(GameHarness.onRender(news::HasNews));
            assertFalse(GameHarness.onRender(news::isNewsVisible));
        } finally {
            System.setProperty("evocreo.newsUrl", sBase + "evocreoGeneralNews.xml");
        }
    }
}
