/*
 * Lists every item identifier in the game and tags most of them with an EItem_Type category, so
 * the valid identifiers for each category can be found from the enum itself. A group of arena
 * entries carries no category and instead holds two string arrays that name the common and rare
 * items in that arena's pool. getItemTexture turns an identifier into an icon key and asks the
 * asset manager's icon assets for the matching texture. Tomes share element icons, and the
 * stronger tome of each element uses an ASCENDED_ key.
 */
package dratalor.evocreo.enums.Items;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import dratalor.evocreo.main.EvoCreoMain;

import java.io.Serializable;

public enum EItem_ID implements Serializable
{
    //Assigning this enum an item type lets us easily know
    //Which Item_ID's are available for each Item_Type
    LINK(EItem_Type.LINK),
    DOMINUS_LINK(EItem_Type.LINK),
    FLUX_LINK(EItem_Type.LINK),
    PORT_LINK(EItem_Type.LINK),
    PYRO_LINK(EItem_Type.LINK),
    HYDRO_LINK(EItem_Type.LINK),
    TERRA_LINK(EItem_Type.LINK),
    ATMO_LINK(EItem_Type.LINK),
    SHOCK_LINK(EItem_Type.LINK),
    PLANTAE_LINK(EItem_Type.LINK),
    PHOTON_LINK(EItem_Type.LINK),
    VOID_LINK(EItem_Type.LINK),

    /**
     * Built with the no-argument constructor, so mItemType is null and it matches no EItem_Type
     * when compared.
     */
    FIVE_LINKS,

    SHEFFA_DROP(EItem_Type.HEALTH),
    SHEFFA_VIAL(EItem_Type.HEALTH),
    SHEFFA_ORB(EItem_Type.HEALTH),
    SHEFFA_STARK(EItem_Type.HEALTH),

    PHOENIX_DROP(EItem_Type.HEALTH),
    PHOENIX_VIAL(EItem_Type.HEALTH),
    PHOENIX_ORB(EItem_Type.HEALTH),
    PHOENIX_STARK(EItem_Type.HEALTH),

    BOTA_DROP(EItem_Type.HEALTH),
    BOTA_VIAL(EItem_Type.HEALTH),
    BOTA_ORB(EItem_Type.HEALTH),
    BOTA_STARK(EItem_Type.HEALTH),

    NIMAH_DROP(EItem_Type.HEALTH),
    NIMAH_VIAL(EItem_Type.HEALTH),
    NIMAH_ORB(EItem_Type.HEALTH),
    NIMAH_STARK(EItem_Type.HEALTH),

    ATACAR_DROP(EItem_Type.HEALTH),
    ATACAR_VIAL(EItem_Type.HEALTH),
    ATACAR_ORB(EItem_Type.HEALTH),
    ATACAR_STARK(EItem_Type.HEALTH),


    ASCENSIO_STONE(EItem_Type.GENERAL),
    FIRE_GEMMA(EItem_Type.GENERAL),
    WATER_GEMMA(EItem_Type.GENERAL),
    EARTH_GEMMA(EItem_Type.GENERAL),
    AIR_GEMMA(EItem_Type.GENERAL),
    ELECTRIC_GEMMA(EItem_Type.GENERAL),
    NATURE_GEMMA(EItem_Type.GENERAL),
    LIGHT_GEMMA(EItem_Type.GENERAL),
    DARK_GEMMA(EItem_Type.GENERAL),

    SHINY_ROCK(EItem_Type.GENERAL),
    LUMINOUS_ROCK(EItem_Type.GENERAL),
    OAK_LOG(EItem_Type.GENERAL),
    MAHOGANY_LOG(EItem_Type.GENERAL),
    BREAD_CRUMBS(EItem_Type.GENERAL),

    SONIC_WARD(EItem_Type.KEY),
    CREO_DEVOLVER(EItem_Type.KEY),
    SUPPORT_CUBE(EItem_Type.KEY),
    EXP_CUBE(EItem_Type.KEY),

