/*
 * Builds a full-screen world map of seven regions, each a name label over a grid of 8-pixel
 * location buttons, with an info label along the bottom. mLocationButtons, mLocations and
 * mTeleports are filled together, so one index links a button to its map and teleport point.
 * Selection runs through mNavGroup, and act rewrites the info label whenever the selection
 * changes. Activating a dot opens a query box with its own button group and disables the map's
 * buttons until hideMapQueryText closes it. On a teleport map, Yes calls teleport, which loads the
 * world map and starts the scene's return sequence. onDetached disposes both groups and empties
 * the lists.
 */
package dratalor.evocreo.sprite.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import dratalor.evocreo.actor.ShiftLabel;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.enums.ETPData;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.GameConstants;
import dratalor.evocreo.main.GeneralMethods;
import dratalor.evocreo.menu.Button.IMenuButton;
import dratalor.evocreo.menu.Button.MenuButton;
import dratalor.evocreo.menu.Button.MenuButtonGroup;
import dratalor.evocreo.menu.Button.MenuTextButton;
import dratalor.evocreo.scene.MapScene;
import dratalor.evocreo.scene.WorldScene;
import dratalor.evocreo.util.Strings.WordUtil;

import java.util.ArrayList;

/**
 * The world map: the seven regions, each with its locations as buttons (the outdoor maps of the
 * region, or on a teleport map the teleport points the player has reached). The player's location
 * is marked, the name of the selected location is shown at the bottom, and confirming a location
 * opens a query on it: its details, or on a teleport map whether to fly there.
 */
public class MapEntity extends Group {
    protected static final String TAG = MapEntity.class.getSimpleName();
    /**
     * The order sets the grid cell: region i goes to cell i + 1 of the 4-by-2 layout, so
     * reordering moves regions on screen.
     */
    public static final EMap_ID[] REGIONS = {EMap_ID.PLANTAE_REGION, EMap_ID.CARBON_REGION, EMap_ID.ELECTRON_REGION,
            EMap_ID.HYDRO_REGION, EMap_ID.MANTLE_REGION, EMap_ID.ATMOS_REGION, EMap_ID.FORTUNA_REGION};
    /**
     * Dots are 8 pixels wide and placed 11 apart, leaving a 3-pixel gap between neighbours.
     */
    private static final float CELL_WIDTH = 60, CELL_HEIGHT = 70, DOT = 8, DOT_SPACE = 11;
    /**
     * Index 5 of a region starts a second row of dots, 11 pixels lower.
     */
    private static final int DOTS_PER_LINE = 5;

    private final MapScene mScene;
    private final EvoCreoMain mContext;
    private final boolean mTeleportMap;
    private final MenuButtonGroup mNavGroup;
    private final MenuButtonGroup mQueryGroup;
    /**
     * Always added to in step with mLocations and mTeleports, so all three share indices. Any
     * removal has to touch all three lists.
     */
    private final ArrayList<MenuButton> mLocationButtons = new ArrayList<>();
    private final ArrayList<EMap_ID> mLocations = new ArrayList<>();
    /**
     * Holds null for every entry on a non-teleport map.
     */
    private final ArrayList<ETPData> mTeleports = new ArrayList<>();
    private final ShiftLabel mInfoLabel;
    /**
     * Null when the location is not shown or no dot matches the player's map; setDefaultFocus then
     * falls back to the first dot.
     */
    private MenuButton mPlayerLocation;
    /**
     * Once set, no later region or dot places another marker, so only the first match is marked.
     */
    private Image mPlayerMarker;
    private Group mQuery;
    /**
     * The selection the info label was last written for, compared by reference in act.
     */
    private IMenuButton mShownSelection;
    private MenuButton mQueried;
    /**
     * Set by teleport and never cleared here, so after a teleport no further query opens on this
     * entity.
     */
    private boolean mTeleporting;

