package dratalor.evocreo.main;

import dratalor.evocreo.util.multiplayer.CloudData;

/**
 * Receives data read from the cloud.
 */
public interface IGoogleLoad {
    void onLoadComplete(CloudData pData);

    void onLoadFailed();

    /**
     * Told how writing to the cloud ended.
     */
    interface IGoogleSave {
        void onSaveComplete();

        void onSaveFailed();
    }
}