    ROUH_GEMMA_PIECE(EItem_Type.KEY),
    ROUH_GEMMA_PARTIAL(EItem_Type.KEY),
    ROUH_LINK(EItem_Type.KEY),

    ZENITH_KEY_1(EItem_Type.KEY),
    ZENITH_KEY_2(EItem_Type.KEY),
    ZENITH_KEY_3(EItem_Type.KEY),
    ZENITH_KEY_4(EItem_Type.KEY),
    ZENITH_KEY_5(EItem_Type.KEY),
    ZENITH_KEY_6(EItem_Type.KEY),

    COLMENA_PASS(EItem_Type.KEY),

    ALPHA_KEY(EItem_Type.KEY),
    BETA_KEY(EItem_Type.KEY),
    GAMMA_KEY(EItem_Type.KEY),

    CREO_MEDICINE(EItem_Type.KEY),
    HIVE_KEY(EItem_Type.KEY),

    TOME_OF_FIRE(EItem_Type.TOME),
    TOME_OF_HELLFIRE(EItem_Type.TOME),
    TOME_OF_WATER(EItem_Type.TOME),
    TOME_OF_THE_TSUNAMI(EItem_Type.TOME),
    TOME_OF_AIR(EItem_Type.TOME),
    TOME_OF_GALE(EItem_Type.TOME),
    TOME_OF_EARTH(EItem_Type.TOME),
    TOME_OF_THE_MOUNTAIN(EItem_Type.TOME),
    TOME_OF_NATURE(EItem_Type.TOME),
    TOME_OF_THE_JUNGLE(EItem_Type.TOME),
    TOME_OF_ELECTRICITY(EItem_Type.TOME),
    TOME_OF_THE_STORM(EItem_Type.TOME),
    TOME_OF_LIGHT(EItem_Type.TOME),
    TOME_OF_DIVINITY(EItem_Type.TOME),
    TOME_OF_DARKNESS(EItem_Type.TOME),
    TOME_OF_THE_VOID(EItem_Type.TOME),
    TOME_OF_NORMALITY(EItem_Type.TOME),
    TOME_OF_THE_ORDINARY(EItem_Type.TOME),

    //Arena item pools: common item names first, then rare item names
        ARENA_PLANTAE_ITEMS  (new String[] {"SHINY_ROCK","NATURE_GEMMA","PLANTAE_LINK"},new String[] {"NIMAH_VIAL","PORT_LINK","TOME_OF_NATURE"}),
        /**
         * Each arena entry uses the two-array constructor, so mItemType stays null. Every string
         * must spell a constant of this enum exactly, because EItem_ID.valueOf throws
         * IllegalArgumentException on an unknown name.
         */
        ARENA_CARBON_ITEMS   (new String[] {"SHINY_ROCK","EARTH_GEMMA","TERRA_LINK"},new String[] {"NIMAH_VIAL","PORT_LINK","TOME_OF_EARTH"}),
        ARENA_ELECTRON_ITEMS (new String[] {"SHINY_ROCK","ELECTRIC_GEMMA","SHOCK_LINK"},new String[] {"NIMAH_VIAL","PORT_LINK","TOME_OF_ELECTRICITY"}),
        ARENA_HYDRO_ITEMS    (new String[] {"SHINY_ROCK","WATER_GEMMA","HYDRO_LINK"},new String[] {"NIMAH_VIAL","PORT_LINK","TOME_OF_WATER"}),
        /**
         * The Mantale and Atmo pools hold four items in each list, not three. The extra entries
         * add a second link and tome for another element.
         */
        ARENA_MANTALE_ITEMS  (new String[] {"SHINY_ROCK","FIRE_GEMMA","PYRO_LINK","VOID_LINK"},new String[] {"NIMAH_VIAL","PORT_LINK","TOME_OF_FIRE","TOME_OF_THE_VOID"}),
        ARENA_ATMO_ITEMS     (new String[] {"SHINY_ROCK","AIR_GEMMA","ATMO_LINK","PHOTON_LINK"},new String[] {"NIMAH_VIAL","PORT_LINK","TOME_OF_AIR","TOME_OF_LIGHT"}),
        /**
         * The Coliseum pool has 4 common and 10 rare names. Its rare list holds DOMINUS_LINK and
         * the nine stronger tomes, leaving out TOME_OF_DARKNESS.
         */
        ARENA_COLISEUM_ITEMS (new String[] {"LUMINOUS_ROCK","ASCENSIO_STONE","PORT_LINK","FLUX_LINK"},new String[] {"DOMINUS_LINK","TOME_OF_THE_ORDINARY","TOME_OF_GALE","TOME_OF_THE_MOUNTAIN","TOME_OF_THE_JUNGLE","TOME_OF_THE_STORM","TOME_OF_DIVINITY","TOME_OF_THE_VOID","TOME_OF_HELLFIRE","TOME_OF_THE_TSUNAMI"}),

