/*
 * Enumerates the kinds of location a scene can take place in and derives per-kind behaviour from
 * the constant itself. Each constant carries an mRestricted flag, and the declaration order
 * together with that flag drives getNextLocation and getPreviousLocation, which step through the
 * constants while skipping restricted ones. canTraverse, mountable, getAbility and
 * getTraversalCover single out a special group (WATER, WATER_CAVE_WATER, LAVA, CANYON, and for
 * covers also OCEAN and LAKE), with every other kind taking a default answer. getBackgroundSprite
 * builds a new battle background per call from texture maps keyed by string names, usually the
 * battle maps held by the asset manager.
 */
package dratalor.evocreo.enums;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import dratalor.evocreo.enums.Creo.ECreo_Abilities;
import dratalor.evocreo.main.EvoCreoMain;
import dratalor.evocreo.scene.MyScene;
import dratalor.evocreo.sprite.Battle.Background.BattleBackground;
import dratalor.evocreo.sprite.Battle.Background.Custom.BridgeBackground;
import dratalor.evocreo.sprite.Battle.Background.Custom.CaveBackgound;
import dratalor.evocreo.sprite.Battle.Background.Custom.DualParallaxBackground;
import dratalor.evocreo.sprite.Battle.Background.Custom.ElectricArenaBackground;
import dratalor.evocreo.sprite.Battle.Background.Custom.ForestBackground;
import dratalor.evocreo.sprite.Battle.Background.Custom.OceanBackground;
import dratalor.evocreo.sprite.Battle.Background.Custom.ParallaxSkyBackground;
import dratalor.evocreo.sprite.Battle.Background.Custom.ParallaxSkySingleForegroundBackground;
import dratalor.evocreo.sprite.Battle.Background.Custom.SimpleBackground;

import java.util.HashMap;

public enum ELocation_Type {
    // Order of items must be kept
    GRASS,
    DRY_GRASS,
    VOLCANIC_GRASS,
    FOREST,
    EARTH_CAVE,
    WATER_CAVE,
    STONE_CAVE,
    MOUNTAIN,
    VOLCANO,
    TILE,
    SH_TILE,
    ALPHITE_TOWER,
    LARGO_BRIDGE,
    KORT_BRIDGE,
    WATER_BRIDGE,

    /**
     * The arena kinds are unrestricted, so getNextLocation and getPreviousLocation still step
     * through them. ARENA_COLISEUM is the last constant those methods can land on before the
     * restricted block.
     */
    ARENA_GRASS,
    ARENA_WATER,
    ARENA_ELECTRIC,
    ARENA_FIRE,
    ARENA_AIR,
    ARENA_EARTH,
    ARENA_COLISEUM,
    /**
     * From here to CANYON every constant is restricted. This block is contiguous and sits at the
     * end, so cycling from ARENA_COLISEUM wraps straight to GRASS, and cycling back from GRASS
     * walks down this block to ARENA_COLISEUM.
     */
    SKY(true),
    OCEAN(true),
    LAKE(true),
    WATER(true),
    WATER_CAVE_WATER(true),
    LAVA(true),
    CANYON(true),

    ;
    /**
     * Public and not final, and enum constants are shared singletons. Assigning it anywhere
     * changes which constants the next/previous cycling skips for every caller.
     */
    public boolean mRestricted;

    /**
     * Constants declared without an argument come through here, so everything from GRASS to
     * ARENA_COLISEUM is unrestricted.
     */
    ELocation_Type() {
        this(false);
    }

    ELocation_Type(boolean pRestricted) {
        mRestricted = pRestricted;
    }

    /**
     * Uses the position in values(), i.e. declaration order. If the following constant is
     * restricted, or this is the last one, it returns the first constant rather than searching
     * further. Example: ARENA_COLISEUM is followed by the restricted SKY, so the result is GRASS.
     * Calling it on SKY or CANYON also yields GRASS.
     */
    public ELocation_Type getNextLocation(MyScene pScene, EvoCreoMain pMain) {
        ELocation_Type[] aLoc = ELocation_Type.values();
        for (int i = 0; i < aLoc.length; ++i) {
            if (this.equals(aLoc[i])) {
                if (i + 1 < aLoc.length) {
                    if (!aLoc[i + 1].mRestricted) {
                        return aLoc[i + 1];
                    }
                }
                return aLoc[0];
            }
        }
        return null;
    }

