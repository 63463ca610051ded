/*
 * Catalog of shop entries, each tagged with a category string, a cost, repeatable and gem flags,
 * an enabled flag and a bonus gem count, plus optionally the item id or NPC type it sells. The
 * chained constructors fill the shared fields in one place and then set the item or NPC field, so
 * at most one of the two is set. getItemList filters entries into one category by a numeric tab
 * state, getTexture and getDescription pick an entry's art and localized text, and getSKU and
 * getShopId map between entries and lowercase product ids.
 */
package dratalor.evocreo.enums;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.enums.Items.EItem_ID;
import dratalor.evocreo.enums.NPC.ENPC_Type;
import dratalor.evocreo.main.EvoCreoMain;

import java.util.ArrayList;
import java.util.Locale;

public enum EShopItems {
    /**
     * The argument shape picks the constructor: FULL_GAME uses the four-argument string form, so
     * it is enabled with no bonus gems and a cleared gem flag.
     */
    FULL_GAME("GAME", false, 100, false),
    CREO_SUMMON(EItem_ID.CREO_EGG, "SUMMON", true, 300),
    ALT_CREO_SUMMON(EItem_ID.ALT_CREO_EGG, "SUMMON", true, 500),
    CREO_DEVOLVER(EItem_ID.CREO_DEVOLVER, "ITEM", 1000),
    ASCENSIO_STONES(EItem_ID.ASCENSIO_STONE, "ITEM", true, 200),
    /**
     * The cubes use the full item constructor to clear the gem flag, which the shorter item forms
     * set to true.
     */
    SUPPORT_CUBE(EItem_ID.SUPPORT_CUBE, "ITEM", false, 20, false, true, 0),
    EXP_CUBE(EItem_ID.EXP_CUBE, "ITEM", false, 20, false, true, 0),
    HAFEZ(ENPC_Type.HAFEZ,"AVATAR", 1200),
    SOCORRO(ENPC_Type.SOCORRO,"AVATAR", 1200),
    SKYDDA(ENPC_Type.SKYDDA,"AVATAR", 1200),
    ELDARE(ENPC_Type.ELDARE,"AVATAR", 800),
    GANZO(ENPC_Type.GANZO,"AVATAR", 800),
    GRAVARE(ENPC_Type.GRAVARE,"AVATAR", 800),
    SALEH(ENPC_Type.SALEH,"AVATAR", 800),
    ODLARE(ENPC_Type.ODLARE,"AVATAR", 800),
    REINA(ENPC_Type.REINA,"AVATAR", 800),
    DOLDA(ENPC_Type.DOLDA,"AVATAR", 400),
    TAKU(ENPC_Type.TAKU,"AVATAR",400),
    SH_BOSS(ENPC_Type.SHADOWHIVE_BOSS,"AVATAR",400) ,
    SH_QUEEN(ENPC_Type.SHADOWHIVE_QUEEN,"AVATAR",400) ,
    SH_SCIENTIST_F(ENPC_Type.SHADOWHIVE_SCIENTISTF,"AVATAR",200) ,
    SH_SCIENTIST_M(ENPC_Type.SHADOWHIVE_SCIENTISTM,"AVATAR",200) ,
    SH_SOLDIER_F(ENPC_Type.SHADOWHIVE_SOLDIERF,"AVATAR",200) ,
    SH_SOLDIER_M(ENPC_Type.SHADOWHIVE_SOLDIERM,"AVATAR",200) ,
    MAESTRO(ENPC_Type.MAESTRO,"AVATAR",200) ,
    POLICEMAN(ENPC_Type.POLICEMAN,"AVATAR",200) ,
    PROFESSOR(ENPC_Type.PROFESSOR,"AVATAR",100) ,
    RINGLEADER(ENPC_Type.RINGMASTER,"AVATAR",200) ,
    SCHOOL_BOY(ENPC_Type.SCHOOL_BOY,"AVATAR",200) ,
    SCHOOL_GIRL(ENPC_Type.SCHOOL_GIRL,"AVATAR",200) ,
    FIREBREATHER(ENPC_Type.FIREBREATHER,"AVATAR",200) ,
    ARCHAEOLOGIST(ENPC_Type.ARCHAEOLOGIST,"AVATAR",100) ,
    BUILDER(ENPC_Type.BUILDER,"AVATAR",100) ,
    BUSINESSMAN(ENPC_Type.BUSINESSMAN,"AVATAR",100) ,
    BUSINESSWOMAN(ENPC_Type.BUSINESSWOMAN,"AVATAR",100) ,
    CREO_FAN(ENPC_Type.CREO_FAN,"AVATAR",100) ,
    ELECTRICIAN(ENPC_Type.ELECTRICIAN,"AVATAR",100) ,
    EVOKERMAN(ENPC_Type.EVOKERMAN,"AVATAR",100) ,
    EVOKERWOMAN(ENPC_Type.EVOKERWOMAN,"AVATAR",100) ,
    EXPLORER(ENPC_Type.EXPLORER,"AVATAR",100) ,
    FARMER(ENPC_Type.FARMER,"AVATAR",100) ,
    FISHERMAN(ENPC_Type.FISHERMAN,"AVATAR",100) ,
    GARDENER(ENPC_Type.GARDENER,"AVATAR",100) ,
    PLUMBER(ENPC_Type.PLUMBER,"AVATAR",100) ,
    /**
     * Currency entries are repeatable with the gem flag cleared; FREE_GEMMA costs 0.
     */
    FREE_GEMMA("CURRENCY", true,  0, false),
    ONE_GEMMA("CURRENCY", true, 1, false),
    FIVE_GEMMA("CURRENCY", true, 4, false),
    TWELVE_GEMMA("CURRENCY", true, 9, false),
    TWENTY_FOUR_GEMMA("CURRENCY", true, 17, false),
    FIFTY_GEMMA("CURRENCY", true, 35, false),
    ONE_HUNDERED_GEMMA("CURRENCY", true, 65, false),
    ASSAULT_SH_BASE("STORY", false, 2, false, true, 0),
    ALPHITE_EMERGENCE("STORY", false, 3, false, true, 0),
    /**
     * STARTER_PACKAGE is the only entry with a nonzero bonus gem count (500); the six-argument
     * form leaves enabled true for every story and package entry declared here.
     */
    STARTER_PACKAGE("PACKAGE", false, 5, false, true, 500),
    HUNTER_PACKAGE("PACKAGE", false, 10, false, true, 0),
    MASTER_PACKAGE("PACKAGE", false, 20, false, true, 0);


