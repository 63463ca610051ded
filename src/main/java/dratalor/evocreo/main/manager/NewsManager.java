/*
 * Fetches a news feed over HTTP, then shows its entries one at a time in a panel on the
 * notification scene, which is laid over the current scene. Construction builds the hidden panel
 * (backing image, title, cancel button) and a timer task, then sends a GET request. The HTTP
 * callback parses the XML reply into a key-to-news map, plus a key list that fixes the display
 * order. showNews, or showNewsWorld on entering certain maps, opens the panel, attaches listeners
 * that close it, shows the first entry and starts the timer that advances entries. cancelNews
 * closes the panel and undoes the overlay, the listeners and the navigation lock.
 */
package dratalor.evocreo.main.manager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.XmlReader;

import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.news.News;
import dratalor.evocreo.news.NewsPullParser;
import dratalor.evocreo.scene.NotificationScene;
import dratalor.evocreo.sprite.MainMenu.SettingsMenuSprite;
import dratalor.evocreo.sprite.SpriteBox;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;

public class NewsManager implements Net.HttpResponseListener {
    private static final String TAG = NewsManager.class.getSimpleName();
    /**
     * Seconds between entry changes; registerCycler multiplies by 1000 for the timer's millisecond
     * delay and period, so 6 gives 6000 ms.
     */
    private static final float CYCLE_TIME = 6;

    private final EvoCreoMain mContext;

    private NotificationScene mScene;
    private SpriteBox mNewsBox;
    private MenuTextButton mCancelButton;
    private final MenuButtonGroup mMenuGroup;
    private Net.HttpRequest httpRequest;
    /**
     * Parsed news by key; null until a reply has been parsed. Entries that are missing or did not
     * succeed are skipped when shown.
     */
    public HashMap<String, News> mNews;
    private Image mNewsImage;
    private TimerTask mNewsCycler;
    /**
     * Position in mNewsArray of the entry on screen; showNews resets it to 0 each time.
     */
    private int mIndex;

    /**
     * Keys of mNews in display order; parseNews sets it together with mNews, so both are null or
     * both are set.
     */
    public ArrayList<String> mNewsArray;

    /**
     * Maps that open the news panel in showNewsWorld when the player arrives from an outdoor map.
     */
    private final ArrayList<EMap_ID> mNewsLocations;

    /**
     * Map seen on the previous showNewsWorld call; null before the first call.
     */
    private EMap_ID mLastIndex;

    /**
     * The closing listeners are kept as fields so that cancelNews can remove the same instances
     * that showNews added.
     */
    private ClickListener mNewsCanceller;
    private InputListener mNewsInputCanceller;

    public NewsManager(EvoCreoMain pMain) {
        this.mContext = pMain;
        this.mMenuGroup = new MenuButtonGroup(pMain);

        this.mNewsLocations = new ArrayList<>();
        this.mNewsLocations.add(EMap_ID.CARBON_CITY);
        this.mNewsLocations.add(EMap_ID.ELECTRON_METRO);
        this.mNewsLocations.add(EMap_ID.HYDRO_CITY);
        this.mNewsLocations.add(EMap_ID.MANTLE_BOROUGH);
        this.mNewsLocations.add(EMap_ID.ATMOS_CITY);
        this.mNewsLocations.add(EMap_ID.FORTUNA_CITY);
        // If building the panel throws, dispose clears every field, so later calls meet nulls
        // instead of a half-built panel.
        try {
            this.create();
        } catch (final Exception e) {
            e.printStackTrace(System.err);
            this.dispose();
        }
    }

