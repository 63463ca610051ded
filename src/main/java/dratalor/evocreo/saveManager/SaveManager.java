/*
 * Holds one game and the shared options as public fields and moves them between memory, local
 * files and the cloud through the facade. write looks up each name of SLOT_FIELDS or OPTION_FIELDS
 * as a public field by reflection, serializes the name-to-value map and Base64-encodes it; read
 * decodes such text and sets each stored name back on this object. save and fullLoad use the slot
 * fields and the selected ESaveOption, while OptionSave, OptionLoad, CloudOptionLoad and
 * multiplayerSave use the option fields and one local file. newGame resets only the slot fields,
 * so options survive a change of game. Results reach callers through OnStatusUpdateListener
 * callbacks, which may be null.
 */
package dratalor.evocreo.saveManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;

import dratalor.evocreo.creo.Creo;
import dratalor.evocreo.enums.CutScene.ECutscene;
import dratalor.evocreo.enums.Creo.ECreo_ID;
import dratalor.evocreo.enums.EMap_ID;
import dratalor.evocreo.enums.EPromo_Reward;
import dratalor.evocreo.enums.ESaveOption;
import dratalor.evocreo.enums.ESingleplayerAbility;
import dratalor.evocreo.enums.EShopItems;
import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.NPC.ENPC_Type;
import dratalor.evocreo.handler.OnStatusUpdateListener;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.main.IGoogleLoad;
import dratalor.evocreo.sprite.MainMenu.SettingsMenuSprite;
import dratalor.evocreo.util.multiplayer.CloudData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * The loaded save, as public fields, and its reading and writing. A slot (ESaveOption) holds one
 * game; the options (settings, purchases, multiplayer profile) are kept apart and shared by every
 * slot. Both are written with Java serialization under ~/.evocreo/; the cloud slot and the cloud
 * copy of the options go through the facade as text.
 */
public class SaveManager {
    /**
     * Tag for the Gdx.app.error lines written when a slot or the options cannot be read or
     * written.
     */
    private static final String TAG = "SaveManager";
    /**
     * Relative to Gdx external storage; file() appends the name and ".sav", so a slot lands in
     * this folder under its option's toString() plus ".sav".
     */
    private static final String SAVE_FOLDER = ".evocreo/";
    private static final String OPTIONS = "options";
    /**
     * Labels that keep the game and the options apart in the cloud; googleSave and googleLoad
     * receive them as the key of the stored text.
     */
    public static final String CLOUD_SAVE_LABEL = "save";
    public static final String CLOUD_OPTIONS_LABEL = "options";
    /**
     * Length of every party array here and of the battle sprite arrays in BattleScene; an empty
     * place in a party is null.
     */
    public static final int PARTY_SIZE = 5;

    /** The fields of one game, written to its slot. */
    private static final String[] SLOT_FIELDS = {"PLAYER_NAME", "PLAYER_MONEY", "PLAYER_TIME", "PLAYER_CREO_PARTY",
            "PLAYER_CREO_STORAGE", "KEY_ITEMS", "GENERAL_ITEMS", "HEALTH_ITEMS", "CAUGHT_ITEMS", "MOVE_ITEMS", "CUTSCENE",
            "PLAYER_DATA", "MAP_CREO_DORMANT", "CREO_ENCOUNTERED", "CREO_CAUGHT", "SINGLEPLAYER_ABILITY",
            "LAST_EVOCO_MAP", "LAST_EVOCO_LOC", "CURRENT_MAP", "CURRENT_LOC", "MAPS_VISITED"};
    /** The fields every slot shares. */
    private static final String[] OPTION_FIELDS = {"INTERFACE_OPTION", "SCALING", "NEWS_WORLD_ENABLED", "LANGUAGE",
            "PURCHASED_ITEMS", "AVATAR_AVAILABLE", "PRIME_GEMMA", "ENABLED_CODES", "mUserName", "MULTIPLAYER_CREO_PARTY",
            "MULTIPLAYER_AVATAR", "MULTIPLAYER_CREO_AVAILABLE"};

