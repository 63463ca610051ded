package dratalor.evocreo.util.multiplayer;

/**
 * A save kept on the game server: the save text of one slot and when it was written.
 */
public class CloudData {
    public String mSaveData;
    public long mTimeStamp;

    public CloudData() {
    }

    public CloudData(String pSaveData) {
        mSaveData = pSaveData;
        mTimeStamp = System.currentTimeMillis();
    }
}