    /**
     * Only a 200 reply is parsed; other statuses leave any earlier news in place. A parse error is
     * swallowed, so mNews can stay null, and showNews then does nothing.
     */
    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        final int statusCode = httpResponse.getStatus().getStatusCode();
        if (statusCode != HttpURLConnection.HTTP_OK) {
            return;
        }
        try {
            parseNews(httpResponse.getResultAsString());
        } catch (Exception e) {
            // Wasn't successful
        }
    }
    @Override
    public void failed(Throwable t) {
        t.printStackTrace(System.err);
    }
    @Override
    public void cancelled() {
    }

    /**
     * Sends the request asynchronously; the reply comes back through handleHttpResponse or failed
     * on this same object.
     */
    private void queryServer(String pURL) {
        this.httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        this.httpRequest.setUrl(pURL);
        try {
            Gdx.net.sendHttpRequest(httpRequest, NewsManager.this);
        } catch (final Exception e) {
            e.printStackTrace(System.err);
        }
    }

    public boolean getAutoShow() {
        return true;
    }

    public void queryNews() {
        this.queryServer(this.mContext.mFacade.getNewsUrl());
    }

    /**
     * Needs the notification scene and the general assets to be loaded already. The panel starts
     * hidden, and the query goes out last, after the box, the button and the cycler all exist.
     */
    public void create() {
        this.mScene = this.mContext.mSceneManager.mNotificationScene;

        final TextureRegion newsTexture = this.mContext.mAssetManager.mGeneralAssets.mTexture.get("Selection Back");
        this.mNewsBox = new SpriteBox(0, 0, newsTexture, this.mScene, this.mContext);

        // Centres the box on x = 120: a region 200 wide gives x = 20.
        float textBoxX = 120 - newsTexture.getRegionWidth() / 2f;
        float textBoxY = 2;

        this.mNewsBox.setPosition(textBoxX, textBoxY);
        this.mNewsBox.setVisible(false);
        this.mScene.mCameraEntity.addActor(mNewsBox);

        ShiftLabel title = new ShiftLabel(this.mContext.mLanguageManager.getString("LabelNews"), this.mContext.whiteLabelStyle, this.mContext);

        // Title centred across the box and placed 1 unit below its top edge; the int cast snaps it
        // to whole units.
        title.setPosition((int) ((this.mNewsBox.getWidth() / 2) - (title.getWidth() / 2)), this.mNewsBox.getHeight() - title.getHeight() - 1);
        this.mNewsBox.addActor(title);

        final TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        final TextureRegion[] buttonTexture = this.mContext.mAssetManager.mGeneralAssets.mTiledTexture.get("change button");
        style.up = new TextureRegionDrawable(buttonTexture[0]);
        style.down = new TextureRegionDrawable(buttonTexture[1]);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, this.mContext);
        style.checked = GeneralMethods.getcheckedTexture(style, this.mContext);
        style.font = this.mContext.mAssetManager.mFont;
        style.fontColor = GameConstants.COLOR_BLACK_TEXT;

        // The button closes the panel by the same path as a click on the scene or a key press.
        this.mCancelButton = new MenuTextButton(this.mContext.mLanguageManager.getString("CancelLabel"), style, this.mContext) {
            @Override
            public void onActivate() {
                super.onActivate();

                cancelNews();
            }
        };

        this.mCancelButton.setPosition((int) ((this.mNewsBox.getWidth() / 2) - (this.mCancelButton.getWidth() / 2)), 2);
        this.mNewsBox.addActor(this.mCancelButton);
        this.mMenuGroup.add(this.mCancelButton);

        // The timer runs this off the render thread; postRunnable hands showNext back to the
        // render thread, so the scene actors are changed there.
        this.mNewsCycler = new TimerTask() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        showNext();
                    }
                });
            }
        };

        this.queryNews();
    }

    /**
     * The finish callback clears the current scene's overlay and turns its touch back on. It
     * refreshes the gem count, detaches both closing listeners and turns main-menu navigation back
     * on, to match what showNews turned off.
     */
    public void cancelNews() {
        final OnStatusUpdateListener hideListener = new OnStatusUpdateListener() {
            @Override
            public void onFinish() {
                mContext.mSceneManager.getCurrentScene().setOverlayScreen(null, true);
                mContext.mSceneManager.getCurrentScene().enableTouch();
                mContext.updatePrimeGemmaCount();

                if (mNewsCanceller != null) {
                    mScene.removeListener(mNewsCanceller);
                }

                if (mNewsInputCanceller != null) {
                    mScene.removeListener(mNewsInputCanceller);
                }

                // With childrenOnly, the scene's children still get input, but the scene itself no
                // longer catches the clicks that close the news.
                mScene.setTouchable(Touchable.childrenOnly);

                final boolean onMainScene = mContext.mSceneManager.getCurrentScene().getSceneType() == SceneManager.EScene_Type.MAIN;
                if (onMainScene) {
                    if (mContext.mSceneManager.mMainMenuScene != null) {
                        mContext.mSceneManager.mMainMenuScene.enableNavigation();
                    }
                }
            }
        };

        this.hideNews(hideListener);
    }

    /**
     * Builds the same back image and button style as create, so the panel picks up the current
     * textures. It needs create to have succeeded, because mNewsBox and mCancelButton are used
     * without null checks.
     */
    public void updateTextures() {
        final TextureRegion newsTexture = this.mContext.mAssetManager.mGeneralAssets.mTexture.get("Selection Back");
        this.mNewsBox.getSpriteBox().mImage.setDrawable(new TextureRegionDrawable(newsTexture));

        final TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        final TextureRegion[] buttonTexture = this.mContext.mAssetManager.mGeneralAssets.mTiledTexture.get("change button");
        style.up = new TextureRegionDrawable(buttonTexture[0]);
        style.down = new TextureRegionDrawable(buttonTexture[1]);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, this.mContext);
        style.checked = GeneralMethods.getcheckedTexture(style, this.mContext);
        style.font = this.mContext.mAssetManager.mFont;
        style.fontColor = GameConstants.COLOR_BLACK_TEXT;

        this.mCancelButton.setStyle(style);
    }

    /**
     * Every release step checks for null, so this can run on a partly built manager, as the
     * constructor does on failure. Afterwards mNewsArray is null, so showNews returns at once.
     */
    public void dispose() {
        if (this.mCancelButton != null) {
            this.mCancelButton.delete();
        }

        if (this.mNewsBox != null) {
            this.mNewsBox.clear();
        }

        if (this.mNews != null) {
            this.mNews.clear();
        }

        if (this.mNewsArray != null) {
            this.mNewsArray.clear();
        }

        if (this.mNewsCycler != null) {
            this.mNewsCycler.cancel();
        }

        this.mCancelButton = null;
        this.mScene = null;
        this.mNewsBox = null;
        this.httpRequest = null;
        this.mNews = null;
        this.mNewsArray = null;
        this.mNewsCycler = null;

    }

    /**
     * Shows news only when the setting is on and the player has just entered a listed map from a
     * map that is not indoors. Going from an indoor map into a listed city shows nothing. On the
     * first call mLastIndex is null, so nothing shows. The current map is recorded last, so the
     * next call compares against it.
     */
    public void showNewsWorld() {
        if (this.mContext.mSaveManager.NEWS_WORLD_ENABLED.equals(SettingsMenuSprite.ESwitch.OFF)) {
            return;
        }

        if (this.mNewsLocations.contains(this.mContext.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex()) && this.mLastIndex != null && !this.mLastIndex.isIndoors()) {
            this.showNews();
        }

        this.mLastIndex = this.mContext.mSceneManager.mWorldScene.getTMXMapLoader().getMapIndex();
    }

    /**
     * Returns without showing anything if news never loaded, or if every key's entry is missing or
     * failed. With 3 keys of which 2 failed, failCount is 2, which is not 3, so the panel opens.
     */
    public void showNews() {
        if (this.mNewsArray == null) {
            return;
        }

        final int newsSize = this.mNewsArray.size();

        if (this.mNewsArray != null && newsSize > 0) {
            int failCount = 0;
            for (int i = 0; i < newsSize; i++) {
                if (this.mNews.get(this.mNewsArray.get(i)) == null || !this.mNews.get(this.mNewsArray.get(i)).didSucceed()) {
                    failCount++;
                }
            }

            if (failCount == newsSize) {
                return;
            }

            // Main-menu navigation is turned off so menu keys don't act behind the panel;
            // cancelNews turns it back on.
            final boolean onMainScene = this.mContext.mSceneManager.getCurrentScene().getSceneType() == SceneManager.EScene_Type.MAIN;
            if (onMainScene) {
                if (this.mContext.mSceneManager.mMainMenuScene != null) {
                    this.mContext.mSceneManager.mMainMenuScene.disableNavigation();
                }
            }

            this.mScene.enableTouch();
            this.mScene.setVisible(true);
            this.mScene.setPosition(0, 0);
            this.mNewsBox.setVisible(true);
            this.mContext.mSceneManager.getCurrentScene().setOverlayScreen(this.mScene, false);

            // A click anywhere on the notification scene closes the panel. The scene is made
            // touchable below so it receives these clicks.
            this.mNewsCanceller = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    cancelNews();
                }
            };

            this.mNewsInputCanceller = new InputListener() {
                @Override
                public boolean keyUp(InputEvent event, int keycode) {
                    // Both Escape and Space close the news. The key is taken then, so the scene
                    // below does not act on it too; other keys pass on.
                    if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.SPACE) {
                        cancelNews();
                        return true;
                    }

                    return false;
                }
            };

            this.mScene.setTouchable(Touchable.enabled);
            this.mScene.addListener(mNewsCanceller);
            this.mScene.addListener(mNewsInputCanceller);
            // Always starts from the first key, then hands the later changes to the timer.
            this.mIndex = 0;
            this.updateNews(this.mNewsArray.get(this.mIndex));
            this.registerCycler();
        }
    }

    /**
     * Hands the call to the platform facade; a failure is logged and reported, not thrown.
     */
    public void showNonRewardNews() {
        try {
            this.mContext.mFacade.showNews();
        } catch (final Exception e) {
            e.printStackTrace(System.err);
            this.mContext.mFacade.sendExceptionMessage(TAG, "Tapjoy news is broken", e);
        }
    }

    /**
     * Hides only the box; the callback, if given, runs at once on the same thread.
     */
    public void hideNews(OnStatusUpdateListener pOnStatusUpdateListener) {
        this.mNewsBox.setVisible(false);

        if (pOnStatusUpdateListener != null) {
            pOnStatusUpdateListener.onFinish();
        }
    }

    /**
     * Schedules the task on the timer at index 6, with the first run and the period both
     * CYCLE_TIME seconds. A java.util.TimerTask can be scheduled only once, so later calls throw,
     * and the exception is ignored while the first schedule keeps running.
     */
    private void registerCycler() {
        try {
            this.mContext.mAsyncThread[6].schedule(this.mNewsCycler, (long) (CYCLE_TIME * 1000), (long) (CYCLE_TIME * 1000));
        } catch (final Exception e) {
            // Doesn't register/Has already been registered
        }
    }

    /**
     * Moves to the next key and wraps after the last: with 4 entries, index 3 is set to -1, then
     * raised to 0.
     */
    private void showNext() {
        if (this.mNews == null) {
            return;
        }

        if (this.mIndex == this.mNews.size() - 1) {
            this.mIndex = -1;
        }

        this.mIndex++;

        this.updateNews(this.mNewsArray.get(this.mIndex));
    }

    /**
     * A missing or failed entry leaves the previous image on screen until the next tick.
     */
    private void updateNews(String pKey) {
        if (this.mNews.get(pKey) != null && this.mNews.get(pKey).didSucceed()) {
            if (this.mNewsImage != null) {
                this.mNewsImage.remove();
            }

            try {
                this.mNewsImage = this.mNews.get(pKey).getImage();
                // The image is the box width minus 10 wide, which leaves 5 on each side once
                // centred, and 105 high (140 × 0.75). It sits 25 above the box bottom, above the
                // cancel button.
                this.mNewsImage.setSize(this.mNewsBox.getWidth() - 10, 140 * 0.75f);
                this.mNewsImage.setPosition((int) ((this.mNewsBox.getWidth() / 2) - (this.mNewsImage.getWidth() / 2)), 25);
                this.mNewsBox.addActor(this.mNewsImage);
            } catch (Exception e) {
                e.printStackTrace(System.out);
                this.mContext.mFacade.logMessage(TAG, "News box: " + this.mNewsBox);
                this.mContext.mFacade.sendExceptionMessage(TAG, "News image issue! mNewsImage: " + this.mNewsImage, e);
            }

        }
    }

    /**
     * The first parse keeps the parser's map and copies its keys. Later replies are merged in: an
     * existing key takes the new entry, and only new keys are added to the end of the list, so the
     * display order of earlier entries stays the same.
     */
    private void parseNews(String xml) {
        final XmlReader.Element root = new XmlReader().parse(xml);
        final NewsPullParser parser = new NewsPullParser(root, this.mContext);

        parser.parse();

        if (this.mNews == null) {
            this.mNews = parser.getNews();
            this.mNewsArray = new ArrayList<>(this.mNews.keySet());
        } else {
            this.mNews.putAll(parser.getNews());

            for (final String key : this.mNews.keySet()) {
                if (!this.mNewsArray.contains(key)) {
                    this.mNewsArray.add(key);
                }
            }
        }
    }

    /**
     * True once at least one key has been parsed, whether or not its entry succeeded.
     */
    public boolean HasNews() {
        return !(this.mNewsArray == null || this.mNewsArray.isEmpty());
    }

    /**
     * False before create has built the box, and after dispose.
     */
    public boolean isNewsVisible() {
        return this.mNewsBox != null && this.mNewsBox.isVisible();
    }
}