    /**
     * Unlike getNextLocation, it keeps stepping backwards past restricted constants by recursing
     * on the previous one. It wraps from the first constant to the last. Example: GRASS wraps to
     * CANYON, then recurses through LAVA, WATER_CAVE_WATER, WATER, LAKE, OCEAN and SKY, all
     * restricted, and returns ARENA_COLISEUM. The recursion ends only when an unrestricted
     * constant is reached.
     */
    public ELocation_Type getPreviousLocation(MyScene pScene, EvoCreoMain pMain) {
        ELocation_Type[] aLoc = ELocation_Type.values();
        for (int i = 0; i < aLoc.length; ++i) {
            if (this.equals(aLoc[i])) {
                if (i - 1 >= 0) {
                    if (!aLoc[i - 1].mRestricted) {
                        return aLoc[i - 1];
                    } else {
                        return aLoc[i - 1].getPreviousLocation(pScene, pMain);
                    }
                } else {
                    return aLoc[aLoc.length - 1].getPreviousLocation(pScene, pMain);
                }
            }
        }
        return null;
    }

    /**
     * Allows movement only between the special group (WATER, WATER_CAVE_WATER, LAVA, CANYON) and
     * everything else, never within one side. For example, GRASS to WATER is true, LAVA to FOREST
     * is true, GRASS to FOREST is false and WATER to LAVA is false. OCEAN, LAKE and SKY are
     * restricted but not in this group, so they count as ordinary ground here.
     */
    public boolean canTraverse(ELocation_Type pLocation) {
        switch (this) {
            case WATER:
            case WATER_CAVE_WATER:
            case LAVA:
            case CANYON:
                switch (pLocation) {
                    case WATER:
                    case WATER_CAVE_WATER:
                    case LAVA:
                    case CANYON:
                        return false;
                    default:
                        return true;
                }
            default:
                // From an ordinary kind, the move is allowed only when the target is one of the
                // four special kinds. Two ordinary kinds are therefore never traversable to each
                // other by this check.
                switch (pLocation) {
                    case WATER:
                    case WATER_CAVE_WATER:
                    case LAVA:
                    case CANYON:
                        return true;
                    default:
                        return false;
                }
        }
    }

    /**
     * Covers the same four kinds as canTraverse's special group. Changing one list without the
     * other lets the two checks disagree.
     */
    public boolean mountable() {
        switch (this) {
            case WATER:
            case WATER_CAVE_WATER:
            case LAVA:
            case CANYON:
                return true;
            default:
                return false;
        }
    }

    /**
     * Every kind outside the four special ones, including OCEAN and LAKE, maps to RIDE. Both water
     * kinds share SWIM.
     */
    public ECreo_Abilities getAbility() {
        switch (this) {
            case WATER:
            case WATER_CAVE_WATER:
                return ECreo_Abilities.SWIM;
            case LAVA:
                return ECreo_Abilities.LAVA_SURF;
            case CANYON:
                return ECreo_Abilities.GLIDE;
            default:
                return ECreo_Abilities.RIDE;
        }
    }


    /**
     * Convenience overload that pulls both texture maps from the battle assets on pMain. It
     * requires the asset manager and its battle assets to be populated before the call.
     */
    public BattleBackground getBackgroundSprite(MyScene pScene, EvoCreoMain pMain) {
        return this.getBackgroundSprite(
                pMain.mAssetManager.mBattleAssets.mBattleTexture,
                pMain.mAssetManager.mBattleAssets.mBattleTiledTexture,
                pScene, pMain);
    }