    /**
     * Item sold by this entry; null for the NPC and plain-string entries.
     */
    private EItem_ID mItem;
    /**
     * NPC whose avatar this entry sells; set only by the NPC constructor, null otherwise.
     */
    private ENPC_Type mNPC;
    private boolean mRepeatable;
    /**
     * Category, one of the string constants below; getItemList matches against it.
     */
    private String mType;
    private int mCost;
    private int mBonusGems;
    /**
     * Returned by isGemEnabled; true for entries built through the short item and NPC
     * constructors, false where a constructor is passed false explicitly.
     */
    private boolean mGems;
    /**
     * Read only by the STORY filter in getItemList, so it hides story entries and no other
     * category.
     */
    private boolean mEnabled;

    /**
     * Category values; note that CREO holds the string used by the summon entries.
     */
    public static final String AVATAR = "AVATAR";
    public static final String CREO = "SUMMON";
    public static final String ITEM = "ITEM";
    public static final String CURRENCY = "CURRENCY";
    public static final String GAME = "GAME";
    public static final String STORY = "STORY";
    public static final String PACKAGE = "PACKAGE";

    /**
     * Delegates the common fields to the shared constructor, then records the item; mNPC stays
     * null.
     */
    EShopItems(EItem_ID pItem, String pType, boolean pRepeatable, int pCost, boolean pGems, boolean pEnabled, int pBonusGems) {
        this(pType, pRepeatable, pCost, pGems, pEnabled, pBonusGems);
        mItem = pItem;
    }