    public MapEntity(MapScene pScene, boolean pTeleportMap, boolean pShowPlayerLocation, EvoCreoMain pMain, final OnStatusUpdateListener pListener) {
        this.mScene = pScene;
        this.mContext = pMain;
        this.mTeleportMap = pTeleportMap;
        this.mNavGroup = new MenuButtonGroup(pScene.getStage(), pMain);
        this.mQueryGroup = new MenuButtonGroup(pScene.getStage(), pMain);
        this.setSize(GameConstants.CAMERA_WIDTH, GameConstants.CAMERA_HEIGHT);

        Image background = new Image(pMain.mAssetManager.mMapAssets.mTexture.get("World Map"));
        background.setSize(this.getWidth(), this.getHeight());
        this.addActor(background);

        // May be null, in which case no marker is placed anywhere.
        EMap_ID current = pMain.mSaveManager.CURRENT_MAP;
        for (int i = 0; i < REGIONS.length; i++) {
            this.attachRegion(i, current, pShowPlayerLocation);
        }

        this.mInfoLabel = new ShiftLabel("", pMain.whiteLabelStyle, pMain);
        this.mInfoLabel.setBounds(0, 1, this.getWidth(), 10);
        this.mInfoLabel.setAlignment(Align.center);
        this.addActor(this.mInfoLabel);

        // The scene adds this entity to its stage in the callback, so it must come after the
        // constructor has returned.
        Gdx.app.postRunnable(pListener::onFinish);
    }

    /**
     * Cell 0 of the 4x2 grid is left to the scene's back button; region i takes cell i + 1.
     */
    private void attachRegion(int pRegion, EMap_ID pCurrent, boolean pShowPlayerLocation) {
        // For example, PLANTAE_REGION gives "PLANTAE REGION". It is compared with each map's
        // getRegionFolder to decide which dots belong to this region.
        String folder = REGIONS[pRegion].name().replace('_', ' ');
        // Region 0 takes cell 1: x = 60, top = height - 8. Region 3 takes cell 4, wrapping to x =
        // 0 one row down (top = height - 78). Region 6 takes cell 7: x = 180, top = height - 78.
        float x = ((pRegion + 1) % 4) * CELL_WIDTH;
        float top = this.getHeight() - 8 - ((pRegion + 1) / 4) * CELL_HEIGHT;

        // The label drops the _REGION suffix, so PLANTAE_REGION is shown from "PLANTAE" through
        // IDNameCaps.
        ShiftLabel name = new ShiftLabel(WordUtil.IDNameCaps(REGIONS[pRegion].name().replace("_REGION", "")), this.mContext.whiteLabelStyle, this.mContext);
        name.setBounds(x, top - 12, CELL_WIDTH, 10);
        name.setAlignment(Align.center);
        this.addActor(name);

        // Dot index within this region only, which decides its column and row in the region's
        // cell.
        int count = 0;
        if (this.mTeleportMap) {
            for (ETPData teleport : ETPData.values()) {
                // A teleport point appears only in its own region and only after its map is in
                // MAPS_VISITED. Dots follow the declaration order of ETPData.
                if (folder.equals(regionFolder(teleport.mapId)) && this.isReached(teleport)) {
                    this.attachLocation(teleport.mapId, teleport, x, top, count++, pCurrent, pShowPlayerLocation);
                }
            }
        } else {
            for (EMap_ID map : EMap_ID.values()) {
                // Indoor maps never get a dot, so a player standing indoors is marked at the
                // region name instead.
                if (!map.isIndoors() && folder.equals(regionFolder(map))) {
                    this.attachLocation(map, null, x, top, count++, pCurrent, pShowPlayerLocation);
                }
            }
        }
        // Fallback for a player whose map is in this region but has no dot there, such as an
        // indoor map or an unreached teleport point. The marker goes beside the region name, and
        // mPlayerLocation stays null.
        if (pShowPlayerLocation && this.mPlayerMarker == null && pCurrent != null && folder.equals(regionFolder(pCurrent))) {
            this.markPlayer(name.getX() + 2, name.getY() + 1);
        }
    }

