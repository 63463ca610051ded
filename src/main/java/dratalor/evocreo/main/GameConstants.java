/*
 * Holds the game's shared settings: build and feature switches, debug switches, sprite and text
 * scales, camera and movement values, tile indices, colours, UI layout numbers and fixed label
 * strings. Most are static final primitives or strings, which Java inlines into every class that
 * reads them, so changing one needs those classes rebuilt. A few fields are plain static and can
 * be changed at runtime by any code, so they act as global state shared by the whole game. The
 * Color and Vector2 fields are final references to mutable libGDX objects.
 */
package dratalor.evocreo.main;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import dratalor.evocreo.sprite.MainMenu.SettingsMenuSprite;

/**
 * Store game-specific constants that are read-only, create global variable otherwise
 */
public class GameConstants {
    /**
     * Feature and build switches; as compile-time constant booleans, code guarded by an if on a
     * false one is dropped at compile time.
     */
    public static final boolean AD_ENABLED = false;
    public static final boolean NAKAMA_STAGING = false;

    public static final boolean DEBUG_USE_API_LOCAL_SERVER = false; // For DEV, do NOT check in this to true
    public static final boolean STAGING_SERVER = false;
    public static final boolean FULL_GAME = true;
    public static final boolean ANALYTICS_ENABLED = true;

    public static final boolean ONLINE_BROKEN = false;
    public static final boolean ENABLE_ALL_DLC = true;

    public static final boolean ONLINE_FNC = true;
    /**
     * The && with a literal false makes this false whatever ONLINE_FNC holds.
     */
    public static final boolean MULTIPLAYER_ENABLED = ONLINE_FNC&&false; //enable multiplayer

    public static final boolean SHOP_ENABLED = false;
    public static final boolean NEWS_ENABLED = true;

    public static final boolean KOPPLA_CAVE = true;
    public static final boolean GM_ENABLED = true;

    public static final boolean PRESTIGE = true;

    public static final boolean ASCENSIO_IN_SHOP = false;
    public static final boolean CREOPORTAL_BACKUP = false;
    public static final boolean NEWS_BUTTON = true;
    public static final boolean EXPORT_BUTTON = true;

    public static final boolean IAP_ADS = false;

    public static final int MAX_EXPORT_CREO_COUNT = 500;
    public static final boolean STEAM_DEMO = false;

    //DEBUG
    public static final boolean LOG_ENABLED = false;
    public static final boolean NAKAMA_LOG_ENABLED = false;
    public static final boolean DEBUG_MODE = false;
    public static final boolean DEV_MODE = false;

    public static final boolean DEV_BATTLE_STATE = false;
    public static final boolean SHOP_REPEAT_DEBUG = false;
    public static final boolean TEST_BACKUP_MODE = false;
    public static final boolean HEAVY_DEBUG = false;
    public static final boolean LIGHT_DEBUG = false;

    /**
     * Unlike the final flags around it, this and the next flag are not final and can be changed
     * while the game runs.
     */
    public static boolean DEBUG_PREMIUM_SUBSCRIPTION = false;

    //Use this to clear your shop purchase progress, so you dont consume items from the shop
    public static boolean DEBUG_SHOP_CLEAR_PURCHASES = false;

    public static final boolean UPDATE_GUIDE_ARROW = false;

    public static final boolean BETA = false;

    /**
     * Mutable global; any class can change it, and every later reader sees the new value.
     */
    public static boolean UNLOCKED = true;


    public static final boolean FREE_VERSION = false;
    public static final boolean ENCOUNTERS_ENABLED = true;

    public static final float ANIMATE_TILE_DURATION = 0.5f;

    /*
     * TODO: Should I rename this?
     */
    public static final float VERY_LG_SPRITE_SCALE = 4f;
    /**
     * Sprite scales run from 4f down to .43f, and MED_SPRITE_SCALE at 1f leaves a sprite at its
     * drawn size.
     */
    public static final float LARGE_SPRITE_SCALE = 2f;
    public static final float LG_MED_SPRITE_SCALE = 1.50f;
    public static final float MED_SPRITE_SCALE = 1f;
    public static final float SM_MED_SPRITE_SCALE = .8f;
    public static final float SMALL_SPRITE_SCALE = .65f;
    public static final float VERY_SMALL_SPRITE_SCALE = .43f;

    // TODO: Phase Testing
    public static final float CAMERA_WIDTH = 240;
    /**
     * The world viewport below is exactly twice this camera size (480 by 320 against 240 by 160),
     * so both keep a 3:2 ratio.
     */
    public static final float CAMERA_HEIGHT = 160;
    public static final float CAMERA_SCROLLING = 0.25f;
    public static final float FADE_DURATION = 0.35f;
    public static final float MUSIC_FADE_DURATION = 1f;
    public static final float WORLD_VIEWPORT_WIDTH = 480f;
    public static final float WORLD_VIEWPORT_HEIGHT = 320f;