    /**
     * Defaults gems and enabled to true and the bonus to zero, e.g. CREO_SUMMON ends with
     * repeatable true, cost 300, gems true, enabled true, bonus 0.
     */
    EShopItems(EItem_ID pItem, String pType, boolean pRepeatable, int pCost) {
        this(pItem, pType, pRepeatable, pCost, true, true, 0);
    }
    /**
     * Non-repeatable shorthand, used by CREO_DEVOLVER.
     */
    EShopItems(EItem_ID pItem, String pType, int pCost) {
        this(pItem, pType,false, pCost);
    }

    /**
     * Every avatar entry is non-repeatable with gems and enabled set; mItem stays null.
     */
    EShopItems(ENPC_Type pNPC, String pType, int pCost) {
        this(pType,false, pCost, true, true, 0);
        mNPC = pNPC;
    }

    EShopItems(String pType, boolean pRepeatable, int pCost, boolean pGems) {
        this(pType, pRepeatable, pCost, pGems, true, 0);
    }

    EShopItems(String pType, boolean pRepeatable, int pCost, boolean pGems, int pBonusGems) {
        this(pType, pRepeatable, pCost, pGems, true, pBonusGems);
    }

    /**
     * Every other constructor ends here, so the six shared fields are assigned only in this body.
     */
    EShopItems(String pType, boolean pRepeatable, int pCost, boolean pGems, boolean pEnabled, int pBonusGems) {
        mType = pType;
        mRepeatable = pRepeatable;
        mCost = pCost;
        mGems = pGems;
        mEnabled = pEnabled;
        mBonusGems = pBonusGems;
    }

    /**
     * True only when an item id was set and its runtime class is exactly EItem_ID; summon entries
     * pass this test too, so getTexture handles them in the item branch.
     */
    public boolean isItem(){return mItem != null && mItem.getClass().equals(EItem_ID.class);}

    public EItem_ID getItem(){return mItem;}

    public boolean isGemEnabled(){return mGems;}

    public boolean isNPC(){return mNPC != null && mNPC.getClass().equals(ENPC_Type.class);}

    public ENPC_Type getNPC(){return mNPC;}

    public String getType(){return mType;}

    public boolean isRepeatable(){return mRepeatable;}

    /**
     * Checks NPC before item, then falls back to a switch over the remaining entries; FULL_GAME
     * matches no case there and gets null.
     */
    public TextureRegion getTexture(EvoCreoMain pMain){
        if (isNPC()){
            // Uses frame 1 of the NPC's world texture array as the shop portrait.
            return mNPC.getWorldTextureRegion(pMain)[1];
        }else if (isItem()){
            switch (this){
                case CREO_DEVOLVER:
                    return pMain.mAssetManager.mGeneralAssets.mTexture.get("shop_creo_devolver");
                case SUPPORT_CUBE:
                    return pMain.mAssetManager.mGeneralAssets.mTexture.get("shop_support_cube");
                case EXP_CUBE:
                    return pMain.mAssetManager.mGeneralAssets.mTexture.get("shop_exp_cube");
                default:
                    // Summon and ascension stone entries show the item's own texture.
                    return mItem.getItemTexture(pMain);
            }
        }else{
            switch (this){
                case ASSAULT_SH_BASE:
                    return pMain.mAssetManager.mGeneralAssets.mTexture.get("shop_sh_assault_dlc");
                case ALPHITE_EMERGENCE:
                    return pMain.mAssetManager.mGeneralAssets.mTexture.get("shop_alphite_dlc");
                case STARTER_PACKAGE:
                    return pMain.mAssetManager.mGeneralAssets.mTexture.get("shop_starter_package");
                case HUNTER_PACKAGE:
                    return pMain.mAssetManager.mGeneralAssets.mTexture.get("shop_hunter_package");
                case MASTER_PACKAGE:
                    return pMain.mAssetManager.mGeneralAssets.mTexture.get("shop_master_package");
                // Each gem bundle takes a fixed tile from the PRIME_GEMMA sheet; the index does
                // not follow declaration order, so keep these pairings when adding bundles.
                case FIFTY_GEMMA:
                    return pMain.mAssetManager.mIconAssets.mTiledTexture.get("PRIME_GEMMA")[5];
                case FIVE_GEMMA:
                    return pMain.mAssetManager.mIconAssets.mTiledTexture.get("PRIME_GEMMA")[1];
                case ONE_HUNDERED_GEMMA:
                    return pMain.mAssetManager.mIconAssets.mTiledTexture.get("PRIME_GEMMA")[6];
                case FREE_GEMMA:
                    return pMain.mAssetManager.mIconAssets.mTiledTexture.get("PRIME_GEMMA")[7];
                case ONE_GEMMA:
                    return pMain.mAssetManager.mIconAssets.mTiledTexture.get("PRIME_GEMMA")[0];
                case TWELVE_GEMMA:
                    return pMain.mAssetManager.mIconAssets.mTiledTexture.get("PRIME_GEMMA")[2];
                case TWENTY_FOUR_GEMMA:
                    return pMain.mAssetManager.mIconAssets.mTiledTexture.get("PRIME_GEMMA")[3];
            }
        }
        return null;
    }