    private void attachLocation(final EMap_ID pMap, ETPData pTeleport, float pX, float pTop, int pIndex, EMap_ID pCurrent, boolean pShowPlayerLocation) {
        TextureRegion texture = this.mContext.mAssetManager.mMapAssets.mTexture.get("Map Location");
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(texture);
        // Pressing tints the same dot yellow instead of loading a second texture.
        style.down = ((TextureRegionDrawable) style.up).tint(Color.YELLOW);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, this.mContext);
        style.checked = style.checkedOver;
        final MenuButton button = new MenuButton(style, this.mContext) {
            {
                setSize(DOT, DOT);
                mRect.setSize(DOT, DOT);
            }

            @Override
            public void onActivate() {
                super.onActivate();
                showMapQuery(this);
            }
        };
        // For index 7: column 7 % 5 = 2 and row 7 / 5 = 1. The dot goes to x = pX + 4 + 22 and y =
        // pTop - 26 - 11.
        button.setPosition(pX + 4 + (pIndex % DOTS_PER_LINE) * DOT_SPACE, pTop - 26 - (pIndex / DOTS_PER_LINE) * DOT_SPACE);
        this.addActor(button);
        this.mNavGroup.add(button);
        this.mLocationButtons.add(button);
        this.mLocations.add(pMap);
        this.mTeleports.add(pTeleport);
        if (pShowPlayerLocation && pMap == pCurrent && this.mPlayerMarker == null) {
            this.mPlayerLocation = button;
            // The marker sits on top of the dot, starting at the dot's upper edge, 1 pixel in from
            // its left.
            this.markPlayer(button.getX() + 1, button.getY() + DOT);
        }
    }

    private void markPlayer(float pX, float pY) {
        this.mPlayerMarker = new Image(this.mContext.mAssetManager.mMapAssets.mTexture.get("Map Player Marker"));
        // A 6-by-6 marker tinted red.
        this.mPlayerMarker.setBounds(pX, pY, DOT - 2, DOT - 2);
        this.mPlayerMarker.setColor(Color.RED);
        this.addActor(this.mPlayerMarker);
    }

    /**
     * getRegionFolder can throw the checked IllegalAccessException. The null returned then never
     * equals a region folder, so such maps get no dot.
     */
    private static String regionFolder(EMap_ID pMap) {
        try {
            return pMap.getRegionFolder();
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /** A teleport point is reached once the player has been on its map. */
    private boolean isReached(ETPData pTeleport) {
        return this.mContext.mSaveManager.MAPS_VISITED.contains(pTeleport.mapId);
    }

    public void setBackButton(MenuButton pBackButton) {
        this.mNavGroup.add(pBackButton);
    }

    public MenuButtonGroup getNavButtonGroup() {
        return this.mNavGroup;
    }

    /** Selects the player's location, or else the first location. */
    public void setDefaultFocus() {
        if (this.mPlayerLocation != null) {
            this.mNavGroup.setDefaultSelection(this.mPlayerLocation);
        } else if (!this.mLocationButtons.isEmpty()) {
            this.mNavGroup.setDefaultSelection(this.mLocationButtons.get(0));
        }
    }

    /** The map of the selected location, or null when no location is selected. */
    public EMap_ID getSelectedLocation() {
        // Buttons that are not dots, such as the back button added by setBackButton, give index -1
        // and so null.
        int index = this.mLocationButtons.indexOf(this.mNavGroup.getSelected());
        return index < 0 ? null : this.mLocations.get(index);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Comparing references keeps setText from running every frame; the label changes only when
        // the selection moves.
        if (this.mNavGroup.getSelected() != this.mShownSelection) {
            this.mShownSelection = this.mNavGroup.getSelected();
            EMap_ID selected = this.getSelectedLocation();
            this.mInfoLabel.setText(selected == null ? "" : selected.truncate());
        }
    }

    /*------------------------------
     * QUERY
     * -----------------------------*/

    private void showMapQuery(MenuButton pLocation) {
        // Only one query box at a time, and none after a teleport has begun.
        if (this.mQuery != null || this.mTeleporting) {
            return;
        }
        final int index = this.mLocationButtons.indexOf(pLocation);
        EMap_ID map = this.mLocations.get(index);
        String text;
        if (this.mTeleportMap) {
            text = this.mContext.mLanguageManager.getString("MapTeleportQuery") + map.truncate() + "?";
        } else {
            // The second line turns spaces back into underscores, so "PLANTAE REGION" becomes
            // PLANTAE_REGION before IDNameCaps formats it.
            text = map.truncate() + "\n" + WordUtil.IDNameCaps(regionFolder(map).replace(' ', '_'));
            if (pLocation == this.mPlayerLocation) {
                text += "\n" + this.mContext.mLanguageManager.getString("MapYouAreHere");
            }
        }

        this.mQuery = new Group();
        Image box = new Image(this.mContext.mAssetManager.mMapAssets.mTexture.get("Map Query Box"));
        box.setSize(160, 64);
        // A 160-by-64 box placed at (40, 48); the label fills it above the 4-pixel-high strip kept
        // for the 14-pixel buttons.
        this.mQuery.setBounds(40, 48, box.getWidth(), box.getHeight());
        this.mQuery.addActor(box);
        ShiftLabel label = new ShiftLabel(text, this.mContext.whiteLabelStyle, this.mContext);
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setBounds(6, 22, box.getWidth() - 12, box.getHeight() - 26);
        this.mQuery.addActor(label);
        this.addActor(this.mQuery);

        // The map's dots stop reacting and the keys move to the query's own group until
        // hideMapQueryText undoes both.
        this.mNavGroup.disable();
        this.mQueryGroup.setKeyboardFocus();
        if (this.mTeleportMap) {
            // Teleport query: No at x = 20 and Yes at x = 90, with Yes preselected. Otherwise one
            // Back button at x = 55 sends NO.
            this.attachQueryButton("NoLabel", GameConstants.NO, 20);
            this.mQueryGroup.setDefaultSelection(this.attachQueryButton("YesLabel", GameConstants.YES, 90));
        } else {
            this.mQueryGroup.setDefaultSelection(this.attachQueryButton("BackLabel", GameConstants.NO, 55));
        }
        // Kept so closing the query can reselect this dot and find its teleport point by index.
        this.mQueried = pLocation;
    }

    private MenuTextButton attachQueryButton(String pKey, final int pChoice, float pX) {
        TextureRegion[] texture = this.mContext.mAssetManager.mMapAssets.mTiledTexture.get("Map Query Button");
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = new TextureRegionDrawable(texture[0]);
        style.down = new TextureRegionDrawable(texture[1]);
        style.checkedOver = GeneralMethods.getcheckedOverTexture(style, this.mContext);
        style.checked = style.checkedOver;
        style.font = this.mContext.mAssetManager.mFont;
        style.fontColor = GameConstants.COLOR_BLACK_TEXT;
        MenuTextButton button = new MenuTextButton(this.mContext.mLanguageManager.getString(pKey), style, this.mContext) {
            @Override
            public void onActivate() {
                super.onActivate();
                hideMapQueryText(pChoice);
            }
        };
        button.setBounds(pX, 4, 50, 14);
        this.mQuery.addActor(button);
        this.mQueryGroup.add(button);
        return button;
    }

    public boolean isShowingQuery() {
        return this.mQuery != null;
    }

    /**
     * Closes the query and gives the input back to the map; on a teleport map a yes flies the
     * player to the queried point.
     */
    public void hideMapQueryText(int pChoice) {
        if (this.mQuery == null) {
            return;
        }
        MenuButton queried = this.mQueried;
        this.mQuery.remove();
        this.mQuery = null;
        // The query's buttons leave the group here; their actors went with mQuery on the line
        // above.
        this.mQueryGroup.clear();
        this.mNavGroup.enable();
        this.mNavGroup.setKeyboardFocus();
        // Selection returns to the dot that was queried, not to the first dot.
        this.mNavGroup.setDefaultSelection(queried);
        if (this.mTeleportMap && pChoice == GameConstants.YES) {
            // Looks up the teleport point through the shared index of the queried button.
            this.teleport(this.mTeleports.get(this.mLocationButtons.indexOf(queried)));
        }
    }

    /**
     * Puts the player on the teleport point's tile, free to move, and returns to the world, which
     * gives the control back when it gets the focus.
     */
    private void teleport(ETPData pTeleport) {
        // Set before anything else, and the dots are disabled, so no query or second teleport can
        // start while the world loads.
        this.mTeleporting = true;
        this.mNavGroup.disable();
        WorldScene world = this.mContext.mSceneManager.mWorldScene;
        // The target map opens at the teleport point's tile column and row.
        world.loadMap(pTeleport.mapId, pTeleport.tileCol, pTeleport.tileRow);
        world.enableTouch();
        world.getPlayerSprite().setIsFreeForEncounter(true);
        this.mScene.teleportReturnSequence();
    }

    /**
     * After this, getSelectedLocation returns null and no dot can be found by index.
     */
    public void onDetached() {
        this.mNavGroup.dispose();
        this.mQueryGroup.dispose();
        this.mLocationButtons.clear();
        this.mLocations.clear();
        this.mTeleports.clear();
        this.mQuery = null;
    }
}