        /**
         * Creature entries use the CREO category, which keeps them apart from usable items when
         * filtering by type.
         */
        ELACAT(EItem_Type.CREO),
        SINGLISH(EItem_Type.CREO),
        PEPITA(EItem_Type.CREO),
        MONKOPOD(EItem_Type.CREO),
        FYROEY(EItem_Type.CREO),
        SKALANKA(EItem_Type.CREO),
        DEOR(EItem_Type.CREO),
        FUREN(EItem_Type.CREO),
        REBAS(EItem_Type.CREO),
        NAJA(EItem_Type.CREO),
        ARCUS(EItem_Type.CREO),
        SEADRAKE(EItem_Type.CREO),

        CREO_EGG(EItem_Type.GENERAL),
        ALT_CREO_EGG(EItem_Type.GENERAL),
        GM_CREO_EGG(EItem_Type.GENERAL),
        /**
         * Like FIVE_LINKS, this entry has no category, so mItemType is null.
         */
        PRIME_GEMMA,
    ;

    /**
     * Set only by the EItem_Type constructor and null for every other entry. Because the field is
     * public and not final, a write to it changes that constant for all code that uses it.
     */
    public EItem_Type mItemType;
    /**
     * Non-null only for entries built with an array constructor, which here means the arena pools.
     * Type-tagged entries leave it null.
     */
    public String[] mCommonItems;
    /**
     * Set only by the two-array constructor. It stays null for every other entry, including any
     * built with the single-array constructor.
     */
    public String[] mRareItems;

    /**
     * These are icon keys for tome textures, not item names. Each element has a plain key and an
     * ASCENDED_ key, and getItemTexture picks between them.
     */
    private final static String FIRE_TOME            = "TOME_FIRE"            ;
    private final static String ELITE_FIRE_TOME      = "ASCENDED_TOME_FIRE"   ;
    private final static String WATER_TOME           = "TOME_WATER"           ;
    private final static String ELITE_WATER_TOME     = "ASCENDED_TOME_WATER"  ;
    private final static String EARTH_TOME           = "TOME_EARTH"           ;
    private final static String ELITE_EARTH_TOME     = "ASCENDED_TOME_EARTH"  ;
    private final static String ELECTRIC_TOME        = "TOME_ELECTRIC"        ;
    private final static String ELITE_ELECTRIC_TOME  = "ASCENDED_TOME_ELECTRIC";
    private final static String AIR_TOME             = "TOME_AIR"             ;
    private final static String ELITE_AIR_TOME       = "ASCENDED_TOME_AIR"    ;
    private final static String NATURE_TOME          = "TOME_NATURE"          ;
    private final static String ELITE_NATURE_TOME    = "ASCENDED_TOME_NATURE" ;
    private final static String LIGHT_TOME           = "TOME_LIGHT"           ;
    private final static String ELITE_LIGHT_TOME     = "ASCENDED_TOME_LIGHT"  ;
    private final static String DARK_TOME            = "TOME_DARK"            ;
    private final static String ELITE_DARK_TOME      = "ASCENDED_TOME_DARK"   ;
    private final static String NORMAL_TOME          = "TOME_NORMAL"          ;
    private final static String ELITE_NORMAL_TOME    = "ASCENDED_TOME_NORMAL" ;