    /**
     * Within each group of three the values are 3 apart, and the centre, jump and ride groups
     * follow on from one another, covering 1 to 25.
     */
    public static final int DOWN_CENTER_TILE = 1;
    public static final int RIGHT_CENTER_TILE = 7;
    public static final int UP_CENTER_TILE = 4;

    public static final int UP_JUMP_TILE = 13;
    public static final int DOWN_JUMP_TILE = 10;
    public static final int RIGHT_JUMP_TILE = 16;

    public static final int UP_RIDE_TILE = 25;
    public static final int DOWN_RIDE_TILE = 22;
    public static final int RIGHT_RIDE_TILE = 19;

    /*
     * TODO: Rename These Into Categories
     */
    public static final float TEXT_LARGE_SCALE = 1.25f;
    public static final float TEXT_FONT_SCALE = 1f;
    public static final float WORLD_TEXT_FONT_SCALE = 1.5f;
    public static final float INFO_BOLD_FONT_SCALE = 0.3f;
    public static final float INFO_FONT_SCALE = .65f;
    public static final float MENU_FONT_SCALE = .9f;
    public static final float WALKING_SPEED = 0.65f;
    public static final float PLAYER_WALKING_SPEED = .3f;
    public static final float PLAYER_RUNNING_SPEED = .35f;
    public static final float RIDING_SPEED = .15f;
    public static final float WALK_ANIM_SPEED = 0.2f;
    /**
     * Derived from RIDING_SPEED so the two stay in step: .15f / 4 gives 0.0375f.
     */
    public static final float RIDING_ANIM_SPEED = RIDING_SPEED / 4f;
    /**
     * Tiles are not square: 32 wide by 20 high.
     */
    public static final float TILE_HEIGHT = 20f;
    public static final float TILE_WIDTH = 32f;

    /*
    COLOR
    Define Color Below
     */

    public static final Color COLOR_TOUCH_RECT_RED = new Color(1, 0, 0, 0.5f);
    /**
     * Same RGB as COLOR_LIGHT_BLUE_TEXT but at half alpha; both touch-rectangle colours use alpha
     * 0.5f.
     */
    public static final Color COLOR_TOUCH_RECT_LIGHT_BLUE = new Color(0.474509804f, 0.596078431f, 0.717647059f, 0.5f);

    public static final Color COLOR_XP_BLUE = new Color(0, .7490196f, 1f, 1f);

    public static final Color COLOR_BLACK_TEXT = new Color(.225f, .225f, .225f, 1f);
    /**
     * libGDX Color has public r, g, b and a fields, so final only fixes the reference; calling set
     * on a shared colour changes it for every user.
     */
    public static final Color COLOR_WHITE_TEXT = new Color(.965f, .965f, .965f, 1f);
    public static final Color COLOR_YELLOW_TEXT = new Color(.9607843f, .8627451f, 0, 1f);
    public static final Color COLOR_PURPLE_TEXT = new Color(.4f, .149019608f, .215686275f, 1f);
    public static final Color COLOR_GREEN_TEXT = new Color(.164705882f, .913725490f, .588235294f, 1f);
    public static final Color COLOR_RED_TEXT = new Color(.823529412f, .129411765f, .247058824f, 1f);
    public static final Color COLOR_LIGHT_BLUE_TEXT = new Color(.474509804f, .596078431f, .717647059f, 1f);
    public static final Color COLOR_INVISIBLE = new Color(1,1,1,0);
    public static final Color COLOR_VISIBLE = new Color(1,1,1,1);
    public static final Color COLOR_BLACK_SHADOW = new Color(0,0,0,.75f);
    public static final Color COLOR_MAIN_MENU = new Color(1,1,1,1f);

    /**
     * Holds the same component values as COLOR_WHITE_TEXT but is a separate object, so changing
     * one does not change the other.
     */
    public static final Color COLOR_WHITE_CREO = new Color(.965f, .965f, .965f, 1f);
    public static final Color COLOR_RED_CREO = new Color(.8392157f ,.34901962f ,.20784314f, 1f);

    public static final Color COLOR_HIGHLIGHT_RED_TEXT = new Color(1f, 0f, .2784314f, 1f);
    public static final Color COLOR_HIGHLIGHT_GREEN_TEXT = new Color(.772549020f, .996078431f, .498039216f, 1f);
    public static final Color COLOR_HIGHLIGHT_YELLOW_TEXT = new Color(1f, 1f, .4117647f, 1f);
    public static final Color COLOR_HIGHLIGHT_PURPLE_TEXT = new Color(.9137255f, .44313726f, 1f, 1f);

    /**
     * The int constructor of libGDX Color reads its argument as a packed RGBA8888 value.
     */
    public static final Color COLOR_INDOOR_HOME_BACKGROUND = new Color(942286079);
    public static final Color COLOR_INDOOR_EVOCO_BACKGROUND = new Color(673788415);
    public static final Color COLOR_INDOOR_OTHER_BACKGROUND = new Color(673391103);