    /**
     * Used for the facade (cloud, sign-in, default language) and the multiplayer client.
     */
    private final EvoCreoMain mContext;
    public final CloudSave mCloudSave;
    /** True while the chosen slot holds no game, so choosing it starts one. */
    public boolean NEW_GAME;
    /**
     * The slot save() writes to; fullLoad changes it only after a slot has been read without
     * error.
     */
    private ESaveOption mSaveSelected = ESaveOption.LOCAL_1;
    /**
     * Start of the play time not yet added to PLAYER_TIME; save() adds the elapsed seconds and
     * moves it to now, and newGame and fullLoad also move it to now.
     */
    private long mSessionStart = System.currentTimeMillis();

    /*-----------SLOT-----------*/
    public String PLAYER_NAME;
    public int PLAYER_MONEY;
    /**
     * Seconds played, grown only by save().
     */
    public long PLAYER_TIME;
    /**
     * Always PARTY_SIZE long after newGame; a loaded save puts back whatever array was stored.
     */
    public Creo[] PLAYER_CREO_PARTY;
    public ArrayList<Creo> PLAYER_CREO_STORAGE;
    /**
     * Each pocket maps an item to its count; addItem picks the pocket from the item's type.
     */
    public TreeMap<EItem_ID, Integer> KEY_ITEMS;
    public TreeMap<EItem_ID, Integer> GENERAL_ITEMS;
    public TreeMap<EItem_ID, Integer> HEALTH_ITEMS;
    public TreeMap<EItem_ID, Integer> CAUGHT_ITEMS;
    public TreeMap<EItem_ID, Integer> MOVE_ITEMS;
    public ArrayList<ECutscene> CUTSCENE;
    public PlayerData PLAYER_DATA;
    public ArrayList<String[]> MAP_CREO_DORMANT;
    public ArrayList<ECreo_ID> CREO_ENCOUNTERED;
    public ArrayList<ECreo_ID> CREO_CAUGHT;
    public ArrayList<ESingleplayerAbility> SINGLEPLAYER_ABILITY;
    public EMap_ID LAST_EVOCO_MAP;
    /**
     * Where a beaten player wakes up; BattleScene passes this map and tile to the defeat sequence.
     */
    public Vector2 LAST_EVOCO_LOC;
    /** The map the player stands on and its tile (column, row). */
    public EMap_ID CURRENT_MAP;
    public Vector2 CURRENT_LOC;
    /** The maps the player has been on (teleport points on them can be flown to). */
    public ArrayList<EMap_ID> MAPS_VISITED;

    /*-----------OPTIONS-----------*/
    public SettingsMenuSprite.EInterface INTERFACE_OPTION = SettingsMenuSprite.EInterface.KEYBOARD;
    public SettingsMenuSprite.EScaling SCALING = SettingsMenuSprite.EScaling.FIT;
    public SettingsMenuSprite.ESwitch NEWS_WORLD_ENABLED = SettingsMenuSprite.ESwitch.ON;
    /**
     * Set in the constructor from the facade's default language, then replaced by a stored value
     * if OptionLoad finds one.
     */
    public SettingsMenuSprite.ELanguage LANGUAGE;
    public HashMap<EShopItems, Integer> PURCHASED_ITEMS = new HashMap<>();
    public ArrayList<ENPC_Type> AVATAR_AVAILABLE = new ArrayList<>();
    /**
     * CloudOptionLoad keeps the larger of this and the cloud's value.
     */
    public int PRIME_GEMMA;
    public HashMap<String, EPromo_Reward> ENABLED_CODES = new HashMap<>();
    public String mUserName;
    public Creo[] MULTIPLAYER_CREO_PARTY = new Creo[PARTY_SIZE];
    public ENPC_Type MULTIPLAYER_AVATAR = ENPC_Type.values()[0];
    public ArrayList<Creo> MULTIPLAYER_CREO_AVAILABLE = new ArrayList<>();

    /**
     * Builds only fresh slot fields through newGame; the options file is not read here, so
     * OptionLoad has to be called for stored settings to replace the defaults.
     */
    public SaveManager(EvoCreoMain pMain) {
        mContext = pMain;
        mCloudSave = new CloudSave(pMain);
        LANGUAGE = pMain.mFacade.defaultLanguage();
        newGame();
    }