    /**
     * Returns a freshly constructed background on each call, choosing the class and textures by
     * this constant. GRASS and LAKE have no case and fall through to the grass parallax background
     * at the end. A key missing from a HashMap yields null from get, which is then passed on to
     * the constructor as it is.
     */
    public BattleBackground getBackgroundSprite(HashMap<String, TextureRegion> pTextureList,
                                                HashMap<String, TextureRegion[]> pTileTextureList,
                                                MyScene pScene, EvoCreoMain pMain) {
        switch (this) {
            case DRY_GRASS:
                return new ParallaxSkyBackground(
                        pTextureList.get("dry grass background"),
                        pTextureList.get("dry grass sky"),
                        pTileTextureList.get("dry grass foreground"),
                        1, pScene, pMain
                );
            case VOLCANIC_GRASS:
                return new ParallaxSkyBackground(
                        pTextureList.get("lava grass background"),
                        pTextureList.get("lava grass sky"),
                        pTileTextureList.get("lava grass foreground"),
                        1, pScene, pMain
                );
            case FOREST:
                return new ForestBackground(
                        pTextureList.get("Forest Background"),
                        pTextureList.get("Forest Sky"),
                        pTileTextureList.get("Forest Foreground"),
                        pScene, pMain
                );
            // The caves and ARENA_EARTH all reuse the shared "cave light" texture. WATER_CAVE and
            // ARENA_EARTH pass null for both foreground slots, and EARTH_CAVE passes null only for
            // the second.
            case EARTH_CAVE:
                return new CaveBackgound(
                        pTextureList.get("CAVE- EARTHY BG"),
                        pTextureList.get("cave light"),
                        pTileTextureList.get("Earthy Cave-Forground"),
                        null, 1, pScene, pMain
                );
            case WATER_CAVE:
                return new CaveBackgound(
                        pTextureList.get("Watery Cave-BG"),
                        pTextureList.get("cave light"),
                        null, null, 1, pScene, pMain
                );
            case STONE_CAVE:
                return new CaveBackgound(
                        pTextureList.get("cave background"),
                        pTextureList.get("cave light"),
                        pTileTextureList.get("cave foreground bottom"),
                        pTileTextureList.get("cave foreground top"),
                        1, pScene, pMain
                );
            case MOUNTAIN:
                return new DualParallaxBackground(
                        pTextureList.get("Mountain Background"),
                        pTextureList.get("Mountain Sky"),
                        pTextureList.get("Mountain lower Sky"),
                        pTileTextureList.get("Mountain Foreground"),
                        pScene, pMain
                );
            case VOLCANO:
                return new ParallaxSkyBackground(
                        pTextureList.get("Volcano Background"),
                        pTextureList.get("Volcano Sky"),
                        pTileTextureList.get("Volcano Foreground"),
                        1, pScene, pMain
                );
            // TILE and SH_TILE pass null as the second texture, as ARENA_COLISEUM does further
            // down, while the other SimpleBackground kinds supply a sky texture there.
            case TILE:
                return new SimpleBackground(
                        pTextureList.get("inside lab_bg"),
                        null, pScene, pMain
                );
            case SH_TILE:
                return new SimpleBackground(
                        pTextureList.get("Shadow Hive_bg"),
                        null, pScene, pMain
                );
            case ALPHITE_TOWER:
                return new ParallaxSkyBackground(
                        pTextureList.get("Alphite Roof_bg"),
                        pTextureList.get("alphite sky"),
                        null,
                        1, pScene, pMain
                );
            // The three bridge kinds share the ocean background, clouds and sky, and differ only
            // in the bridge texture and its tiled foreground. WATER_BRIDGE passes null for the
            // foreground.
            case LARGO_BRIDGE:
                return new BridgeBackground(
                        pTextureList.get("Ocean BACKGROUND"),
                        pTextureList.get("Ocean CLOUDS"),
                        pTextureList.get("Ocean SKY"),
                        pTextureList.get("Largo Bridge"),
                        pTileTextureList.get("Largo Bridge Fore"),
                        pScene, pMain
                );
            case KORT_BRIDGE:
                return new BridgeBackground(
                        pTextureList.get("Ocean BACKGROUND"),
                        pTextureList.get("Ocean CLOUDS"),
                        pTextureList.get("Ocean SKY"),
                        pTextureList.get("Kort Bridge"),
                        pTileTextureList.get("Kort Bridge Fore"),
                        pScene, pMain
                );
            case WATER_BRIDGE:
                return new BridgeBackground(
                        pTextureList.get("Ocean BACKGROUND"),
                        pTextureList.get("Ocean CLOUDS"),
                        pTextureList.get("Ocean SKY"),
                        pTextureList.get("Wooden Bridge"),
                        null,
                        pScene, pMain
                );
            case ARENA_GRASS:
                return new SimpleBackground(
                        pTextureList.get("Nature Arena background"),
                        pTextureList.get("Nature Arena sky"),
                        pScene, pMain
                );
            case ARENA_WATER:
                return new SimpleBackground(
                        pTextureList.get("Water Arena background2"),
                        pTextureList.get("Water Arena sky2"),
                        pScene, pMain
                );
            case ARENA_ELECTRIC:
                return new ElectricArenaBackground(
                        pTextureList.get("Electric Arena background"),
                        pTileTextureList.get("Electric Arena pole"),
                        pTextureList.get("Electric Arena lights 1"),
                        pTextureList.get("Electric Arena lights 2"),
                        pScene, pMain
                );
            case ARENA_FIRE:
                return new SimpleBackground(
                        pTextureList.get("Fire Arena"),
                        pTextureList.get("Fire Arena sky"),
                        pScene, pMain
                );
            case ARENA_AIR:
                return new ParallaxSkySingleForegroundBackground(
                        pTextureList.get("Air Arena"),
                        pTextureList.get("Air Arena_sky"),
                        pTileTextureList.get("Air Arena_column"),
                        pScene, pMain
                );
            case ARENA_EARTH:
                return new CaveBackgound(
                        pTextureList.get("Earth Arena background"),
                        pTextureList.get("cave light"),
                        null, null, 1, pScene, pMain
                );
            case ARENA_COLISEUM:
                return new SimpleBackground(
                        pTextureList.get("Colloseum Grass"),
                        null,
                        pScene, pMain
                );
            // SKY is the only case that adjusts the background after construction: a separate
            // "Cloud Sky" texture is wrapped in a scene2d Image and set as the backdrop before
            // returning.
            case SKY:
                DualParallaxBackground dualBack = new DualParallaxBackground(
                        pTextureList.get("Clouds Platform"),
                        pTextureList.get("Cloud upper sky"),
                        pTextureList.get("Cloud Lower Sky"),
                        pTileTextureList.get("Cloud Foreground"),
                        pScene, pMain
                );
                dualBack.setBackdrop(
                        new Image(
                                pTextureList.get("Cloud Sky")
                        )
                );
                return dualBack;
            // OCEAN and WATER produce identical backgrounds. LAKE is absent here and gets the
            // grass default instead.
            case OCEAN:
            case WATER:
                return new OceanBackground(
                        pTextureList.get("Ocean BACKGROUND"),
                        pTextureList.get("Ocean SKY"),
                        pTileTextureList.get("Ocean FOREGROUND"),
                        pTextureList.get("Ocean CLOUDS"),
                        pScene, pMain
                );
            case WATER_CAVE_WATER:
                return new CaveBackgound(
                        pTextureList.get("Water Cave Water-BG"),
                        pTextureList.get("cave light"),
                        null, null, 1, pScene, pMain
                );
            // Reuses the volcano sky and foreground, and only the main background texture differs
            // from VOLCANO.
            case LAVA:
                return new ParallaxSkyBackground(
                        pTextureList.get("Lava Background"),
                        pTextureList.get("Volcano Sky"),
                        pTileTextureList.get("Volcano Foreground"),
                        1, pScene, pMain
                );
            // Shares the "Mountain lower Sky" and "Mountain Foreground" textures with MOUNTAIN,
            // and swaps in canyon-specific background and sky.
            case CANYON:
                return new DualParallaxBackground(
                        pTextureList.get("Mountain canyon Background"),
                        pTextureList.get("Mountain canyon sky"),
                        pTextureList.get("Mountain lower Sky"),
                        pTileTextureList.get("Mountain Foreground"),
                        pScene, pMain
                );
        }
        return new ParallaxSkyBackground(
                pTextureList.get("grass background"),
                pTextureList.get("grass sky"),
                pTileTextureList.get("grass foreground"),
                1, pScene, pMain
        );
    }


    /**
     * Looks up a tiled texture array in the world assets rather than the battle assets. All four
     * water kinds share "watervertical". Every other kind, including CANYON and SKY, returns null,
     * so callers must handle a null result.
     */
    public TextureRegion[] getTraversalCover(EvoCreoMain pMain) {
        switch (this) {
            case OCEAN:
            case LAKE:
            case WATER:
            case WATER_CAVE_WATER:
                return pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("watervertical");
            case LAVA:
                return pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("lavavertical");
            default:
                return null;
        }
    }


}