    /**
     * Fills only the common list, so mRareItems and mItemType stay null.
     */
    EItem_ID(String[] pItems)
    {
        mCommonItems = pItems;
    }

    EItem_ID(String[] pCommonItems, String[] pRareItems)
    {
        mCommonItems = pCommonItems;
        mRareItems = pRareItems;
    }

    /**
     * Assigning null here gives the same result as the field's default value. The entry ends up
     * with no category and no item lists.
     */
    EItem_ID()
    {
        this.mItemType = null;
    }

    EItem_ID(EItem_Type pType)
    {
        this.mItemType = pType;
    }

    /**
     * Resolves the icon key and returns whatever getItemIconTexture returns for that key. The
     * pMain argument must have its asset manager and icon assets loaded before this is called.
     */
    public TextureRegion getItemTexture(EvoCreoMain pMain)
    {
        // Tomes and CREO_DEVOLVER need a key that differs from their own constant name. Every
        // other constant falls through to the name-based lookup after the switch.
        switch(this)
        {
            // Each element has two cases: the stronger tome maps to the ASCENDED_ key and the base
            // tome to the plain key. For example, TOME_OF_THE_VOID gives "ASCENDED_TOME_DARK" and
            // TOME_OF_DARKNESS gives "TOME_DARK".
            case TOME_OF_THE_VOID:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(ELITE_DARK_TOME);
            case TOME_OF_DARKNESS:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(DARK_TOME);
            case TOME_OF_GALE:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(ELITE_AIR_TOME);
            case TOME_OF_AIR:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(AIR_TOME);
            case TOME_OF_DIVINITY:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(ELITE_LIGHT_TOME);
            case TOME_OF_LIGHT:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(LIGHT_TOME);
            case TOME_OF_THE_JUNGLE:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(ELITE_NATURE_TOME);
            case TOME_OF_NATURE:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(NATURE_TOME);
            case TOME_OF_THE_MOUNTAIN:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(ELITE_EARTH_TOME);
            case TOME_OF_EARTH:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(EARTH_TOME);
            case TOME_OF_THE_STORM:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(ELITE_ELECTRIC_TOME);
            case TOME_OF_ELECTRICITY:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(ELECTRIC_TOME);
            case TOME_OF_THE_TSUNAMI:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(ELITE_WATER_TOME);
            case TOME_OF_WATER:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(WATER_TOME);
            // TOME_OF_HELLFIRE asks for "ASCENDED_TOME_FIRE", while TOME_OF_FIRE asks for
            // "TOME_FIRE".
            case TOME_OF_HELLFIRE:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(ELITE_FIRE_TOME);
            case TOME_OF_FIRE:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(FIRE_TOME);
            // The normal-element tomes follow the same pattern, so TOME_OF_THE_ORDINARY gives
            // "ASCENDED_TOME_NORMAL".
            case TOME_OF_THE_ORDINARY:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(ELITE_NORMAL_TOME);
            case TOME_OF_NORMALITY:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(NORMAL_TOME);
            // CREO_DEVOLVER reuses the CREO_MEDICINE icon. Since the enum does not override
            // toString, CREO_MEDICINE.toString() yields "CREO_MEDICINE".
            case CREO_DEVOLVER:
                return pMain.mAssetManager.mIconAssets.getItemIconTexture(CREO_MEDICINE.toString());
        }
        // Every other constant uses its own name as the key, for example SHINY_ROCK looks up
        // "SHINY_ROCK". Arena pool entries and untyped entries such as PRIME_GEMMA also reach this
        // line, so they need an icon registered under their names.
        return (pMain.mAssetManager.mIconAssets.getItemIconTexture(this.toString()));
    }
}