    /** Empties the slot fields: the start of a new game. */
    public void newGame() {
        PLAYER_NAME = "Player";
        PLAYER_MONEY = 500;
        PLAYER_TIME = 0;
        PLAYER_CREO_PARTY = new Creo[PARTY_SIZE];
        PLAYER_CREO_STORAGE = new ArrayList<>();
        KEY_ITEMS = new TreeMap<>();
        GENERAL_ITEMS = new TreeMap<>();
        HEALTH_ITEMS = new TreeMap<>();
        CAUGHT_ITEMS = new TreeMap<>();
        MOVE_ITEMS = new TreeMap<>();
        CUTSCENE = new ArrayList<>();
        PLAYER_DATA = new PlayerData();
        MAP_CREO_DORMANT = new ArrayList<>();
        CREO_ENCOUNTERED = new ArrayList<>();
        CREO_CAUGHT = new ArrayList<>();
        SINGLEPLAYER_ABILITY = new ArrayList<>();
        CURRENT_MAP = EMap_ID.MY_HOME;
        // A new game starts on tile (3, 2) of MY_HOME.
        CURRENT_LOC = new Vector2(3, 2);
        // Until an Evoco is visited, the player comes back home.
        LAST_EVOCO_MAP = CURRENT_MAP;
        // A copy, because Vector2 is mutable; sharing one object would make the respawn point
        // follow every later in-place change of CURRENT_LOC.
        LAST_EVOCO_LOC = CURRENT_LOC.cpy();
        MAPS_VISITED = new ArrayList<>();
        // Time spent before the new game began is not counted towards its PLAYER_TIME.
        mSessionStart = System.currentTimeMillis();
    }

    public void setSaveSelected(ESaveOption pOption) {
        // Only changes the target of the next save; nothing is read.
        mSaveSelected = pOption;
    }

    public ESaveOption getSaveSelected() {
        return mSaveSelected;
    }

    /*-----------ITEMS-----------*/

    public void addKeyItems(EItem_ID pItem) {
        // Every one of these adders ends in addItem, so the pocket comes from the item's own type,
        // not from which method was called.
        addItem(pItem, 1);
    }

    public void addGeneralItems(EItem_ID pItem) {
        addItem(pItem, 1);
    }

    public void addCaughtItems(EItem_ID pItem, int pCount) {
        addItem(pItem, pCount);
    }

    /** Adds pCount of pItem to the bag pocket of its type. */
    public void addItem(EItem_ID pItem, int pCount) {
        // An item whose type has no pocket gets null here and is dropped without any error.
        TreeMap<EItem_ID, Integer> pocket = getPocket(pItem);
        if (pocket != null) {
            // merge stores pCount for a new item and adds it to an existing count: 2 stones plus 3
            // gives 5. A negative pCount lowers the count, and no entry is removed here, so a
            // count may stay at zero.
            pocket.merge(pItem, pCount, Integer::sum);
        }
    }

    public TreeMap<EItem_ID, Integer> getPocket(EItem_ID pItem) {
        if (pItem.mItemType == null) {
            return null;
        }
        // LINK items go to CAUGHT_ITEMS and TOME items to MOVE_ITEMS; any type not listed here has
        // no pocket.
        switch (pItem.mItemType) {
            case KEY:
                return KEY_ITEMS;
            case HEALTH:
                return HEALTH_ITEMS;
            case LINK:
                return CAUGHT_ITEMS;
            case TOME:
                return MOVE_ITEMS;
            case GENERAL:
                return GENERAL_ITEMS;
            default:
                return null;
        }
    }

    /** Records (or, with false, forgets) that pCutscene was seen. */
    public void addCutscene(ECutscene pCutscene, boolean pAdd) {
        // The contains check keeps each cutscene at most once, so the remove below takes out its
        // only entry.
        if (pAdd) {
            if (!CUTSCENE.contains(pCutscene)) {
                CUTSCENE.add(pCutscene);
            }
        } else {
            CUTSCENE.remove(pCutscene);
        }
    }

    /*-----------SLOTS-----------*/

