/*
 * Teleport destinations, each a tile column and row on a given map, exposed as public final fields
 * for direct reads.
 */
package dratalor.evocreo.enums;

public enum ETPData {
    TRAIL_12_GLIDE_TP(21, 15, EMap_ID.TRAIL_12),
    CARBON_ARENA_TP(9, 40, EMap_ID.CARBON_ARENA),
    ELECTRON_ARENA_TP(15, 3, EMap_ID.ELECTRON_ARENA),
    ELECTRON_METRO_TP(33, 18, EMap_ID.ELECTRON_METRO),
    ELECTRON_CLASSROOM_1_TP(6, 1, EMap_ID.CLASSROOM_1),
    TRAIL_14_HYDRO_CITY_TP(18, 5, EMap_ID.TRAIL_14),
    HYDRO_CITY_TP(8, 22, EMap_ID.HYDRO_CITY),
    ATMOS_CITY_TP(32, 31, EMap_ID.ATMOS_CITY);

    /**
     * Target tile position on mapId, column first.
     */
    public final int tileCol;
    public final int tileRow;
    public final EMap_ID mapId;

    ETPData(int tileCol, int tileRow, EMap_ID mapId) {
        this.tileCol = tileCol;
        this.tileRow = tileRow;
        this.mapId = mapId;
    }
}
