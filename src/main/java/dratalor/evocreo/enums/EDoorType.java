/*
 * Maps door names from the world data to the door's opening animation and to its open and close
 * sounds. Each static method first turns the string into a constant with valueOf, so the string
 * must match a constant name exactly or valueOf throws. It then reads the matching asset from the
 * world assets held by the main object.
 */
package dratalor.evocreo.enums;

import com.badlogic.gdx.audio.Sound;

import dratalor.evocreo.actor.AnimatedImage;
import dratalor.evocreo.audioManager.SoundManager;
import dratalor.evocreo.main.EvoCreoMain;

/**
 * The constant names also serve as the door identifiers passed in as strings, so renaming a
 * constant stops its old name from resolving.
 */
public enum EDoorType {
    EVOCO,
    SCHOOL,
    RESIDENTIAL,
    BUSINESS,
    SKY_SCRAPPER,
    SHADOW_HIVE,
    LAB,
    FARM_RIGHT,
    FARM_LEFT,
    ARENA_PLANTAE,
    ARENA_CARBON,
    ARENA_ELECTRON,
    ARENA_HYDRO,
    ARENA_MANTLE,
    ARENA_ATMOS,
    ARENA_COLISEUM;

    /**
     * Builds a new AnimatedImage on each call from the frames stored under a door-specific key in
     * the world tiled textures. For example, "LAB" selects the "DoorAnim Lab" entry, so each key
     * must match its asset name exactly.
     */
    public static AnimatedImage getAnimatedDoor(String pDoor, EvoCreoMain pMain) {
        EDoorType doorType = EDoorType.valueOf(pDoor);
        switch(doorType) {
            case EVOCO: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim EvoCo"));
            }
            case SCHOOL: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim School"));
            }
            case RESIDENTIAL: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim Residential"));
            }
            case BUSINESS: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim Business"));
            }
            case SKY_SCRAPPER: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim SkyScrapper"));
            }
            case SHADOW_HIVE: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim ShadowHive"));
            }
            case LAB: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim Lab"));
            }
            case FARM_RIGHT: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim Farm Right"));
            }
            case FARM_LEFT: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim Farm Left"));
            }
            case ARENA_PLANTAE: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim Plantae"));
            }
            case ARENA_CARBON: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim Carbon"));
            }
            case ARENA_ELECTRON: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim Electron"));
            }
            case ARENA_HYDRO: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim Hydro"));
            }
            case ARENA_MANTLE: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim Mantle"));
            }
            case ARENA_ATMOS: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim Atmos"));
            }
            case ARENA_COLISEUM: {
                return new AnimatedImage(pMain.mAssetManager.mWorldAssets.mWorldTiledTexture.get("DoorAnim Coliseum"));
            }
        }
        // Every constant has a case above, so this line is reached only through the compiler's
        // rule that a switch over an enum is not exhaustive.
        return null;
    }

    /**
     * Only RESIDENTIAL doors get the DOOR_OPEN sound; every other type falls through to
     * DOOR_SLIDE_OPEN.
     */
    public static Sound getDoorOpenSFX(String pDoor, EvoCreoMain pMain) {
        EDoorType doorType = EDoorType.valueOf(pDoor);
        switch(doorType){
            case RESIDENTIAL: {
                // The sound array is indexed by EWorldSound ordinal, so its entries must follow
                // that enum's declaration order.
                return pMain.mAssetManager.mWorldAssets.mSoundWorldSFX[SoundManager.EWorldSound.DOOR_OPEN.ordinal()];
            }
            default: {
                return pMain.mAssetManager.mWorldAssets.mSoundWorldSFX[SoundManager.EWorldSound.DOOR_SLIDE_OPEN.ordinal()];
            }
        }
    }

    /**
     * This mirrors getDoorOpenSFX: RESIDENTIAL gets DOOR_CLOSE and all others get
     * DOOR_SLIDE_CLOSE, so a new special case must be added to both switches.
     */
    public static Sound getDoorCloseSFX(String pDoor, EvoCreoMain pMain) {
        EDoorType doorType = EDoorType.valueOf(pDoor);
        switch (doorType) {
            case RESIDENTIAL: {
                return pMain.mAssetManager.mWorldAssets.mSoundWorldSFX[SoundManager.EWorldSound.DOOR_CLOSE.ordinal()];
            }
            default: {
                return pMain.mAssetManager.mWorldAssets.mSoundWorldSFX[SoundManager.EWorldSound.DOOR_SLIDE_CLOSE.ordinal()];
            }
        }
    }
}