    /** Writes the current game to the selected slot; onFinish or onFailure. */
    public void save(final OnStatusUpdateListener pListener) {
        // Whole seconds only: a session of 125,400 ms adds 125, and the leftover 400 ms is lost as
        // mSessionStart moves to now.
        PLAYER_TIME += (System.currentTimeMillis() - mSessionStart) / 1000L;
        mSessionStart = System.currentTimeMillis();
        // The cloud path encodes the fields now but finishes later: the listener is told from the
        // facade's callback, after this method has returned.
        if (mSaveSelected == ESaveOption.CLOUD) {
            mContext.mFacade.googleSave(CLOUD_SAVE_LABEL, new CloudData(write(SLOT_FIELDS)), new IGoogleLoad.IGoogleSave() {
                @Override
                public void onSaveComplete() {
                    if (pListener != null) pListener.onFinish();
                }

                @Override
                public void onSaveFailed() {
                    if (pListener != null) pListener.onFailure();
                }
            });
            return;
        }
        try {
            // The second argument false replaces the file rather than appending, so a slot always
            // holds exactly one encoded game.
            file(mSaveSelected.toString()).writeString(write(SLOT_FIELDS), false, "UTF-8");
        } catch (Exception e) {
            Gdx.app.error(TAG, "Could not save " + mSaveSelected, e);
            if (pListener != null) pListener.onFailure();
            return;
        }
        // Reached only when the file was written, so onFinish and onFailure are never both called.
        if (pListener != null) pListener.onFinish();
    }

    /** Loads the game of pOption and selects it; onFinish, or onFailure when it holds none. */
    public void fullLoad(final ESaveOption pOption, final OnStatusUpdateListener pListener) {
        // readSlot only hands over the text; nothing on this object changes until that text
        // decodes.
        readSlot(pOption, new IGoogleLoad() {
            @Override
            public void onLoadComplete(CloudData pData) {
                // An empty slot arrives as data without text and counts as a failed load, leaving
                // the selection and NEW_GAME as they were.
                if (pData == null || pData.mSaveData == null) {
                    onLoadFailed();
                    return;
                }
                try {
                    // Fields are set one by one as they decode, so an error part-way leaves those
                    // already set with the slot's values.
                    read(pData.mSaveData);
                } catch (Exception e) {
                    Gdx.app.error(TAG, "Could not load " + pOption, e);
                    onLoadFailed();
                    return;
                }
                // The slot becomes the save target, and the session clock restarts so time spent
                // before the load is not added to it.
                mSaveSelected = pOption;
                NEW_GAME = false;
                mSessionStart = System.currentTimeMillis();
                if (pListener != null) pListener.onFinish();
            }

            @Override
            public void onLoadFailed() {
                if (pListener != null) pListener.onFailure();
            }
        });
    }

    /**
     * Reads the stored text of pOption's slot, without loading it. An empty slot gives data without
     * text; onLoadFailed means the slot could not be read.
     */
    public void readSlot(ESaveOption pOption, IGoogleLoad pReceiver) {
        // The cloud answers through the facade, possibly later, while a local slot calls pReceiver
        // before this method returns.
        if (pOption == ESaveOption.CLOUD) {
            mContext.mFacade.googleLoad(CLOUD_SAVE_LABEL, pReceiver);
            return;
        }
        FileHandle file = file(pOption.toString());
        // A missing file gives data with no text, which fullLoad treats as an empty slot.
        pReceiver.onLoadComplete(file.exists() ? new CloudData(file.readString("UTF-8")) : new CloudData());
    }

    /** The fields of a stored slot's text, by name, without loading them. */
    public static HashMap<String, Object> readSummary(String pSaveData) {
        // Returns null instead of throwing for null or undecodable text; the map holds whatever
        // fields were stored, slot or options.
        if (pSaveData == null) {
            return null;
        }
        try {
            return decode(pSaveData);
        } catch (Exception e) {
            return null;
        }
    }

    /*-----------OPTIONS-----------*/

    public void OptionSave() {
        // The options are encoded once and that same text goes to the file and, when signed in, to
        // the cloud; the cloud result is not waited for.
        String options = write(OPTION_FIELDS);
        file(OPTIONS).writeString(options, false, "UTF-8");
        if (mContext.mFacade.getGoogleSignedIn()) {
            mContext.mFacade.googleSave(CLOUD_OPTIONS_LABEL, new CloudData(options), null);
        }
    }

    public void OptionLoad() {
        FileHandle file = file(OPTIONS);
        // No file yet: the defaults stay.
        if (!file.exists()) {
            return;
        }
        try {
            // A read error is only logged; fields decoded before it keep their new values.
            read(file.readString("UTF-8"));
        } catch (Exception e) {
            Gdx.app.error(TAG, "Could not read the options", e);
        }
    }