    /**
     * Text box layout values in pixel-style units; the battle paddings differ slightly from the
     * general TEXT_PADDING values.
     */
    public static final float TEXT_AUTOWRAP = 20f;
    public static final float TEXT_X = 4;
    public static final float TEXT_Y = 7;
    public static final float TEXT_PADDING_X = 8f;
    public static final float TEXT_PADDING_Y = 8f;

    public static final float BATTLE_TEXT_PADDING_X = 6;
    public static final float BATTLE_TEXT_PADDING_Y = 7;
    public static final float WORLD_TEXT_BOX_Y_OFFSET = 10f;

    public static final float STANDARD_TEXTBOX_SIZE = 2;

    public static final float GENETIC_MODIFICATION_FONT_SCALE = 1.85f;

    /**
     * The values 0 and 1, named for the x and y positions.
     */
    public static final int X_COORDINATE = 0;
    public static final int Y_COORDINATE = 1;

    public static final float UI_SCALE = 0.75f;
    public static final int MAX_PATH_SEARCH_DIST = 12;
    public static final float JUMP_TIME = .85f;

    public static final int MAX_NUMBER_CHAR = 16;
    public static final int MAX_CHAR = 70;

    /**
     * Integer codes for a two-way choice, with NO as 0 and YES as 1.
     */
    public static final int NO = 0;
    public static final int YES = 1;
    public static final float TEXT_TOUCH_ICON_X = 20f;


    /**
     * A single shared mutable Vector2; code that changes it in place changes it for every class
     * that reads ORIGIN.
     */
    public static final Vector2 ORIGIN = new Vector2(0, 0);

    public static final String APP_VERSION = "1.3.0";
    public static final String PLATFORM = "steam";
    public static final String PRIVACY_POLICY_VERSION = "v2";

    /**
     * Built by concatenation from APP_VERSION, giving "version: 1.3.0"; being a constant
     * expression, it too is inlined.
     */
    public static final String VERSION = "version: " + APP_VERSION;
    /**
     * Fixed type-name strings for the different kinds of actor.
     */
    public static final String LABEL = "Label";
    public static final String ANIMATED_IMAGE = "AnimatedImage";
    public static final String VARIABLE_IMAGE = "VariableImage";
    public static final String TABLE = "Table";
    public static final String BASE_TEXT = "BaseText";
    public static final String RECT_ACTOR = "RectangleActor";
    /**
     * Not final and never set here, so both read 0f until some other code assigns them.
     */
    public static float WORLD_CAMERA_WIDTH;
    public static float WORLD_CAMERA_HEIGHT;
    public static boolean PG_CH = false;
    public static boolean ANIMATIONS_ENABLED = true;
    public static final boolean MOVE_CLASS_ENABLED = false;

    /**
     * ENGLISH is the language value used as the starting one.
     */
    public static final SettingsMenuSprite.ELanguage INIT_LANGUAGE = SettingsMenuSprite.ELanguage.ENGLISH;
    public static final String AudioSuffix = ".ogg";


    /**
     * Fixed label strings; the six damage tags split 0–100% into bands with edges at 10, 25, 40,
     * 60 and 80.
     */
    public static final String TAG_BATTLE_DATA = "Battle Data";
    public static final String TAG_TURN_COUNTER = "Turn Counter";
    public static final String TAG_WORLD_MAP = "World Map";
    public static final String TAG_STORY = "Story";
    public static final String TAG_SCENE = "Scene";
    public static final String TAG_NPC_INTERACTED = "NPC Interacted";
    public static final String TAG_MOVE_SELECTED = "Move Selected";
    public static final String TAG_MOVE_DAMAGE = "Move Damage";
    public static final String TAG_CONDITION_INFLICTED = "Condition Inflicted";
    public static final String TAG_BOON_ACQUIRED = "Boon Acquired";
    public static final String TAG_EFFECT_ATTACK_INFLICTED = "Attack Effect Acquired";
    public static final String TAG_EFFECT_OPPONENT_INFLICTED = "Opponent Effect Acquired";
    public static final String TAG_CREO_SELECTED = "Creo Selected";
    public static final String TAG_LT_TEN = "Less then 10% damage";
    public static final String TAG_TEN_TO_TWENTYFIVE = "10%-25% damage";
    public static final String TAG_TWNTYFIVE_TO_FORTY = "25%-40% damage";
    public static final String TAG_FORTY_TO_SIXTY = "40%-60% damage";
    public static final String TAG_SIXTY_TO_EIGHTY = "60%-80% damage";
    public static final String TAG_EIGHTY_HUNDRED = "80%-100% damage";

    public static final String PLAYFAB_TITLE = "YOUR_PLAYFAB_TITLE_ID";
    public static final String TAG_PRESTIGE = "Prestige";
    public static final String TAG_GM_CREO = "GM Creo";
    public static final String TAG_UPGRADE_APP = "Upgrade app";
    public static final String TAG_SHOP = "Shop";
    public static final String TAG_IAP = "IAP";



}