    public String getDescription(EvoCreoMain pMain){
        // Builds the language key from the constant name, e.g. EXP_CUBE looks up SHOP_EXP_CUBE, so
        // renaming a constant needs a matching string entry.
        String infoString = "SHOP_" + this.toString();
        return pMain.mLanguageManager.getString(infoString);
    }

    /**
     * Maps the tab state to a category: 1 avatar, 2 item, 3 summon, 4 currency, 5 enabled story, 6
     * package; any other state yields an empty array. Results keep declaration order, and the GAME
     * entry matches no state.
     */
    public static EShopItems[] getItemList(int pState){
        ArrayList<EShopItems> shopList = new ArrayList<EShopItems>();

        EShopItems[] items = values();
        for (int i = 0; i < items.length; i++) {
            EShopItems item = items[i];

            switch (pState){
                case 1:
                    if (item.getType().contentEquals(AVATAR)) {
                        shopList.add(item);
                    }
                    break;
                case 2:
                    if (item.getType().contentEquals(ITEM)){
                        shopList.add(item);
                    }
                    break;
                case 3:
                    if (item.getType().contentEquals(CREO)){
                        shopList.add(item);
                    }
                    break;
                case 4:
                    if (item.getType().contentEquals(CURRENCY)){
                        shopList.add(item);
                    }
                    break;
                case 5:
                    // Only this category also checks the enabled flag.
                    if (item.getType().contentEquals(STORY) && item.isEnabled()){
                        shopList.add(item);
                    }
                    break;
                case 6:
                    if (item.getType().contentEquals(PACKAGE)){
                        shopList.add(item);
                    }
                    break;
            }
        }
        return shopList.toArray(new EShopItems[shopList.size()]);
    }

    /**
     * Linear scan comparing each entry's SKU; returns null when nothing matches, so callers must
     * handle an unknown product id.
     */
    public static EShopItems getShopId(String sku){
        ArrayList<EShopItems> shopList = new ArrayList<EShopItems>();

        EShopItems[] items = values();
        for (int i = 0; i < items.length; i++) {
            EShopItems item = items[i];
            if (item.getSKU().equals(sku)){
                return item;
            }
        }
        return null;
    }

    private boolean isEnabled(){return mEnabled;}

    public int getCost(){return mCost;}

    public int getBonusGems() {
        return mBonusGems;
    }

    public String getSKU(){
        // Lowercases the constant name with a fixed US locale so the SKU does not vary with the
        // device locale, e.g. ONE_GEMMA becomes one_gemma; getShopId relies on this exact form.
        return toString().toLowerCase(Locale.US);
    }
}