    /** Adds the purchases, avatars and gems kept in the cloud to the local options. */
    public void CloudOptionLoad(final OnStatusUpdateListener pListener) {
        mContext.mFacade.googleLoad(CLOUD_OPTIONS_LABEL, new IGoogleLoad() {
            @Override
            @SuppressWarnings("unchecked")
            public void onLoadComplete(CloudData pData) {
                // Missing or unreadable cloud options are skipped, and onFinish still follows.
                HashMap<String, Object> cloud = pData == null ? null : readSummary(pData.mSaveData);
                if (cloud != null) {
                    HashMap<EShopItems, Integer> purchases = (HashMap<EShopItems, Integer>) cloud.get("PURCHASED_ITEMS");
                    ArrayList<ENPC_Type> avatars = (ArrayList<ENPC_Type>) cloud.get("AVATAR_AVAILABLE");
                    if (purchases != null) {
                        // putAll lets the cloud win for an item present on both sides: a local
                        // count of 2 and a cloud count of 1 leave 1.
                        PURCHASED_ITEMS.putAll(purchases);
                    }
                    if (avatars != null) {
                        // Union of both avatar lists, each avatar kept once.
                        for (ENPC_Type avatar : avatars) {
                            if (!AVATAR_AVAILABLE.contains(avatar)) AVATAR_AVAILABLE.add(avatar);
                        }
                    }
                    // The larger count wins: 40 local and 55 in the cloud give 55; a cloud copy
                    // without gems counts as 0.
                    PRIME_GEMMA = Math.max(PRIME_GEMMA, (Integer) cloud.getOrDefault("PRIME_GEMMA", 0));
                    // The merged options are written back to the local file only; the cloud copy
                    // is left as it was.
                    file(OPTIONS).writeString(write(OPTION_FIELDS), false, "UTF-8");
                }
                if (pListener != null) pListener.onFinish();
            }

            @Override
            public void onLoadFailed() {
                if (pListener != null) pListener.onFailure();
            }
        });
    }

    /** Writes the multiplayer profile (kept with the options) and publishes it; onFinish when written. */
    public void multiplayerSave(OnStatusUpdateListener pListener) {
        // Keeps two multiplayerSave calls on this object from writing the options file at the same
        // time.
        synchronized (this) {
            file(OPTIONS).writeString(write(OPTION_FIELDS), false, "UTF-8");
        }
        // The party is published after the local write, and onFinish follows right away without
        // waiting for any result of the publish.
        mContext.mNakamaClient.publishActiveParty();
        if (pListener != null) pListener.onFinish();
    }

    /*-----------FILES-----------*/

    private static FileHandle file(String pName) {
        // A slot's file name comes from its option's toString(); the options use the fixed name
        // OPTIONS.
        return Gdx.files.external(SAVE_FOLDER + pName + ".sav");
    }

    private String write(String[] pFields) {
        HashMap<String, Object> values = new HashMap<>();
        try {
            for (String name : pFields) {
                // getField finds only public fields, so every name in the field arrays has to be a
                // public field of this class; an unknown name ends in IllegalStateException. Each
                // value must also be Serializable, or writeObject fails with an IOException that
                // is wrapped the same way.
                values.put(name, SaveManager.class.getField(name).get(this));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(values);
            }
            // Base64 turns the serialized bytes into text that can be stored as a UTF-8 file or
            // sent as CloudData.
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("save fields", e);
        }
    }

    private void read(String pText) throws IOException, ClassNotFoundException, ReflectiveOperationException {
        for (java.util.Map.Entry<String, Object> entry : decode(pText).entrySet()) {
            // The names come from the stored map, not from the field arrays: any public field
            // named in the text is set, a name that is no field throws NoSuchFieldException, and a
            // value of the wrong type makes Field.set throw IllegalArgumentException.
            SaveManager.class.getField(entry.getKey()).set(this, entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> decode(String pText) throws IOException, ClassNotFoundException {
        // Base64 decoding throws IllegalArgumentException on text that is not Base64; this, like
        // the unchecked cast to a map, reaches the callers, which catch Exception.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(pText)))) {
            return (HashMap<String, Object>) in.readObject();
        }
    }
}
